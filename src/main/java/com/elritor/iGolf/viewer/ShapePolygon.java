/*
 * One polygon: flat longitude/latitude pairs, their count, and a hole index.
 */
package com.elritor.iGolf.viewer;

public class ShapePolygon
{
    public double[] points;
    public int pointCount;
    public int holeNumber;
}
