package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.dal.CourseGPSDetailsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for drawing the course map details. 
 */
public class CourseViewer
{
	/**
	 * Not read by any code in this class.
	 */
	private static boolean verbose = true;
	
	private HoleOverlay perimeter = new HoleOverlay();
	private HoleOverlay bunker = new HoleOverlay();
	private HoleOverlay clubhouse = new HoleOverlay();
	private HoleOverlay fairway = new HoleOverlay();
	private HoleOverlay green = new HoleOverlay();
	private HoleOverlay water = new HoleOverlay();
	private HoleOverlay lake = new HoleOverlay();
	private HoleOverlay lava = new HoleOverlay();
	private HoleOverlay ocean = new HoleOverlay();
	private HoleOverlay pond = new HoleOverlay();
	private HoleOverlay sand = new HoleOverlay();
	private HoleOverlay teebox = new HoleOverlay();
	
	private HoleOverlay creek = new HoleOverlay();
	private HoleOverlay bridge = new HoleOverlay();
	private HoleOverlay centralPath = new HoleOverlay();
	private HoleOverlay tree = new HoleOverlay();
	private HoleOverlay greenCenter = new HoleOverlay();
	
	private List<CourseSegment> segments = new ArrayList<CourseSegment>();
	
	private int    holeIndex     = 0;
	private int    activeSegment = 0;
	private double scale         = 1.0f;
	
	private BitmapMarker background;
	private BoundingBox extent = new BoundingBox();
	public  boolean      needsUpdate = true; 
	public  boolean      pinchZoom = false;
	
	private Bitmap offscreenBitmap;
	private Canvas drawCanvas = null;
	private Matrix savedMatrix;
	private float lastAngle;
	private double lastDistance = 10000.0f;
	public boolean redrawRequested = false;

	
	/**
	 * Writes the player position into distancePt and returns the flag-to-player distance, in yards
	 * when Globals reports yards.
	 */
	double calloutDistance(PointF distancePt)
	{
		// compute distance
		PointF flagPos = Callouts.getFlag(); 
		PointF playerPos = Callouts.getPos();
		
 		distancePt.x = playerPos.x;
		distancePt.y = playerPos.y;
		return GeoMath.pointDistance(flagPos, playerPos, Globals.instance().isYards());
	}	

	public void release()
	{
		perimeter.release();
		bunker.release();
		clubhouse.release();
		fairway.release();
		green.release();
		water.release();
		lake.release();
		lava.release();
		ocean.release();
		pond.release();
		sand.release();
		teebox.release();
		creek.release();
		bridge.release();
		centralPath.release();
		tree.release();
		greenCenter.release();
		
		// Call only after initialize(), which is the only place background and offscreenBitmap are
		// created.
		background.recycle();
		offscreenBitmap.recycle();
		offscreenBitmap = null;
		drawCanvas = null;
		Callouts.release();
		System.gc();
	}
	
