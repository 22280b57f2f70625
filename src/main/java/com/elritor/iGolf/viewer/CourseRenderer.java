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
    	// The stored context lets attachContext be called again later.
    	attachContext();
    }
    
    public void attachContext()
    {
    	overlay.initialize(context);
    }
    
    public void draw(Canvas canvas, boolean with_center)
    {
    	overlay.draw(canvas, with_center);
    	// Runs after every overlay draw, whatever with_center is.
    	ViewTransform.resetCanvas(canvas);
    }
}
