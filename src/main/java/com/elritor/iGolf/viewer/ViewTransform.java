/*
 * Keeps the map view's pan, rotation and zoom as static shared state and turns it into an Android
 * Matrix that maps map coordinates to screen pixels. buildMatrix composes that transform;
 * applyMatrix, transformToScreen and the drawing code that calls transformPoint or mapPoint work
 * from its result, so a setter affects every later draw. setViewSize fixes the centre used for
 * rotation and the padded regions used to cull drawing. saveState and restoreState keep one
 * snapshot of rotation, scale and the three points.
 */
package com.elritor.iGolf.viewer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public class ViewTransform {
	private static PointF origin = new PointF(0, 0);
	private static PointF offset = new PointF(0, 0);
	private static PointF focus = new PointF(0, 0);

	private static BoundingBox outerRegion = new BoundingBox();
	private static BoundingBox innerRegion = new BoundingBox();
	private static PointF viewSize = new PointF(0, 0);

	/**
	 * Rotation is in radians; buildMatrix converts it to degrees.
	 */
	private static double rotation = 0.9;
	/**
	 * The matrix uses 1/scale, so larger values zoom out: scale 2 draws map coordinates at half
	 * size.
	 */
	private static double scale = 1;
	private static double maxScale = 3;

	private static double savedRotation = 0.9;
	private static double savedScale = 1;
	private static PointF savedOrigin = new PointF(0, 0);
	private static PointF savedFocus = new PointF(0, 0);
	private static PointF savedOffset = new PointF(0, 0);

	private static Matrix tmpMatrix = new Matrix();

	/**
	 * Rotation goes to 0 and maxScale to 1, unlike the field initialisers; view size, regions and
	 * the saved snapshot are kept.
	 */
	public static void reset() {
		rotation = 0;
		scale = 1;
		maxScale = 1;
		origin = new PointF(0, 0);
		focus = new PointF(0, 0);
		offset = new PointF(0, 0);
	}

	public static double getMaxScale() {
		return maxScale;
	}

	public static PointF getFocus() {
		return focus;
	}

	public static PointF getOffset() {
		return offset;
	}

	public static void setMaxScale(double max_scale) {
		maxScale = max_scale;
	}

	public static PointF getOrigin() {
		return origin;
	}

	public static void setOrigin(PointF origin) {
		ViewTransform.origin = origin;
	}

	public static PointF getViewSize() {
		return viewSize;
	}

	public static void setViewSize(PointF viewSize) {
		ViewTransform.viewSize = viewSize;
		// The outer region is the view grown by 30 px on each side; a 1080x1920 view gives
		// -30..1110 by -30..1950. The inner region is shrunk by 30 instead.
		outerRegion.minX = -30;
		outerRegion.minY = -30;
		outerRegion.maxX = ViewTransform.viewSize.x + 30;
		outerRegion.maxY = ViewTransform.viewSize.y + 30;

		innerRegion.minX = 30;
		innerRegion.minY = 30;
		innerRegion.maxX = ViewTransform.viewSize.x - 30;
		innerRegion.maxY = ViewTransform.viewSize.y - 30;
	}

	/**
	 * Adds the drag from p1 to p2 to the offset in a new PointF, then makes focus refer to that
	 * same instance.
	 */
	public static void pan(PointF p1, PointF p2) {
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		PointF d = new PointF(offset.x + dx, offset.y + dy);
		ViewTransform.setOffset(d);
		ViewTransform.setFocus(offset);
	}

	public static void setFocus(PointF focus) {
		ViewTransform.focus = focus;
	}

	/**
	 * Uses only the first two rows of the 3x3 values, so perspective terms are ignored; the result
	 * is written back into screenPoint, which is also returned.
	 */
	public static PointF transformPoint(PointF screenPoint, Matrix matrix) {
		float[] coords = new float[9];
		matrix.getValues(coords);
		float px = screenPoint.x;
		float py = screenPoint.y;
		float rpx = coords[0] * px + coords[1] * py + coords[2];
		float rpy = coords[3] * px + coords[4] * py + coords[5];
		screenPoint.x = rpx;
		screenPoint.y = rpy;
		return screenPoint;
	}

	public static float distance(PointF p1, PointF p2) {
		return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
				* (p1.y - p2.y));
	}

	/**
	 * preConcat makes the last added step act first: a point is scaled by 1/scale, moved so the
	 * view centre sits at zero, rotated, moved back, then shifted by offset. With scale 2,
	 * rotation 0 and offset (10, 0), map point (100, 50) lands at (60, 25).
	 */
	public static Matrix buildMatrix() {
		Matrix m = new Matrix();
		m.setTranslate(offset.x, offset.y);
		tmpMatrix.setTranslate(viewSize.x / 2, viewSize.y / 2);
		m.preConcat(tmpMatrix);
		tmpMatrix.setRotate((float) Math.toDegrees(rotation));
		m.preConcat(tmpMatrix);
		tmpMatrix.setTranslate(-viewSize.x / 2, -viewSize.y / 2);
		m.preConcat(tmpMatrix);
		tmpMatrix.setScale((float) (1 / scale), (float) (1 / scale));
		m.preConcat(tmpMatrix);
		return m;
	}

	public static Matrix applyMatrix(Canvas canvas) {
		Matrix matrix = buildMatrix();
		canvas.setMatrix(matrix);
		return matrix;
	}

	public static void setRotation(double rotation) {
		ViewTransform.rotation = rotation;
	}

	public static double getRotation() {
		return rotation;
	}

	public static boolean zoomBy(double zoom_scale) {
		// The step is added, not multiplied: scale 1.0 zoomed by 0.5 becomes 1.5.
		return setScale(getScale() + zoom_scale);
	}

	/** Returns false when the scale exceeds the maximum or was clamped to the minimum. */
	public static boolean setScale(double scale) {
		boolean result = false;
		boolean accepted = false;
		if (scale <= maxScale) {
			ViewTransform.scale = scale;
			accepted = true;
		}
		// The lower bound is checked on the stored value: with max 3, setScale(0.05) stores 0.1
		// and returns false, and setScale(4) leaves the scale unchanged and returns false.
		if (ViewTransform.scale < 0.1) {
			ViewTransform.scale = 0.1;
		}
		else {
			result = accepted;
		}
		return result;
	}

	public static double getScale() {
		return scale;
	}

	/**
	 * Keeps references to the current points, not copies. The setters and pan swap in new objects
	 * rather than changing them, so the snapshot holds the old values unless a caller changes a
	 * point it got from a getter.
	 */
	public static void saveState() {
		savedRotation = rotation;
		savedScale = scale;
		savedOrigin = ViewTransform.origin;
		savedFocus = ViewTransform.focus;
		savedOffset = ViewTransform.offset;
	}

	public static void restoreState() {
		rotation = savedRotation;
		scale = savedScale;
		origin = savedOrigin;
		focus = savedFocus;
		offset = savedOffset;
	}

	/**
	 * Same mapping as transformPoint, but into a new PointF, leaving pt unchanged.
	 */
	public static PointF mapPoint(PointF pt, Matrix matrix) {
		PointF result = new PointF();
		float[] coords = new float[9];
		matrix.getValues(coords);
		float px = pt.x;
		float py = pt.y;
		float rpx = coords[0] * px + coords[1] * py + coords[2];
		float rpy = coords[3] * px + coords[4] * py + coords[5];
		result.x = rpx;
		result.y = rpy;
		return result;
	}

	/**
	 * Builds a fresh matrix from the current state, so the result tracks changes without a call to
	 * applyMatrix.
	 */
	public static PointF transformToScreen(PointF point) {
		PointF result = new PointF();
		float[] coords = new float[9];
		Matrix m = buildMatrix();
		m.getValues(coords);
		result.x = coords[0] * point.x + coords[1] * point.y + coords[2];
		result.y = coords[3] * point.x + coords[4] * point.y + coords[5];
		return result;
	}

	public static void setOffset(PointF offset) {
		ViewTransform.offset = offset;
	}

	/**
	 * True for points within 30 px outside the view, the test used to skip drawing markers that
	 * fall off screen.
	 */
	public static boolean inOuterRegion(PointF point) {
		return outerRegion.contains(point.x, point.y);
	}

	public static boolean inInnerRegion(PointF point) {
		return innerRegion.contains(point.x, point.y);
	}

	public static void resetCanvas(Canvas canvas) {
		// The identity matrix makes later drawing use raw pixel coordinates.
		canvas.setMatrix(new Matrix());
	}
}
