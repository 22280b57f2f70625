/*
 * Computes an axis-aligned box around a flat array of interleaved x,y values and keeps the
 * extremes in public fields, with their midpoint in center. fitPoints measures the points as
 * given. fitRotatedPoints measures them in a frame rotated about their plain center, then maps the
 * box corners back to input coordinates to find the center of that rotated fit.
 */
package com.elritor.iGolf.viewer;

import android.graphics.Matrix;
import android.graphics.PointF;

public class BoundingBox
{
	/**
	 * Reads pairs (points[2i], points[2i+1]), and an odd trailing value is skipped by the integer
	 * division. An empty array leaves the old extremes and rebuilds center from them. Example:
	 * {1,2, 5,8} gives minX 1, maxX 5, minY 2, maxY 8 and center (3,5).
	 */
	public void fitPoints(float[] points)
	{
		for(int i = 0; i < points.length/2; i++)
		{
			float x = points[i*2 + 0];
			float y = points[i*2 + 1];

			if(i == 0)
			{
				maxX = minX = x;
				maxY = minY = y;
			}

			if(minX > x) minX = x;
			if(maxX < x) maxX = x;
			if(minY > y) minY = y;
			if(maxY < y) maxY = y;
		}
		
		this.center = new PointF(this.minX + (this.maxX - this.minX)/2.0f,
				this.minY + (this.maxY - this.minY)/2.0f);
	}
	
	/**
	 * rotation is in radians, since Math.toDegrees converts it before setRotate. Afterwards
	 * minX..maxY hold extents in the rotated frame, while center is back in input coordinates.
	 */
	public void fitRotatedPoints(float[] points, float rotation)
	{
		for(int i = 0; i < points.length/2; i++)
		{
			float x = points[i*2 + 0];
			float y = points[i*2 + 1];

			if(i == 0)
			{
				maxX = minX = x;
				maxY = minY = y;
			}

			if(minX > x) minX = x;
			if(maxX < x) maxX = x;
			if(minY > y) minY = y;
			if(maxY < y) maxY = y;
		}
		
		//fit the unrotated bounding box to get the center
		this.center = new PointF(this.minX + (this.maxX - this.minX)/2.0f,
				this.minY + (this.maxY - this.minY)/2.0f);
		
		//now we rotate the necessary amount and rebuild the bbox after rotation
		PointF origin = new PointF(this.getCenter().x, this.getCenter().y);
		
		// preConcat multiplies on the right, so each point is shifted by -origin, rotated, then
		// shifted back: a rotation about the plain center.
		Matrix ms = new Matrix();
	    Matrix ms1 = new Matrix();
	    ms1.setTranslate(origin.x, origin.y);
	    ms.preConcat(ms1);

	    ms1.setRotate((float)Math.toDegrees(rotation));
	    ms.preConcat(ms1);
	    
	    ms1.setTranslate(-origin.x, -origin.y);
	    ms.preConcat(ms1);
	    
	    for(int i = 0; i < points.length/2; i++)
		{
			float x = points[i*2 + 0];
			float y = points[i*2 + 1];
			PointF rot = ViewTransform.mapPoint(new PointF(x, y), ms);
			

			if(i == 0)
			{
				maxX = minX = rot.x;
				maxY = minY = rot.y;
			}

			if(minX > rot.x) minX = rot.x;
			if(maxX < rot.x) maxX = rot.x;
			if(minY > rot.y) minY = rot.y;
			if(maxY < rot.y) maxY = rot.y;
		}
		
		// In place, the inverse undoes that rotation, taking both rotated-frame corners to input
		// coordinates for the midpoint.
		ms.invert(ms);
		
		PointF tmin = new PointF(minX, minY);
		tmin = ViewTransform.mapPoint(tmin, ms);
		
		PointF tmax = new PointF(maxX, maxY);
		tmax = ViewTransform.mapPoint(tmax, ms);
		
		this.center = new PointF(tmin.x + (tmax.x - tmin.x)/2.0f,
				tmin.y + (tmax.y - tmin.y)/2.0f);
	}

	void copyFrom(BoundingBox b)
	{
		minX = b.minX;
		minY = b.minY;
		maxX = b.maxX;
		maxY = b.maxY;
		center = b.center;
	}

	float getWidth()
	{
		return Math.abs(maxX - minX);
	}

	float getHeight()
	{
		return Math.abs(maxY - minY);
	}

	public PointF getCenter()
	{
		return center;
	}

	boolean contains(float x, float y)
	{
		if(x < minX ||
				x > maxX ||
				y < minY ||
				y > maxY)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private PointF center = new PointF(0.0f, 0.0f);
	public float minX;
	public float minY;
	public float maxX;
	public float maxY;
};
