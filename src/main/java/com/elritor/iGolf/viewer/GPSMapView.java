/*
 * Draws the current hole through the shared renderer in Globals and turns touches into pan,
 * pinch-zoom and callout-drag changes on the static ViewTransform and Callouts state. Sizing comes
 * first: onSizeChanged calls create, which records the view size and calls initView to build a
 * renderer when shapes exist. onDraw applies any pending zoom step before drawing and keeps
 * requesting frames while isAnimated is set. ACTION_DOWN and ACTION_POINTER_DOWN pick a mode, and
 * each ACTION_MOVE acts on that mode.
 */
package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.dal.CourseGPSDetailsModel;
import com.elritor.iGolf.dal.CourseGPSVectorDetailsModel;

import java.util.Timer;

public class GPSMapView extends View
{
	private float mPinchDistance;
	private float mZoomFactor;
	public boolean initClick;
	
	/**
	 * The event must carry at least two pointers for getX(1) and getY(1).
	 */
	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	public Timer autoZoomTimer;
    
    public GPSMapView(Context context)
    {
        super(context);
        mContext = context;
        // A store is created only when none exists, so a second view shares the course already
        // set.
        if(Globals.currentCourse == null)
        {
        	Globals.currentCourse = new HoleShapeStore();
        }
    }
	
