/*
 * Holds app-wide state in one lazily created instance plus a few static fields: the current course
 * shape store, the renderer, the Android context and the screen size read from it, the user's
 * latitude and longitude, and the chosen unit. The distance helpers build Locations from the
 * stored coordinates and measure with Location.distanceTo. They convert metres to yards when Yards
 * is selected and can cap the result at 999. setContext must run before the context or the screen
 * size is read.
 */
package com.elritor.iGolf;

import android.content.Context;
import android.location.Location;
import android.view.WindowManager;

import com.elritor.iGolf.viewer.CourseRenderer;
import com.elritor.iGolf.viewer.HoleShapeStore;

/*
 * Global constants and variables are in this "preferences" like object
 * Allot of static variables are stored here which are used throughout
 * including the large variable called currentCourse.
 */
public class Globals {
    public enum Metrics  {
        Yards,
        Meters
    }

    // Single instance
    private static Globals mInstance = null;


    /**
     * CourseGPSVectorDetailsModel.parse calls loadShapes on this once shapes arrive, so it must be
     * assigned before parsing.
     */
    public static HoleShapeStore currentCourse;

    public static String TAG = "iGolf";

    /**
     * One shared object: getCurrentLocation overwrites its coordinates and returns it, so callers
     * that keep the reference see later updates.
     */
    private static Location  currentLocation = new Location("gps");

    public static CourseRenderer renderer;

    private Context mContext;
    private double latitude = 32.711071;
    private double longitude = -117.165154;
    // Screen dimensions
    private int mScreenWidth = 0;
    private int mScreenHeight;


    private Metrics   metrics = Metrics.Yards;

    /*
     * Ensure that this is a  called Singleton
     */
    private Globals() {
    }

    public static Globals instance() {
        if(mInstance == null) {
            mInstance = new Globals();
        }

        return mInstance;
    }

    /**
     * Takes metres, as Location.distanceTo returns, and truncates toward zero. In Yards mode 100 m
     * becomes (int)109.361 = 109; otherwise it stays 100.
     */
    public Integer distance(float distance) {
        if (metrics == Metrics.Yards)
            return (int)(distance * 1.09361f);
        else
            return (int)(distance);
    }

    public Integer distance(Location lA, Location lB, boolean forceLimit) {
        int retDist = instance().distance(lA.distanceTo(lB));
        // With forceLimit a result of 1200 comes back as 999; without it the value passes through
        // unchanged.
        if (forceLimit && retDist > 999)
            return 999;
        else
            return retDist;

    }

    public boolean isYards() {
        return (metrics == Metrics.Yards);
    }

    public Integer distanceTo(Location lA, boolean forceDistanceCap) {
        return instance().distance(getCurrentLocation(), lA, forceDistanceCap);
    }

    public Integer distanceTo(double lat, double lon, boolean forceDistanceCap) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return distanceTo(l, forceDistanceCap);
    }

    public Context getContext() {
        return mContext;
    }

    public Location getCurrentLocation() {

        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);
        return currentLocation;
    }

    public Double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }


    /**
     * Screen size is read here once from the default display, so getScreenWidth and
     * getScreenHeight return 0 until this runs.
     */
    public void setContext(Context context) {
        mContext = context;
        WindowManager w = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        mScreenWidth = w.getDefaultDisplay().getWidth();
        mScreenHeight = w.getDefaultDisplay().getHeight();
    }

    public void setLatitude(Double lat) {
            latitude = lat;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }
}
