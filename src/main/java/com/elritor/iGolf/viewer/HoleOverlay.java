/*
 * Holds one layer of course shapes. load projects each polygon's geographic points to screen
 * coordinates, wraps them in HoleShape records with bounds and an optional open Path, and
 * optionally builds geometry polygons for hit tests. The draw methods pick shapes by hole number,
 * where -1 selects every shape, and draw with the texture marker's shared paint, switching its
 * style between fill and stroke. setUsePolygons must be set before load, because load only builds
 * the polygons array when the flag is on and containsPoint reads that array.
 */
package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

import math.geom2d.Point2D;
import math.geom2d.polygon.Polygon2D;
import math.geom2d.polygon.SimplePolygon2D;

public class HoleOverlay {
	private BitmapMarker marker;
	private HoleShape[] shapes;
	private Polygon2D[] polygons;
	private PointF tempPoint = new PointF();
	private boolean usePolygons = false;

	/** Frees up Bitmap memory */
	public void release() {
		if (marker != null) {
			marker.recycle();
			marker = null;
		}
	}

	/**
	 * Only shapes loaded with stroke true have a path; the rest are skipped. marker is used
	 * directly, so load needs a non-zero texture id before any draw.
	 */
	void drawFill(int holeNumber, Canvas canvas) {
		if (shapes == null)
			return;
		for (int i = 0; i < shapes.length; i++) {
			HoleShape shape = shapes[i];
			if (holeNumber == -1 || holeNumber == shape.holeNumber) {
				marker.getPaint().setStyle(Paint.Style.FILL);
				if (shape.path != null)
					canvas.drawPath(shape.path, marker.getPaint());
			}
		}
	}

	/**
	 * A null layer leaves earlier state untouched, and a texture id of 0 keeps the current marker.
	 * Any other call replaces all shapes.
	 */
	void load(Context context, List<ShapePolygon> layer, int textureId,
			boolean stroke) {
		if (layer == null)
			return;
		if (textureId != 0)
			marker = BitmapMarker.load(textureId, context);
		// Arrays are sized to the layer, so index i in shapes, polygons and layer refers to the
		// same polygon; containsPoint depends on that pairing.
		shapes = new HoleShape[layer.size()];

		if (usePolygons) {
			polygons = new SimplePolygon2D[layer.size()];
		}

		for (int i = 0; i < layer.size(); i++) {
			float[] coords = projectPoints(layer.get(i));

			HoleShape hs = new HoleShape(this);
			hs.coords = coords;
			hs.region = new BoundingBox();
			hs.region.fitPoints(hs.coords);
			hs.holeNumber = layer.get(i).holeNumber;
			if (usePolygons) {
				// Coordinates are interleaved x,y pairs, so a 10-float array gives 5 vertices.
				Point2D points[] = new Point2D[coords.length / 2];
				for (int k = 0; k < points.length; k++) {
					points[k] = new Point2D(coords[k * 2 + 0], coords[k * 2 + 1]);
				}
				SimplePolygon2D polygon = new SimplePolygon2D(points);
				polygons[i] = polygon;
			}

			if (stroke) {
				// The path is never closed, so a stroke leaves out the edge from the last vertex
				// back to the first, while a fill closes it implicitly.
				hs.path = new Path();
				for (int q = 0; q < hs.coords.length / 2; q++) {
					float point_x = hs.coords[q * 2 + 0];
					float point_y = hs.coords[q * 2 + 1];
					if (q == 0)
						hs.path.moveTo(point_x, point_y);
					else
						hs.path.lineTo(point_x, point_y);
				}
			}

			shapes[i] = hs;
		}
	}

	public void setUsePolygons(boolean usePolygons) {
		this.usePolygons = usePolygons;
	}

	/**
	 * Returns false when polygons are off or nothing is loaded; x and y are in the same projected
	 * space as coords.
	 */
	boolean containsPoint(int holeNumber, float x, float y) {
		if (!usePolygons)
			return false;
		if (shapes == null)
			return false;
		boolean contains = false;
		// Every shape whose hole matches is tested, until one holds the point.
		for (int i = 0; i < shapes.length; i++) {
			Polygon2D polygon = polygons[i];
			HoleShape shape = shapes[i];
			if ((holeNumber == -1 || holeNumber == shape.holeNumber) && polygon.contains(x, y)) {
				contains = true;
				break;
			}
		}

		return contains;
	}

	float[] projectPoints(ShapePolygon polygon) {
		// points holds pairs in degrees, turned to radians for GeoMath. An odd trailing value is
		// dropped by integer division: 7 values give 3 points and a 6-float array.
		float coords[] = new float[(polygon.points.length / 2) * 2];
		for (int j = 0; j < polygon.points.length / 2; j++) {
			PointF position = GeoMath.toScreenPoint(
					Math.toRadians(polygon.points[j * 2 + 0]),
					Math.toRadians(polygon.points[j * 2 + 1]));
			coords[j * 2 + 0] = position.x;
			coords[j * 2 + 1] = position.y;
		}
		return coords;
	}

	void drawStroke(int holeNumber, Canvas canvas) {
		if (shapes == null)
			return;
		for (int i = 0; i < shapes.length; i++) {
			HoleShape shape = shapes[i];
			if (holeNumber == -1 || holeNumber == shape.holeNumber) {
				// The stroke style stays set on the marker's shared paint after this call;
				// drawFill sets it back to fill.
				marker.getPaint().setStyle(Paint.Style.STROKE);
				if (shape.path != null)
					canvas.drawPath(shape.path, marker.getPaint());
			}
		}
	}

	public HoleShape[] getShapes() {
		return shapes;
	}

	void drawMarkers(int holeNumber, Canvas canvas) {
		if (shapes == null)
			return;
		// Markers shrink as the view scale grows: scale 0.5 gives 0.66, any scale of 1 or more is
		// clamped to 0.33, and any scale of 0.33 or less is clamped to 1.
		float scale = (float) ViewTransform.getScale();
		scale = 1 / scale * 0.33f;
		if (scale < 0.33f)
			scale = 0.33f;
		if (scale > 1)
			scale = 1;

		// One matrix per call maps every vertex to screen pixels; vertices outside the padded view
		// are skipped.
		Matrix matrix = ViewTransform.buildMatrix();

		for (int i = 0; i < shapes.length; i++) {
			HoleShape shape = shapes[i];
			if (holeNumber == -1 || holeNumber == shape.holeNumber) {
				for (int j = 0; j < shape.coords.length / 2; j++) {
					tempPoint.x = shape.coords[j * 2 + 0];
					tempPoint.y = shape.coords[j * 2 + 1];
					// tempPoint is transformed in place and reused, avoiding an allocation per
					// vertex.
					tempPoint = ViewTransform.transformPoint(tempPoint, matrix);
					if (ViewTransform.inOuterRegion(tempPoint))
						marker.drawScaled(tempPoint, scale, canvas);
				}
			}
		}
	}
}
