package com.elritor.iGolf.viewer;

import android.graphics.PointF;

/**
 * A segment of the hole's central path and the view rotation
 * that aligns the view with it.
 */
public class CourseSegment
{
	/**
	 * The end nearer the green, as built by buildSegments.
	 */
	public PointF start;
	/**
	 * The end nearer the tee.
	 */
	public PointF end;
	/**
	 * View rotation in radians.
	 */
	public double angle;
	final CourseViewer owner;
	
	public CourseSegment(CourseViewer owner)
	{
		this.owner = owner;
	}
}