	public void initialize(Context context)
	{
		// find coordinates of background
		ShapePolygon bkg = (ShapePolygon)Globals.currentCourse.getLayer("background").get(0);
		float[] pts = new float[bkg.points.length];
		for (int i = 0; i < bkg.points.length; i++)
			pts[i] = (float)bkg.points[i];
		BoundingBox boundingBox = new BoundingBox();
		boundingBox.fitPoints(pts);
		GeoMath.setBounds(boundingBox.minX, boundingBox.minY, boundingBox.maxX, boundingBox.maxY);
			
		Callouts.init(context);
		Overlay.init();

		perimeter.setUsePolygons(true);
		
		perimeter.load(context, Globals.currentCourse.getLayer("Perimeter"), Textures.getTexPerimeter(), true);
		bunker.load(context, Globals.currentCourse.getLayer("Bunker"), Textures.getTexBunker(), true);
		clubhouse.load(context, Globals.currentCourse.getLayer("Clubhouse"), Textures.getTexClubHouse(), true);
		fairway.load(context, Globals.currentCourse.getLayer("Fairway"), Textures.getTexFairway(), true);
		green.load(context, Globals.currentCourse.getLayer("Green"), Textures.getTexGreen(), true);
		water.load(context, Globals.currentCourse.getLayer("Water"), Textures.getTexWater(), true);
		
		lake.load(context, Globals.currentCourse.getLayer("Lake"), Textures.getTexLake(), true);
		lava.load(context, Globals.currentCourse.getLayer("Lava"), Textures.getTexLava(), true);
		ocean.load(context, Globals.currentCourse.getLayer("Ocean"), Textures.getTexOcean(), true);
		pond.load(context, Globals.currentCourse.getLayer("Pond"), Textures.getTexPond(), true);
		sand.load(context, Globals.currentCourse.getLayer("Sand"), Textures.getTexSand(), true);
		
		teebox.load(context, Globals.currentCourse.getLayer("Teebox"), Textures.getTexTeebox(), true);
		
		creek.load(context, Globals.currentCourse.getLayer("Creek"), Textures.getTexCreek(), true);
		bridge.load(context, Globals.currentCourse.getLayer("Bridge"), Textures.getTexBridge(), true);
		centralPath.load(context, Globals.currentCourse.getLayer("Centralpath"), Textures.getTexCentralPath(), true);
		tree.load(context, Globals.currentCourse.getLayer("Tree"), Textures.getTexTree(), false);
		greenCenter.load(context, Globals.currentCourse.getLayer("Greencenter"), Textures.getTexFlag(), false);
		
		background = BitmapMarker.load(Textures.getTexBackground(), context);
		
		// Sized once to the view at setup. ARGB_4444 takes 2 bytes per pixel, so 480x800 is
		// 768,000 bytes.
		offscreenBitmap = Bitmap.createBitmap((int)ViewTransform.getViewSize().x, (int)ViewTransform.getViewSize().y, Bitmap.Config.ARGB_4444);
		drawCanvas      = new Canvas();
		drawCanvas.setBitmap(offscreenBitmap);		

		// Must run after the layers load, because resetForHole reads the green, centralPath,
		// perimeter and greenCenter shapes.
		resetForHole();
	}
	
	/**
	 * Draw the offscreen bitmap based on the current transformations. This function also handles aligning the map
	 * with the course segments before drawing.
	 * @param canvas target canvas
	 */
	public void draw(Canvas canvas, boolean freeMove)
	{
		// When neither flag is set, the cached offscreen bitmap is reused as it is.
		if ( needsUpdate || redrawRequested ) {
			// update transformations matrix
			ViewTransform.resetCanvas(drawCanvas);
			// Cleared with the background paint while the canvas is untransformed, so the whole
			// bitmap is covered.
			drawCanvas.drawPaint(background.getPaint());
			
			// Alignment and clamping run twice because each pass can move the view and change
			// which segment crosses the bottom edge.
			findCrossingSegment(freeMove);
			clampView();
			findCrossingSegment(freeMove);
			clampView();
			
			// Recording the scale after clamping stops clampView from acting again until the zoom
			// changes.
			scale = ViewTransform.getScale();
			savedMatrix = ViewTransform.applyMatrix(drawCanvas);
			
			// Paint order is stacking order. Hole layers get curHole and the others get -1.
			int curHole = holeIndex;
			perimeter.drawFill(curHole, drawCanvas);
			clubhouse.drawFill(-1, drawCanvas);
			fairway.drawFill(curHole, drawCanvas);
			green.drawFill(curHole, drawCanvas);
			bunker.drawFill(curHole, drawCanvas);
			
			water.drawFill(-1, drawCanvas);
			lake.drawFill(-1, drawCanvas);
			lava.drawFill(-1, drawCanvas);
			ocean.drawFill(-1, drawCanvas);
			pond.drawFill(-1, drawCanvas);
			sand.drawFill(-1, drawCanvas);
			
			teebox.drawFill(curHole, drawCanvas);
			
			creek.drawStroke(-1, drawCanvas);
			bridge.drawFill(-1, drawCanvas);
			
			// Markers are drawn on a reset canvas, so they are not scaled or rotated with the map.
			ViewTransform.resetCanvas(drawCanvas);
		
			tree.drawMarkers(-1, drawCanvas);
			
			greenCenter.drawMarkers(curHole, drawCanvas);
		}
		
		canvas.drawBitmap(offscreenBitmap, 0, 0, null);
		
		// draw overlays
		Overlay.draw(canvas);

		// draw cursor
		Callouts.draw(canvas);
		
		// A redraw request lasts for one frame only.
		redrawRequested = false;
	}
	
	public void setCalloutMode(boolean twoWay, boolean poi)
	{
		Callouts.configureCallouts(twoWay, poi);
	}
	
