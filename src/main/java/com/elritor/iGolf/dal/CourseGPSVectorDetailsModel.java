/*
 * Keeps the vectorGPSObject part of a course response as the shape data. parse stores it when it
 * is non-empty and counts its Holes.Hole entries into CourseGPSDetailsModel. It then asks
 * Globals.currentCourse to load the shapes. A JSON error is printed and leaves earlier data in
 * place.
 */
package com.elritor.iGolf.dal;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.JSONParserBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseGPSVectorDetailsModel extends JSONParserBase {
	
    // Single instance
    private static CourseGPSVectorDetailsModel mInstance = null;

	private JSONObject mShapes = null;


    public static CourseGPSVectorDetailsModel instance() {
        if(mInstance == null) {
            mInstance = new CourseGPSVectorDetailsModel();
        }

        return mInstance;
    }


    public JSONObject getShapes() {
        return mShapes;
    }

    public boolean hasShapes() {
        return mShapes != null;
    }
	
	public void parse(JSONObject json) {
            try {
                JSONObject obj = json.getJSONObject("vectorGPSObject");
                // A JSON object that prints as "{}" has length 2, so only an object with at least
                // one member is kept.
                if (obj.toString().length() > 2) {
                    mShapes = obj;
                    // Save info needed elsewhere
                    JSONObject holes = obj.getJSONObject("Holes");
                    JSONArray array = holes.getJSONArray("Hole");
                    CourseGPSDetailsModel.instance().setNumHoles(array.length());
                }
                // This also runs when the new object was empty, as long as an earlier parse stored
                // shapes, so the previous shapes are loaded again.
                if (hasShapes())
                   Globals.currentCourse.loadShapes();
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }
}
