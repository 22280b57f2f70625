/*
 * Exercises the course model without a screen. CourseGPSVectorDetailsModel parses vector shapes
 * into the HoleShapeStore in Globals.currentCourse. The store also keeps per-hole custom points,
 * tee ranges, boundaries and formatted distances. The TargetPoint, TeeType and GeoMath helpers are
 * covered as well.
 */
package com.elritor.iGolf.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.dal.CourseGPSDetailsModel;
import com.elritor.iGolf.dal.CourseGPSVectorDetailsModel;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewerModelTest {
	/**
	 * Wraps a points string in the Shapes/Shape/Points nesting the parser reads, one shape per
	 * layer.
	 */
	private static JSONObject layer(String points) throws Exception {
		return new JSONObject().put("Shapes", new JSONObject().put("Shape", new JSONArray().put(new JSONObject().put("Points", points))));
	}

	@Test
	public void shapesLoadByLayerOptionalSectionsMaySkipAndAHoleMissingARequiredOneEndsTheLoad() throws Exception {
		JSONObject hole = new JSONObject();
		for (String name : new String[] { "Perimeter", "Centralpath", "Green", "Greencenter", "Teebox" })
			hole.put(name, layer("1 2,3 4"));
		JSONObject broken = new JSONObject(hole.toString());
		broken.remove("Green");
		JSONObject course = new JSONObject().put("Background", layer("10 20,11 21")).put("water", layer("5 6"))
				.put("Water", layer("5 6,7 8,9 10")).put("Holes", new JSONObject().put("Hole", new JSONArray().put(hole).put(broken).put(hole)));
		// An empty store is installed before parsing; the parsed shapes are then read back from
		// Globals.currentCourse.
		Globals.currentCourse = new HoleShapeStore();

		CourseGPSVectorDetailsModel.instance().parse(new JSONObject().put("vectorGPSObject", course));

		HoleShapeStore store = Globals.currentCourse;
		ShapePolygon background = (ShapePolygon)store.getLayer("background").get(0);
		// Points are kept flat as lon, lat pairs, so four numbers make pointCount 2. Layer lookup
		// ignores case, as background and WATER show.
		assertArrayEquals(new double[] { 10, 20, 11, 21 }, background.points, 0);
		assertEquals(2, background.pointCount);
		assertEquals(3, ((ShapePolygon)store.getLayer("WATER").get(0)).pointCount);
		assertNull(store.getLayer("Tree"));
		assertNull(store.getLayer("Fairway"));
		List perimeters = store.getLayer("Perimeter");
		// Hole index 1 lacks Green, so loading stops there. Its Perimeter (holeNumber 1) is
		// already in, but its later layers and the third hole never are, leaving one Green. The
		// hole count is still 3.
		assertEquals(2, perimeters.size());
		assertEquals(1, ((ShapePolygon)perimeters.get(1)).holeNumber);
		assertEquals(1, store.getLayer("Green").size());
		assertEquals(3, CourseGPSDetailsModel.instance().getNumHoles());
		// The current hole is zero-based: 2 is the last of three holes, and 3 is ignored.
		CourseGPSDetailsModel.instance().setCurrentHole(2);
		CourseGPSDetailsModel.instance().setCurrentHole(3);
		assertEquals(2, CourseGPSDetailsModel.instance().getCurrentHole());

		store.addShape(background, "Swamp", 0);
		assertNull(store.getLayer("Swamp"));
	}

	@Test
	public void customPointsColourByCodeAndTeeRangesAndBoundariesAreKeptPerHole() throws Exception {
		HoleShapeStore store = new HoleShapeStore();
		// An unset custom point has a numbered default name and is white; setting a code changes
		// its colour.
		assertEquals("Custom Point 2", store.getCustomName(TargetPoint.CUSTOMPOINT2, 1));
		assertEquals(Color.WHITE, store.getShapeColor(TargetPoint.CUSTOMPOINT1, 1));
		store.setCustomCode("lfb", TargetPoint.CUSTOMPOINT2, 1);
		store.setCustomCode("RFWC", TargetPoint.CUSTOMPOINT3, 18);
		store.setCustomCode("EOF", TargetPoint.CUSTOMPOINT4, 5);
		assertEquals(Color.parseColor("#EBD193"), store.getShapeColor(TargetPoint.CUSTOMPOINT2, 1));
		assertEquals(Color.parseColor("#1962F7"), store.getShapeColor(TargetPoint.CUSTOMPOINT3, 18));
		assertEquals(Color.parseColor("#128912"), store.getShapeColor(TargetPoint.CUSTOMPOINT4, 5));
		// Names exist only for custom points, and holes stop at 18, so FRONT or hole 19 indexes
		// past the arrays.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> store.setCustomName("Dyke", TargetPoint.FRONT, 1));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> store.getCustomName(TargetPoint.CUSTOMPOINT1, 19));

		store.setRangeStart(3, 1, TeeType.WOMEN);
		store.setRangeEnd(9, 1, TeeType.WOMEN);
		assertEquals(9, store.getRangeEnd(1, TeeType.WOMEN));
		// A range start is -1 until it is set, separately for each hole and tee type.
		assertEquals(-1, store.getRangeStart(1, TeeType.MEN));
		assertEquals(-1, store.getRangeStart(2, TeeType.WOMEN));

		// Each boundary string is "lon lat". Hole 2 lands in slot 1 of the private holes array,
		// which is read by reflection.
		store.loadBoundary(2, new JSONArray().put("-2.8 56.3").put("-2.7 56.4"));
		Field holes = HoleShapeStore.class.getDeclaredField("holes");
		holes.setAccessible(true);
		GeoPoint[] boundary = ((HoleData[])holes.get(store))[1].boundary;
		assertEquals(2, boundary.length);
		assertEquals(56.4, boundary[1].latitude, 0);
		assertEquals(-2.7, boundary[1].longitude, 0);
	}

	@Test
	public void distancesAreBlankWithoutAFixDashedForAnUnsetPointAndCappedAt999() {
		HoleShapeStore store = new HoleShapeStore();
		Globals globals = Globals.instance();
		double lat = globals.getLatitude(), lon = globals.getLongitude();
		try {
			globals.setLatitude(200.0);
			// Latitude 200 is no real fix, so nothing is shown. With a fix, an unset point gives
			// "---" and no target gives an empty string.
			assertEquals("", store.formatDistance(TargetPoint.FRONT, 1, true));
			globals.setLatitude(56.3);
			globals.setLongitude(-2.8);
			assertEquals("---", store.formatDistance(TargetPoint.FRONT, 1, true));
			assertEquals("", store.formatTargetDistance(true));

			store.setPointLatitude(56.301, TargetPoint.FRONT, 1);
			store.setPointLongitude(-2.8, TargetPoint.FRONT, 1);
			// 0.001° of latitude is about 111 m, or 121 yards. The point was set for hole 1 only,
			// so hole 2 stays dashed.
			assertEquals("121", store.formatDistance(TargetPoint.FRONT, 1, true));
			assertEquals("111", store.formatDistance(TargetPoint.FRONT, 1, false));
			assertEquals("---", store.formatDistance(TargetPoint.FRONT, 2, true));

			store.setTargetLatitude(56.304);
			store.setTargetLongitude(-2.8);
			// 0.004° is about 445 m, or 486 yards; 56.32 is over 2,000 m away and shows the 999
			// cap.
			assertEquals("486", store.formatTargetDistance(true));
			assertEquals("445", store.formatTargetDistance(false));
			store.setTargetLatitude(56.32);
			assertEquals("999", store.formatTargetDistance(true));
			store.clearTarget();
			assertEquals("", store.formatTargetDistance(true));
		} finally {
			globals.setLatitude(lat);
			globals.setLongitude(lon);
		}
	}

	@Test
	public void pointAndTeeNamesParseAndCentreIsMidBounds() {
		assertEquals(TargetPoint.CUSTOMPOINT3, TargetPoint.parse("CUSTOMPOINT3"));
		assertEquals(TeeType.SENIOR, TeeType.parse("SENIOR"));
		assertThrows(IllegalArgumentException.class, () -> TeeType.parse("senior"));
		TargetPoint[] points = TargetPoint.all();
		points[0] = null;
		// all() hands out a copy: setting an element of one result to null leaves the next result
		// intact.
		assertEquals(7, TargetPoint.all().length);
		assertEquals(TargetPoint.FRONT, TargetPoint.all()[0]);
		assertEquals(TeeType.WOMEN, TeeType.all()[4]);

		// Bounds are passed as longitude, latitude, longitude, latitude. The centre is their
		// midpoint: (56.2 + 56.5) / 2 = 56.35 and (-2.9 + -2.7) / 2 = -2.8.
		GeoMath.setBounds(-2.9, 56.2, -2.7, 56.5);
		GeoPoint centre = GeoMath.getCenter();
		assertEquals(56.35, centre.latitude, 1e-9);
		assertEquals(-2.8, centre.longitude, 1e-9);
	}
}
