/*
 * Per-hole storage filled with defaults: seven points all unset at latitude 200, four custom names
 * and codes numbered from 1, five index ranges at -1, and an empty boundary that loadBoundary
 * replaces.
 */
package com.elritor.iGolf.viewer;

class HoleData
{
	GeoPoint[] points;
    String[] customNames;
    String[] customCodes;
    IndexRange[] ranges;
    GeoPoint[] boundary;
    
    HoleData()
    {
    	points = new GeoPoint[7];
        customNames = new String[4];
        customCodes = new String[4];
        ranges = new IndexRange[5];
        boundary = new GeoPoint[0];
        for(int i = 0; i < 7; i++)
        {
            GeoPoint point = new GeoPoint();
            points[i] = point;
        }
        for(int i = 0; i < 4; i++)
        {
            customNames[i] = String.format("Custom Point %d", i + 1);
            customCodes[i] = String.format("CSTM%d", i + 1);
        }
        for(int i = 0; i < 5; i++)
        {
            IndexRange range = new IndexRange();
            ranges[i] = range;
        }
    }
}
