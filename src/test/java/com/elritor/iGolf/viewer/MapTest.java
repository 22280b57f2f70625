/*
 * Drives the IGolfViewer map over the sample course: hole stepping, GPS fixes and their green
 * distances, callout lines through the target to the flag, drag, pan and pinch, distance rings,
 * hole overlays and renderer replacement. Expected points come from mapPoint, which projects the
 * course's own shape data through GeoMath, so no pixel values are hard-coded. Callouts,
 * ViewTransform and Globals are static, so each check reads the state that start and the earlier
 * gestures left behind.
 */
package com.elritor.iGolf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;

import com.elritor.iGolf.Globals;
import com.solnovik.scottish.golf.R;
import com.solnovik.scottish.golf.ViewerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends ViewerTestBase {
	/** Where the map puts the sample course's point of a hole's layer, as the viewer projects it. */
	static PointF mapPoint(int hole, String layer) throws Exception {
		// hole is a zero-based index into the Hole array. The first shape's Points string holds
		// lon-lat pairs, split on spaces and commas, so lonLat[0] and lonLat[1] are the first
		// point's longitude and latitude.
		String[] lonLat = new JSONObject(read(COURSE, "shapes_json.txt")).getJSONObject("vectorGPSObject")
				.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(hole).getJSONObject(layer)
				.getJSONObject("Shapes").getJSONArray("Shape").getJSONObject(0).getString("Points").split("[ ,]");
		return GeoMath.toScreenPoint(Math.toRadians(Double.parseDouble(lonLat[0])), Math.toRadians(Double.parseDouble(lonLat[1])));
	}

	@Test
	public void opensOnTheCoursesCurrentHoleAndStaysWithinItsHoles() throws Exception {
		// The sample course opens on hole index 1, shown as Hole 2, with the flag on that hole's
		// green centre.
		start(COURSE);
		assertEquals("Hole 2", text(R.id.holeLabel));
		assertEquals("Par 4 / 5", text(R.id.parLabel));
		assertEquals(mapPoint(1, "Greencenter"), Callouts.getFlag());

		click(R.id.prevHole);
		// The second click finds no hole before the first, so the label stays at Hole 1. Likewise,
		// the third nextHole below leaves the view on Hole 3.
		click(R.id.prevHole);
		assertEquals("Hole 1", text(R.id.holeLabel));
		assertEquals(mapPoint(0, "Greencenter"), Callouts.getFlag());

		for (int i = 0; i < 3; i++)
			click(R.id.nextHole);
		assertEquals("Hole 3", text(R.id.holeLabel));
		assertEquals("Par 3", text(R.id.parLabel));
		assertEquals(mapPoint(2, "Greencenter"), Callouts.getFlag());

		// A new layout, as on rotation, keeps the hole.
		map().layout(0, 0, map().getWidth(), map().getHeight() - 100);
		// getCurrentHole is zero-based, so 2 is the Hole 3 on the label.
		assertEquals(2, Globals.currentCourse.getCurrentHole());
		assertEquals(mapPoint(2, "Greencenter"), Callouts.getFlag());
	}

	@Test
	public void gpsFixMovesThePlayerAndShowsGreenDistancesWithin700Yards() throws Exception {
		start(COURSE);
		JSONObject green = new JSONObject(read(COURSE, "course_info.json")).getJSONArray("GPSList").getJSONObject(1);
		// At 111195 m per degree of latitude, the fix lies 140.5 m due south of the front of green
		// index 1.
		double lat = green.getDouble("frontLat") - 140.5 / 111195.0, lon = green.getDouble("frontLon");
		float[] front = new float[1], back = new float[1];
		Location.distanceBetween(lat, lon, green.getDouble("frontLat"), lon, front);
		Location.distanceBetween(lat, lon, green.getDouble("backLat"), green.getDouble("backLon"), back);

		fix(lat, lon);
		// Labels hold yards, expected as metres times 1.0936, with 2 yards of slack.
		assertEquals(front[0] * 1.0936, yards(R.id.frntDistLabel), 2);
		assertEquals(back[0] * 1.0936, yards(R.id.backDistLabel), 2);
		assertEquals(GeoMath.toScreenPoint(Math.toRadians(lon), Math.toRadians(lat)), Callouts.getPos());

		// The next hole's green distances follow the hole change from the same fix.
		click(R.id.nextHole);
		green = new JSONObject(read(COURSE, "course_info.json")).getJSONArray("GPSList").getJSONObject(2);
		Location.distanceBetween(lat, lon, green.getDouble("frontLat"), green.getDouble("frontLon"), front);
		// The app's sphere and the ellipsoid differ by under 1%.
		assertEquals(front[0] * 1.0936, yards(R.id.frntDistLabel), 4);

		// 700 m further south, the front is about 840 m (over 900 yards) away, so both labels are
		// hidden and text returns null.
		fix(lat - 700 / 111195.0, lon);
		assertNull(text(R.id.frntDistLabel));
		assertNull(text(R.id.backDistLabel));
	}

	private int yards(int label) {
		return Integer.parseInt(text(label).replaceAll("[^0-9]", ""));
	}

	/** A screen that notes the callout lines, figures and ring arcs drawn on it. */
	static class Screen extends Canvas {
		/**
		 * lines counts drawLine calls and linePaint keeps the last paint. rings counts drawPath
		 * calls and pathStyle keeps the last style. figures collects each drawn text. No override
		 * calls super.
		 */
		int lines, rings;
		Paint linePaint;
		Paint.Style pathStyle;
		List<String> figures = new ArrayList<>();

		Screen() {
			super(Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			lines++;
			linePaint = paint;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			figures.add(text);
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			rings++;
			pathStyle = paint.getStyle();
		}
	}

	private Screen draw() {
		Screen screen = new Screen();
		map().draw(screen);
		return screen;
	}

	@Test
	public void calloutsRunFromTheTeeThroughTheTargetToTheFlag() throws Exception {
		start(COURSE);
		PointF tee = mapPoint(1, "Centralpath"), flag = mapPoint(1, "Greencenter");

		assertEquals(tee, Callouts.getPos());
		assertEquals(flag, Callouts.getFlag());
		// Before any fix, the player point is the tee (the first Centralpath point), and the
		// target sits exactly halfway to the flag.
		assertEquals(new PointF((tee.x + flag.x) / 2, (tee.y + flag.y) / 2), Callouts.getClick());
		Screen screen = draw();
		assertEquals(2, screen.lines);
		assertEquals(2, screen.figures.size());

		click(R.id.segmentBtn);
		screen = draw();
		assertEquals(1, screen.lines);
		assertEquals(1, screen.figures.size());
	}

	@Test
	public void draggingNearTheTargetMovesItElsewherePansAndPinchingZooms() throws Exception {
		start(COURSE);
		List<String> figures = draw().figures;
		PointF target = ViewTransform.transformToScreen(Callouts.getClick());

		// A drag that starts on the target carries it by the finger's 120 by 40 px, within 2 px,
		// and changes the figures drawn.
		drag(target.x, target.y, target.x + 120, target.y + 40);
		PointF moved = ViewTransform.transformToScreen(Callouts.getClick());
		assertEquals(target.x + 120, moved.x, 2);
		assertEquals(target.y + 40, moved.y, 2);
		assertNotEquals(figures, draw().figures);

		PointF offset = new PointF(ViewTransform.getOffset().x, ViewTransform.getOffset().y);
		PointF targetBefore = Callouts.getClick();
		// Started at (100, 100), away from the target, the drag pans the offset by (60, 80) and
		// keeps the very same target object.
		drag(100, 100, 160, 180);
		assertEquals(offset.x + 60, ViewTransform.getOffset().x, 0.01);
		assertEquals(offset.y + 80, ViewTransform.getOffset().y, 0.01);
		assertSame(targetBefore, Callouts.getClick());

		double scale = ViewTransform.getScale();
		pinch(true);
		// Each pinch is followed by a draw, since the view takes one zoom step per frame.
		draw();
		assertTrue(ViewTransform.getScale() < scale - 0.1);
		scale = ViewTransform.getScale();
		pinch(false);
		draw();
		assertTrue(ViewTransform.getScale() > scale + 0.1);

		map().setEnableUserInput(false);
		offset = ViewTransform.getOffset();
		drag(100, 100, 160, 180);
		assertSame(offset, ViewTransform.getOffset());
	}

	@Test
	public void overlayButtonTogglesTheDistanceRings() throws Exception {
		start(COURSE);
		assertEquals(5, draw().rings);

		click(R.id.overlayBtn);
		assertEquals(0, draw().rings);
		click(R.id.overlayBtn);
		assertEquals(5, draw().rings);
	}

	@Test
	public void withAutoScaleAFixAfterADragPutsTheTargetBackBetweenPlayerAndFlag() throws Exception {
		start(COURSE);
		click(R.id.autoscaleBtn);
		PointF target = ViewTransform.transformToScreen(Callouts.getClick());
		drag(target.x, target.y, target.x + 120, target.y);
		// The positions are kept as objects, so the checks below can tell that the player point
		// was not replaced.
		PointF player = Callouts.getPos(), flag = Callouts.getFlag();
		Thread.sleep(2100);

		// A fix too far off to move the marker still resets the target when auto scale is on.
		fix(57.0, -2.8);
		assertSame(player, Callouts.getPos());
		assertEquals(new PointF((player.x + flag.x) / 2, (player.y + flag.y) / 2), Callouts.getClick());
	}

	@Test
	public void anOverlayHoldsAPointOfAnyOfItsShapesAndFillsAfterAStroke() throws Exception {
		start(COURSE);
		HoleOverlay perimeter = new HoleOverlay();
		// Perimeters load as polygons so containsPoint can test them. Hole -1 asks about any hole:
		// green 3's centre lies in some perimeter, but not in that of hole index 0.
		perimeter.setUsePolygons(true);
		perimeter.load(app(), Globals.currentCourse.getLayer("Perimeter"), Textures.getTexPerimeter(), true);
		PointF green3 = mapPoint(2, "Greencenter");
		assertTrue(perimeter.containsPoint(-1, green3.x, green3.y));
		assertFalse(perimeter.containsPoint(0, green3.x, green3.y));

		Screen screen = new Screen();
		perimeter.drawStroke(-1, screen);
		perimeter.drawFill(-1, screen);
		// The last painted path sets pathStyle, so FILL shows that the fill came after the stroke.
		assertEquals(Paint.Style.FILL, screen.pathStyle);
	}

	@Test
	public void calloutLinesTakeTheSetColourAndWidth() throws Exception {
		start(COURSE);
		try {
			Callouts.setLineColor(Color.BLUE);
			Callouts.setLineWidth(7);
			Paint paint = draw().linePaint;
			assertEquals(Color.BLUE, paint.getColor());
			assertEquals(7f, paint.getStrokeWidth(), 0);
		} finally {
			// Callouts keeps these settings statically, so they are put back to red and 2 even
			// when an assertion fails.
			Callouts.setLineColor(Color.RED);
			Callouts.setLineWidth(2);
		}
	}

	@Test
	public void releasedRendererMakesWayForTheNextHole() throws Exception {
		start(COURSE);
		CourseRenderer released = Globals.renderer;
		// Once its overlay is released, the next hole change builds a new renderer, which still
		// places the flag and draws both callout lines.
		released.overlay.release();

		click(R.id.nextHole);
		assertNotSame(released, Globals.renderer);
		assertEquals(mapPoint(2, "Greencenter"), Callouts.getFlag());
		assertEquals(2, draw().lines);
	}
}
