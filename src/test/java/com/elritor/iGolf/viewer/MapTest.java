package com.elritor.iGolf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;
import android.location.Location;

import com.solnovik.scottish.golf.R;
import com.solnovik.scottish.golf.ViewerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends ViewerTestBase {
	/** Where the map puts the sample course's point of a hole's layer, as the viewer projects it. */
	static PointF mapPoint(int hole, String layer) throws Exception {
		String[] lonLat = new JSONObject(read(COURSE, "shapes_json.txt")).getJSONObject("vectorGPSObject")
				.getJSONObject("Holes").getJSONArray("Hole").getJSONObject(hole).getJSONObject(layer)
				.getJSONObject("Shapes").getJSONArray("Shape").getJSONObject(0).getString("Points").split("[ ,]");
		return GeoMath.toScreenPoint(Math.toRadians(Double.parseDouble(lonLat[0])), Math.toRadians(Double.parseDouble(lonLat[1])));
	}

	@Test
	public void opensOnTheCoursesCurrentHoleAndStaysWithinItsHoles() throws Exception {
		start(COURSE);
		assertEquals("Hole 2", text(R.id.holeLabel));
		assertEquals("Par 4 / 5", text(R.id.parLabel));
		assertEquals(mapPoint(1, "Greencenter"), Callouts.getFlag());

		click(R.id.prevHole);
		click(R.id.prevHole);
		assertEquals("Hole 1", text(R.id.holeLabel));
		assertEquals(mapPoint(0, "Greencenter"), Callouts.getFlag());

		for (int i = 0; i < 3; i++)
			click(R.id.nextHole);
		assertEquals("Hole 3", text(R.id.holeLabel));
		assertEquals("Par 3", text(R.id.parLabel));
		assertEquals(mapPoint(2, "Greencenter"), Callouts.getFlag());
	}

	@Test
	public void gpsFixMovesThePlayerAndShowsGreenDistancesWithin700Yards() throws Exception {
		start(COURSE);
		JSONObject green = new JSONObject(read(COURSE, "course_info.json")).getJSONArray("GPSList").getJSONObject(1);
		double lat = green.getDouble("frontLat") - 140.5 / 111195.0, lon = green.getDouble("frontLon");
		float[] front = new float[1], back = new float[1];
		Location.distanceBetween(lat, lon, green.getDouble("frontLat"), lon, front);
		Location.distanceBetween(lat, lon, green.getDouble("backLat"), green.getDouble("backLon"), back);

		fix(lat, lon);
		assertEquals(front[0] * 1.0936, yards(R.id.frntDistLabel), 2);
		assertEquals(back[0] * 1.0936, yards(R.id.backDistLabel), 2);
		assertEquals(GeoMath.toScreenPoint(Math.toRadians(lon), Math.toRadians(lat)), Callouts.getPos());

		fix(lat - 700 / 111195.0, lon);
		assertNull(text(R.id.frntDistLabel));
		assertNull(text(R.id.backDistLabel));
	}

	private int yards(int label) {
		return Integer.parseInt(text(label).replaceAll("[^0-9]", ""));
	}
}
