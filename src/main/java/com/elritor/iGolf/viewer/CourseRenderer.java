/*
 * Wraps a CourseViewer. The constructor stores the context and initializes the viewer with it, and
 * each draw delegates to the viewer, then resets the canvas through ViewTransform.
 */
package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Canvas;

public class CourseRenderer
{
    public CourseViewer overlay = new CourseViewer();
    
    Context context;
    
    public CourseRenderer(Context context)
    {
    	this.context = context;
    	attachContext();
    }
    
    public void attachContext()
    {
    	overlay.initialize(context);
    }
    
    public void draw(Canvas canvas, boolean freeMove)
    {
    	overlay.draw(canvas, freeMove);
    	// Runs after every overlay draw, whatever freeMove is.
    	ViewTransform.resetCanvas(canvas);
    }
}
