/*
 * Loads fonts from the app assets on first request and keeps each one by file name in a map, so
 * later requests reuse it. Globals must already hold a context when a new name is asked for.
 */
package com.elritor.iGolf;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    // Single instance
    private static TypefaceCache mInstance = null;
    private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static TypefaceCache instance() {
        if(mInstance == null) {
            mInstance = new TypefaceCache();
        }

        return mInstance;
    }

    public Typeface getTypeface(String name) {
        Typeface face = typefaces.get(name);
        if (face == null) {
            face = Typeface.createFromAsset(Globals.instance().getContext().getAssets(), name);
            typefaces.put(name, face);
        }
        return face;
    }

}
