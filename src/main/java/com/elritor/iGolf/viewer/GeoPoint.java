/*
 * A latitude/longitude pair; new points get latitude 200, meaning unset.
 */
package com.elritor.iGolf.viewer;

public class GeoPoint
{
    public double latitude, longitude;
    GeoPoint()
    {
        latitude = 200.0;
        longitude = 0.0;
    }
}
