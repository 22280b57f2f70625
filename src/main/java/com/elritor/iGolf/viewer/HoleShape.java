/*
 * Per-polygon record filled by HoleOverlay.load: projected points, bounds, optional path, hole
 * number, owner.
 */
package com.elritor.iGolf.viewer;

import android.graphics.Path;

public class HoleShape {
	public float[] coords;
	public Path path;
	final HoleOverlay owner;
	public BoundingBox region;
	public int holeNumber;

	public HoleShape(HoleOverlay owner) {
		this.owner = owner;
	}
}
