/*
 * Draws distance rings of 100, 150, 200, 250 and 300 units around the current position as short
 * labelled arcs, in yards or meters according to the Globals setting. Rings larger than the
 * distance to the flag are not drawn. The single static Paint is restyled for each arc and each
 * label.
 */
package com.elritor.iGolf.viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.TypefaceCache;

public class Overlay 
{
	static Paint mLinePaint = new Paint();
	
	static void init()
	{
		mLinePaint.setColor(Color.RED);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setTypeface(TypefaceCache.instance().getTypeface("SegoeWP.ttf"));
		mLinePaint.setTextSize(20);
	}

	static void draw(Canvas canvas)
	{		
		if(isShowOverlay() == false)
		{
			return;
		}
		
		PointF posInMeters = Callouts.getPos();
		
		double dist = GeoMath.pointDistance(posInMeters, Callouts.getFlag(), Globals.instance().isYards());
		
		PointF posPixels = ViewTransform.transformToScreen(posInMeters);
		
		int[] colors = new int[]{Color.RED, Color.WHITE, Color.BLUE, Color.YELLOW, Color.BLACK};
		for(int i = 0; i < 5; i++)
		{
			mLinePaint.setColor(colors[i]);
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setStrokeWidth(2);
			
			float rdefault = 100 + i*50;
			// Rings grow, so the first one past the flag ends the loop. Example: a flag 220 away
			// gets 100, 150 and 200 only.
			if(rdefault > dist )
			{
				break;
			}
			
			String text = Integer.valueOf((int)rdefault).toString();
			if(Globals.instance().isYards())
			{
				// The label keeps the yard value, while the radius turns into meters and then
				// pixels. Example: 150 yards is about 137.2 meters, 274 pixels at scale 0.5.
				rdefault = rdefault /1.09361f;
			}
			double r = rdefault / ViewTransform.getScale();
			RectF oval = new RectF();
			oval.left = posPixels.x - (float)r;
			oval.right = posPixels.x + (float)r;
			oval.top = posPixels.y - (float)r;
			oval.bottom = posPixels.y + (float)r;

			
			
			Path circle = new Path();
			
		    float overlap = 60;
			// Canvas angles run clockwise from the positive x axis, so 240 to 300 degrees is the
			// top of the ring.
			circle.arcTo(oval, 240, overlap, false);			
			canvas.drawPath(circle, mLinePaint);
			
			mLinePaint.setColor(Color.WHITE);
			mLinePaint.setStrokeWidth(1);
			mLinePaint.setStyle(Paint.Style.FILL);
			
			int arcLeftOffsetPixels = 0;
			mLinePaint.setTextAlign(Paint.Align.LEFT);
			// Drawing the label twice, left- then right-aligned, puts it at both ends of the arc,
			// shifted 3 pixels off the line.
			canvas.drawTextOnPath(text, circle, arcLeftOffsetPixels, -3, mLinePaint);
			mLinePaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawTextOnPath(text, circle, arcLeftOffsetPixels, -3, mLinePaint);
		}
	}

	public static boolean isShowOverlay() {
		return showOverlay;
	}

	public static void setShowOverlay(boolean showOverlay) {
		Overlay.showOverlay = showOverlay;
	}
	
	private static boolean showOverlay = true;
}