	/**
	 * This method handles the alignment of the view with both the callout and the flag 
	 * It will only realign the view if the view has crossed one of the digitized fairway segments 
	 */
	boolean findCrossingSegment(boolean freeMove)
	{		
		// While the view is freely moved, align it by the flag only
		if(freeMove) {
			alignToFlag();
			return true;
		}
		/**
		 * Loop through the digitized fairway segments and find the
		 * segment that is crossing the view's bottom edge.
		 */
		Matrix model     = ViewTransform.buildMatrix();
		double curScale  = ViewTransform.getScale(); 		
		float viewHeight = ViewTransform.getViewSize().y;
		
		for(int i = 0; i < segments.size(); i++) {
			CourseSegment segment = segments.get(i);
			
			PointF world1 = segment.start;	// Starting pt
			PointF world2 = segment.end;	// Ending pt
			PointF topPt  = ViewTransform.mapPoint(world1, model);
			PointF bottomPt = ViewTransform.mapPoint(world2, model);
			
			/**
			 * If the segment spans the bottom edge of the view and is not the active segment,
			 * rotate to it and calculate the offset to keep the view in place.
			 * Given a line intersecting the y axis, and a scalar value belonging to the range of 0 and 1, such that p1 and p2 are y axis points:
			 * ( 1 - s ) * p1 + s * p2
			 */
			if(activeSegment != i && topPt.y < -2 + viewHeight && bottomPt.y > +2 + viewHeight) {
				activeSegment       = i; 
				ViewTransform.setRotation(segment.angle);
				Matrix transformed = ViewTransform.buildMatrix();

				/**
				 * Get the scalar, s
				 */
				float delta = -(bottomPt.y - viewHeight)/(topPt.y - bottomPt.y);
				
				
				// Equal scales mean no zoom since the last draw, so the segment crossing point is
				// held in place on screen.
				if(curScale == scale && !freeMove) {
					// Keep the crossing point of the segment at the same place on screen
					PointF top1 = new PointF(bottomPt.x + (topPt.x - bottomPt.x) * delta, 
											 bottomPt.y + (topPt.y - bottomPt.y) * delta); 
					PointF bottom1 = ViewTransform.mapPoint(
							new PointF(world2.x + (world1.x - world2.x) * delta, 
									   world2.y + (world1.y - world2.y) * delta), transformed);
					ViewTransform.pan(bottom1, top1);	
				} else {
					// savedMatrix is null after resetForHole. Falling back to the new matrix gives
					// a zero pan.
					if(savedMatrix == null)
						savedMatrix = transformed;
					// Keep the flag at its saved place on screen
					PointF pivot = ViewTransform.mapPoint(Callouts.getFlag(), transformed);
					PointF saved = ViewTransform.mapPoint(Callouts.getFlag(), savedMatrix);
					ViewTransform.pan(pivot, saved);					
				}

				return true;
			}
		}
	
		return false;
	}

	
	/**
	 * This method is responsible for zooming and panning the view so that both the flag and the callout
	 * appear on the screen.
	 * @param clampZoomingIn - if false the view is recentered between the flag and the callout after zooming in
	 * @param padding   - the scale step to zoom by
	 * @return true if scaled successfully 
	 */
	boolean nudgeCallout(boolean clampZoomingIn, float padding)
	{
		PointF calloutPos = new PointF();
		double calloutLineDistance = calloutDistance(calloutPos);			
		scale = ViewTransform.getScale();
		savedMatrix = ViewTransform.buildMatrix();

		/**
		 * Screen area 25 pixels inside the view's borders in which the callout has to stay.
		 */
		RectF inset = new RectF(0, 0, (int)ViewTransform.getViewSize().x, (int)ViewTransform.getViewSize().y);
		// The allowed area stops 25 px inside each border. On 480x800 that is x 25..455 and y
		// 25..775.
		inset.inset(25, 25);
		
		// Get the screen position of the callout
		PointF pos = ViewTransform.mapPoint(calloutPos, savedMatrix);
		/**
		 * If the callout is already on the screen, then we will try to zoom in.
		 */
		if(inset.contains((int)pos.x, (int)pos.y)) {
			// Save the current view first
			double oldScale = ViewTransform.getScale();
			ViewTransform.saveState();
			
			// A false result still leaves any clamped scale applied. The method fails only when
			// the scale did not change at all.
			if(!ViewTransform.setScale(ViewTransform.getScale() - padding)) {
				lastDistance = calloutLineDistance;
				// The scale did not change at all, zooming is not possible
				if(ViewTransform.getScale() == oldScale) {
					return false;
				}
			}			
			
			// Realign the view with the flag after zoom
			findCrossingSegment(true);
			clampView();
			if(!clampZoomingIn) {
				// Get the coordinates and recenter the view by the flag and callout	
				PointF flagLoc  = Callouts.getFlag();
				PointF calloutLoc = Callouts.getPos();
				Matrix mat = ViewTransform.buildMatrix();
				PointF f = ViewTransform.mapPoint(flagLoc, mat);
				PointF c = ViewTransform.mapPoint(calloutLoc, mat);											
				// Only x is averaged, so the pan is horizontal and centers the midpoint of the
				// flag and callout.
				PointF avg = new PointF(c.x + (f.x-c.x)/2, 0);
				ViewTransform.pan(avg, new PointF(ViewTransform.getViewSize().x / 2, 0));
				savedMatrix = ViewTransform.buildMatrix();
				clampView();
			}
			// Retest that the callout is still on the bitmap
			PointF npos = ViewTransform.transformToScreen(calloutPos);
			// If the callout left the screen, then we have to restore the view back
			if(!inset.contains((int)npos.x, (int)npos.y)) {												
				// Undoes the zoom-in because the callout would have left the allowed area.
				ViewTransform.restoreState();
				findCrossingSegment(true);
				clampView();
				lastDistance = calloutLineDistance;
				return false;
			}
			return true;
		/**
		 * If the callout is not on the screen, recenter the view
		 * and zoom out if needed
		 */
		} else {
			// Get the coordinates and recenter the view by the flag and callout	
			PointF flagLoc  = Callouts.getFlag();
			PointF calloutLoc = Callouts.getPos();
			Matrix mat = ViewTransform.buildMatrix();
			PointF f = ViewTransform.mapPoint(flagLoc, mat);
			PointF c = ViewTransform.mapPoint(calloutLoc, mat);											
			PointF avg = new PointF(c.x + (f.x-c.x)/2, 0);
			ViewTransform.pan(avg, new PointF(ViewTransform.getViewSize().x / 2, 0));
			savedMatrix = ViewTransform.buildMatrix();
			clampView();
			// Retest that the callout is still on the bitmap
			PointF npos = ViewTransform.transformToScreen(calloutPos);
			// If the callout is still off the screen, zoom out
			if(!inset.contains((int)npos.x, (int)npos.y)) {
					
						
				// A larger scale shows more world per pixel, so adding padding zooms out.
				if(ViewTransform.setScale(ViewTransform.getScale() + padding)) {	
					// Recenter the flag and callout after zoom
					findCrossingSegment(true);
					clampView();								
					// Recenter the flag and callout after zoom
					findCrossingSegment(true);
					clampView();					
					scale = ViewTransform.getScale();
					savedMatrix = ViewTransform.buildMatrix();
					return true;							
				}  
					
				/**
				 * If we can't zoom we will have to mark this distance
				 * as a danger zone. 
				 */
				lastDistance = calloutLineDistance;
				return false;
			}
			lastDistance = calloutLineDistance;
			return false;
		}
		
	}
	public void resetForHole()
	{
		// Large starting distance used until a real callout distance is recorded.
		lastDistance = 10000;
		needsUpdate = true;	// mark updates
		holeIndex = CourseGPSDetailsModel.instance().getCurrentHole();
		if (holeIndex < 0)
			holeIndex = 0;

		buildSegments();
		
		// No rotation built from atan2 can equal this value, so the next clampView always refits
		// the green extent.
		lastAngle = -200;
		
		// reset viewport to our initial view
		ViewTransform.reset();
		// Needs at least one segment. The current hole must have a green and a central path with
		// two or more points.
		ViewTransform.setRotation(segments.get(0).angle);

		// find the region corresponding to the running hole and set our bounding box
		BoundingBox boundingBox = new BoundingBox();
		for(int i=0; i<perimeter.getShapes().length; ++i) {
			HoleShape shape=perimeter.getShapes()[i];
			if (shape.holeNumber == holeIndex) {
				boundingBox.fitRotatedPoints(shape.coords, (float)ViewTransform.getRotation());
				break;
			}
		}

		// set the initial view scale to fit running hole
		PointF viewSize    = ViewTransform.getViewSize();
		float viewAspect   = viewSize.x/viewSize.y;
		float boundsAspect = boundingBox.getWidth()/boundingBox.getHeight();
		// Fits the hole's rotated bounds to the tighter axis. Bounds 300x600 on a 480x800 view
		// give 0.5 < 0.6, so the scale is 600/800 = 0.75.
		float borderScale  = boundsAspect > viewAspect ? boundingBox.getWidth()/viewSize.x :  boundingBox.getHeight()/viewSize.y;

		// Allows zooming out just 0.11 past the whole-hole fit.
		ViewTransform.setMaxScale(0.11 + borderScale);
		ViewTransform.setScale(borderScale);
		scale = borderScale;
		savedMatrix = null;
		
		// finally center the viewport on the running hole
		PointF viewCenter = ViewTransform.transformToScreen(boundingBox.getCenter());
		PointF middleView = new PointF(viewSize.x/2, viewSize.y/2);
		ViewTransform.pan(viewCenter, middleView);
		activeSegment = 0;
		
		// reset callouts on the flag
		for(int i=0; i<greenCenter.getShapes().length; i++) {
			HoleShape shape=greenCenter.getShapes()[i];
			if (shape.holeNumber == holeIndex) {
				float x=shape.coords[0], y=shape.coords[1];
				// segments.get(0).end is the tee-side end of the central path.
				Callouts.setPos(segments.get(0).end, new PointF(x, y), Globals.instance().isYards());		
				break;
			}
			
		}
		
		Callouts.setPosLatLonWithUpdateClickPos(Globals.instance().getLatitude(), Globals.instance().getLongitude(), Globals.instance().isYards());
	}
	