    public GPSMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initClick = false;
        mContext = context;
        if(Globals.currentCourse == null)
        {
        	Globals.currentCourse = new HoleShapeStore();
        }
    }
	
	public void create(int width, int height)
	{
		// Cleared first so that a zero-sized layout leaves the view neither drawn nor responsive
		// to touch until a real size arrives.
		isCreated = false;
		if(width > 0 && height > 0)
		{
			ViewTransform.setViewSize(new PointF(width, height));			
			isCreated = true;
			isProgressHidden = true;
			initView();
		}
	}
	
	void startDrawing(float zoomFactor)
	{
		mZoomFactor = zoomFactor;
		isAnimated = true;
		invalidate();
		mLastZoomTime = System.currentTimeMillis();
	}
	
	void stopDrawing()
	{
		mZoomFactor = 0;
		isAnimated = false;
		invalidate();
	}
	
	/**
	 * Acts only after the previous frame was drawn, so quick pinch moves add at most one step per
	 * frame. Before the first onDraw mFrameDrawn is false and this does nothing.
	 */
	void drawOnce(float zoomFactor)
	{
		if(mFrameDrawn == true)
		{
			mFrameDrawn = false;
			mZoomFactor = zoomFactor;
			isAnimated = false;
			invalidate();
		}
	}
	
	public void initView()
	{
		if(CourseGPSVectorDetailsModel.instance().hasShapes() && this.isCreated)
		{
			Globals.currentCourse.setCurrentHole(CourseGPSDetailsModel.instance().getCurrentHole());
			Globals.renderer = new CourseRenderer(mContext);
			Globals.renderer.overlay.resetForHole();
		}
		invalidate();
	}
	
	@Override protected void onDraw(Canvas canvas)
	{
		if(isCreated && isProgressHidden)
		{
			// Every animated frame adds mZoomFactor to the scale, and a step from drawOnce is added
			// to one frame only. A lower scale draws things larger, because sizes are divided by it
			// (see Overlay).
			ViewTransform.setScale(ViewTransform.getScale() + mZoomFactor);
			if(!isAnimated)
			{
				mZoomFactor = 0;
			}
			
			if(CourseGPSVectorDetailsModel.instance().hasShapes() && Globals.renderer != null)
			{
				Globals.renderer.draw(canvas, Globals.renderer.overlay.pinchZoom);
			}
			
			if(isAnimated)
			{
				// Requesting a redraw from inside onDraw keeps frames coming until stopDrawing
				// clears isAnimated.
				invalidate();
			}
			mFrameDrawn = true;
		}
	}
	
	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		create(w, h);
	}
	
	@Override public boolean onTouchEvent(MotionEvent evt)
	{
		if(!CourseGPSVectorDetailsModel.instance().hasShapes())
		{
			return true;
		}
		
		if(!isCreated)
		{
			return true;
		}

        if(!allow_user_input)
		{
			return true;
		}
		
		// Masking strips the pointer index bits so a second finger's event compares equal to
		// ACTION_POINTER_DOWN.
		int action = (evt.getAction() & MotionEvent.ACTION_MASK);
		PointF clickPoint = new PointF(evt.getX(), evt.getY());
		
		if(action == MotionEvent.ACTION_POINTER_DOWN)
		{
			// A second finger switches to pinch mode, which the MOVE branch checks.
			Globals.renderer.overlay.pinchZoom = true;
			mPinchDistance = spacing(evt);
			stopDrawing();
		}
		else if(action == MotionEvent.ACTION_DOWN)
		{
			// The down point becomes the origin from which pan deltas are measured.
			ViewTransform.setOrigin(clickPoint);	
			
			PointF clickPos = Callouts.getClick();
			Matrix ms = ViewTransform.buildMatrix();
			ms.invert(ms);
			PointF clickTest = ViewTransform.mapPoint(new PointF(evt.getX(), evt.getY()), ms);
			
			// Gaps are in map units divided by scale. Example: a 12-unit gap at scale 0.5 gives
			// 24, under 30, so later moves drag the callout instead of panning.
			if(Math.abs(clickTest.x - clickPos.x) / ViewTransform.getScale() < 30 &&
				Math.abs(clickTest.y - clickPos.y) / ViewTransform.getScale() < 30)
			{
				Globals.renderer.overlay.needsUpdate = false;
			}
			else
			{
				Globals.renderer.overlay.needsUpdate = true;
			}
			
			if(Globals.renderer.overlay.needsUpdate == true)
			{
				ViewTransform.setOffset(ViewTransform.getFocus());
			}
			startDrawing(0.0f);
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			// Multi-touch zoom 
			if(Globals.renderer.overlay.pinchZoom)
			{
				try
				{
					float newDistance = spacing(evt);
					// The finger spread must change by more than 20 pixels since the last step.
					// Example: 200 to 175 is -25, so 0.03 is added to scale and 175 becomes the
					// new reference.
					if(newDistance - mPinchDistance < -20) // Zoom out
					{
						mPinchDistance = newDistance;
						drawOnce(0.03f);
					}
					else if(newDistance - mPinchDistance > 20) // Zoom in
					{
						mPinchDistance = newDistance;
						drawOnce(-0.03f);
					}
					Globals.renderer.overlay.needsUpdate = true;
				}
				catch(Exception ex)
				{
					
				}
			}
			// Pan
			else if(Globals.renderer.overlay.needsUpdate)
			{	
				// Example: origin (100,100) and touch (110,95) give x -10 and y 5, moving the
				// offset by (+10, -5). Updating origin and focus makes the next move count only
				// its own delta.
				final float x = ViewTransform.getOrigin().x - clickPoint.x;
				final float y = ViewTransform.getOrigin().y - clickPoint.y;
				ViewTransform.setOffset(new PointF(ViewTransform.getFocus().x - x, ViewTransform.getFocus().y - y));
				ViewTransform.setOrigin(clickPoint);
				
				ViewTransform.setFocus(ViewTransform.getOffset());
			}
			else
			{
				final PointF screenSize = ViewTransform.getViewSize();
				// While dragging the callout, touches within 15 pixels of any edge are ignored.
				if(clickPoint.x < 15 || clickPoint.y < 15 || clickPoint.x > (screenSize.x -15) || clickPoint.y > (screenSize.y -15))
				{
					return true;
				}
				
				Matrix ms = ViewTransform.buildMatrix();
				ms.invert(ms);
				PointF clickPos = ViewTransform.mapPoint(clickPoint, ms);
				Callouts.setClick(clickPos, Globals.instance().isYards());
			}
		}
		else if( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{			
			// Ending the gesture leaves pinch mode so the next single touch chooses its mode
			// afresh.
			stopDrawing();
			invalidate();
			Globals.renderer.overlay.pinchZoom = false;
		}

		return true;
	}
	
	public void updateScreen()
	{
		invalidate();
	}
	
	public void setEnableUserInput(boolean value) {
		allow_user_input = value;
	}
	
	boolean isAnimated = false;
	private boolean mFrameDrawn;	
	public boolean isCreated = false;
	public boolean isProgressHidden = false;
	/**
	 * When false, every touch is consumed and ignored.
	 */
	private boolean allow_user_input = true;
    private Context mContext;
	public long mLastZoomTime = 0;
}
