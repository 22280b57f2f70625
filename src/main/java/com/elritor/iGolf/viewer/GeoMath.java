/*
 * Holds a course bounding box in shared static fields and converts coordinates to a local meter
 * grid. setBounds must run before toScreenPoint or getCenter. It stores the degree bounds, their
 * radian forms and the box's width and height in meters. toScreenPoint then scales a point so the
 * west edge maps to x 0 and the north edge to y 0, with y growing southward. The metric flag is
 * only declared here.
 */
package com.elritor.iGolf.viewer;

import android.graphics.PointF;

public class GeoMath
{
    public static boolean metric = true;       
    public static double eastLon, northLat, westLon, southLat;
    public static double eastLonRad, northLatRad, westLonRad, originLatRad;
    public static double eastWestMeters, northSouthMeters;
    
    /**
     * Uses the spherical law of cosines on a sphere of radius 6378.137 km. All four arguments are
     * radians and the result is in meters.
     */
    static double greatCircleMeters(double lonRad1, double latRad1, double lonRad2, double latRad2)
    {
        double theta = lonRad2 - lonRad1;
        double dist = Math.acos((Math.sin(latRad1) * Math.sin(latRad2)) + (Math.cos(latRad1) * Math.cos(latRad2) * Math.cos(theta)));
        dist = dist * 6378.137;  // this was arcdistance, now represents km
        dist = dist * 1000;  // convert from km to meters
        return dist;
    }
    
    static double planarDistance(double x1, double y1, double x2, double y2, boolean yards)
    {
        double x, y, z;
        x = Math.abs(x2 - x1);
        y = Math.abs(y2 - y1);
        z = Math.sqrt(x*x + y*y);
        // Divides by 0.9144 meters per yard, treating the inputs as meters, so 9.144 m becomes 10
        // yards.
        if (yards) z = z / 0.9144;
        return z;
    }
    
    static double pointDistance(PointF point1, PointF point2, boolean yards)
    {
        return planarDistance(point1.x, point1.y, point2.x, point2.y, yards);
    }
    
    /**
     * Arguments must be radians, because they are compared with the radian bounds. For example, a
     * point halfway between west and east gets x = eastWestMeters / 2, and a point on the southern
     * edge gets y = northSouthMeters.
     */
    static PointF toScreenPoint(double longitude, double latitude) 
    {
        double y = northSouthMeters * (1.0 - (latitude - originLatRad) / (northLatRad - originLatRad));
        double x = eastWestMeters * ((longitude - westLonRad) / (eastLonRad - westLonRad));
        return new PointF((float)x,(float)y);
    }
    
    public static GeoPoint getCenter()
    {
        GeoPoint newPoint = new GeoPoint();
        // Averages the stored degree bounds; for example, west -81 and east -80 give longitude
        // -80.5.
        newPoint.latitude = southLat + (northLat - southLat) / 2;
        newPoint.longitude = westLon + (eastLon - westLon) / 2;
        return newPoint;
    }
    
    static void setBounds(double westLon, double southLat, double eastLon, double northLat)
    {
        GeoMath.northLat = northLat;
        GeoMath.southLat = southLat;
        GeoMath.eastLon = eastLon;
        GeoMath.westLon = westLon;
        // The south edge is the origin. Width is measured along that southern edge, and height
        // along the western edge.
        originLatRad = Math.toRadians(southLat);
        westLonRad = Math.toRadians(westLon);
        northLatRad = Math.toRadians(northLat);
        eastLonRad = Math.toRadians(eastLon);
        eastWestMeters = greatCircleMeters(westLonRad, originLatRad, eastLonRad, originLatRad);
        northSouthMeters = greatCircleMeters(westLonRad, originLatRad, westLonRad, northLatRad);
    }
}