	/**
	 * Build the view segments of the running hole from its central path.
	 */
	public void buildSegments()
	{
		segments.clear();
		for(int i=0; i<green.getShapes().length; i++) {
			HoleShape shape=green.getShapes()[i];
			if(shape.holeNumber == holeIndex) {
				HoleShape cp = null;
				for(int j=0; j<centralPath.getShapes().length; j++) {	
					if (centralPath.getShapes()[j].holeNumber == holeIndex) {
						cp = centralPath.getShapes()[j];
						break;
					}
				}
				
				// Segments are ordered from tee to green whichever way the path was digitized. The
				// path end nearer the green center is treated as the green side.
				float fx = cp.coords[0], fy = cp.coords[1], lx = cp.coords[cp.coords.length - 2], ly = cp.coords[cp.coords.length - 1];
				float firstToGreen = (float)Math.sqrt(Math.pow((fx-shape.region.getCenter().x), 2.0) + Math.pow((fy-shape.region.getCenter().y), 2.0));
				float lastToGreen  = (float)Math.sqrt(Math.pow((lx-shape.region.getCenter().x), 2.0) + Math.pow((ly-shape.region.getCenter().y), 2.0));
				int dir = firstToGreen < lastToGreen ? -1 : 1;

				for (int index = 0, size = cp.coords.length / 2; index < size - 1; index++)	{					
					CourseSegment segment = new CourseSegment(this);
					
					if (dir == -1) {
						// Walks the path backwards. Each start is on the green side and each end
						// on the tee side.
						segment.start = new PointF(cp.coords[2 * (size - index - 2)], cp.coords[2 * (size - index - 2) + 1]);
						segment.end   = new PointF(cp.coords[2 * (size - index - 1)], cp.coords[2 * (size - index - 1) + 1]);
					} else {
						segment.start = new PointF(cp.coords[2 * (index + 1)], cp.coords[2 * (index + 1) + 1]);
						segment.end   = new PointF(cp.coords[2 * (index)],     cp.coords[2 * (index) + 1]);							
					}
					
					// Next we will create a viewing segment for this fairway 
					segments.add(segment);
				}
				
				for(int j=0; j<segments.size(); j++) {
					CourseSegment curSegment = segments.get(j);						
					// Rotates the view so that end-to-start (toward the green) points up. A
					// direction of (1,0) gives atan2 0 and an angle of -π/2.
					curSegment.angle = -(Math.atan2(curSegment.start.y - curSegment.end.y, curSegment.start.x - curSegment.end.x) + Math.PI/2);						
				}					
				
				return;
			}
		}
	}

