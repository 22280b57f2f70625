/*
 * Tracks how many holes the loaded course has and which one is current.
 * CourseGPSVectorDetailsModel.parse supplies the hole count. setCurrentHole ignores values outside
 * 0 to numHoles-1, so it does nothing until the count is set.
 */
package com.elritor.iGolf.dal;

import com.elritor.iGolf.JSONParserBase;

public class CourseGPSDetailsModel extends JSONParserBase {
	
	// Single instance
    private static CourseGPSDetailsModel mInstance = null;
	
	private int currentHole = 0;
	private int numHoles = 0;


    public static CourseGPSDetailsModel instance() {
        if(mInstance == null) {
            mInstance = new CourseGPSDetailsModel();
        }

        return mInstance;
    }

	public int getCurrentHole() {
		return currentHole;
	}

	public int getNumHoles() {
		return numHoles;
	}

	public void setCurrentHole(int currentHole) {
		if (currentHole < numHoles && currentHole >= 0)
			this.currentHole = currentHole;
	}

	public void setNumHoles(int numHoles) {
		this.numHoles = numHoles;
	}
}