	void alignToFlag()
	{		
		// nothing to align if the flag is below the bottom of the view
		PointF flagScreenPos = ViewTransform.transformToScreen(Callouts.getFlag());
		// The height of the flag above the bottom edge, used below as a radius around the flag.
		float yFlagScreen    = ViewTransform.getViewSize().y - flagScreenPos.y;
		if(yFlagScreen < 0)
			return;			
		
		Vector2 vFlagScreen = new Vector2(flagScreenPos); 
	
		// Goes from the green-side segment back to the tee. The first segment that straddles the
		// circle around the flag sets the rotation.
		for(int i = 0; i < segments.size(); i++) {
			CourseSegment segment = segments.get(segments.size() - i - 1);
			
			PointF world1 = segment.start;
			PointF world2 = segment.end;
			
			Vector2 top    = new Vector2(ViewTransform.transformToScreen(world1)); 
			Vector2 bottom = new Vector2(ViewTransform.transformToScreen(world2));
			if((top.minus(vFlagScreen).length() > yFlagScreen && bottom.minus(vFlagScreen).length() < yFlagScreen) || 
			   (top.minus(vFlagScreen).length() < yFlagScreen && bottom.minus(vFlagScreen).length() > yFlagScreen)) {
				ViewTransform.setRotation(segment.angle);
				break;
			}				
		}
		
		// Pans so the flag stays where it was under the saved matrix.
		if(savedMatrix != null) {
			Matrix mat = ViewTransform.buildMatrix();
			PointF scaleFlag = ViewTransform.mapPoint(Callouts.getFlag(), mat);						
			PointF savedFlag  = ViewTransform.mapPoint(Callouts.getFlag(), savedMatrix);
			ViewTransform.pan(scaleFlag, savedFlag);
		}
	}

	void clampView()
	{
		float viewWidth = ViewTransform.getViewSize().x, viewHeight = ViewTransform.getViewSize().y;
		double curScale = ViewTransform.getScale();
				
		// Acts only when the zoom changed since scale was last recorded.
		if(scale != curScale) {
		
			float angle = (float)ViewTransform.getRotation();
			if(lastAngle != angle) {
				for(int i=0; i<green.getShapes().length; ++i) {
					if(green.getShapes()[i].holeNumber == holeIndex) {
						extent.fitRotatedPoints(green.getShapes()[i].coords, angle);
						break;
					}
				}
			}
			lastAngle = angle;			
			
			Matrix model   = ViewTransform.buildMatrix();
			PointF flagPos = ViewTransform.mapPoint(Callouts.getFlag(), model);
			// Divides the world extent by the scale to get pixels. Width 60 at scale 0.5 spans 120
			// px, 60 on each side of the flag.
			PointF upLeft   = new PointF(flagPos.x - extent.getWidth()  / 2 * (1.0f / (float)curScale), flagPos.y - extent.getHeight() / 2 * (1.0f / (float)curScale));
			PointF downRight = new PointF(flagPos.x + extent.getWidth()  / 2 * (1.0f / (float)curScale), flagPos.y + extent.getHeight() / 2 * (1.0f / (float)curScale));
			
			float dx = 0, dy = 0;
			
			if(upLeft.x < 0) {
				dx = -upLeft.x; 
			} else if(downRight.x > viewWidth) {
				dx = viewWidth - downRight.x;
			} else {
				dx = 0;
			}
			
			// dy is negated in the pan below, so both branches move the green box back inside the
			// view.
			if(upLeft.y < 0) {
				dy =  upLeft.y; 					
			} else if(downRight.y > viewHeight) {
				dy = downRight.y - viewHeight;					
			} else {
				dy = 0;
			}
			
			if (dx != 0.0 || dy != 0.0)
				ViewTransform.pan(new PointF(0, 0), new PointF(dx, -dy));
		}
	}
	
	boolean fitCallout()
	{
		int count       = 0;		
		// The padding halves after each failed step: 0.1, 0.05, 0.025, 0.0125, 0.00625, then
		// 0.003125, which is at or below 0.005 and stops on its next failure.
		float padding   = (1.0f / 10.0f);
		boolean zoomed  = false;
		while(true) {
			// For a particular padding look to see if scaling is possible
			boolean scaling = nudgeCallout(true, padding);
			if(!scaling && !(padding > 0.005)) {
				break;
			}
			
			count++;
			if( scaling ) {
				zoomed = true;
			}
			/**
			 * Stop after the maximum number of iterations.
			 */
			if(  count  > 256) {
				break;
			}
			if(!scaling) {
				/**
				 * If we cannot zoom into the callout any more, than divide the padding by half and try again.
				 */
				padding = padding / 2;
			}
		}
		// Representing the view as fixed at this point, force a recalculation of the map later on
		if(zoomed) {
			// Resets the callout at its current place to force the map to be recalculated later.
			Callouts.setPos(Callouts.getPos(), Callouts.getFlag(), Globals.instance().isYards());
		}						
		return zoomed;
	}
}
