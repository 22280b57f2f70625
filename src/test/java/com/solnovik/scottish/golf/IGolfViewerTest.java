/*
 * Starts IGolfViewer on the sample course and checks the hole and par labels and the renderer. It
 * also checks how a broken course_info.json or shapes file is handled, the font cache, and the
 * units button's cycle.
 */
package com.solnovik.scottish.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.widget.TextView;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.TypefaceCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IGolfViewerTest extends ViewerTestBase {
	private JSONObject info() throws Exception {
		return new JSONObject(read(COURSE, "course_info.json"));
	}

	@Test
	public void startShowsTheHoleItsParAndItsMap() throws Exception {
		// Setting currentHole to 1 makes the viewer open on Hole 1.
		start(read(COURSE, "shapes_json.txt"), info().put("currentHole", 1));

		assertEquals("Hole 1", text(R.id.holeLabel));
		assertEquals("Par 4", text(R.id.parLabel));
		assertNotNull(Globals.renderer);
	}

	@Test
	public void aBrokenCourseInfoFileLeavesTheParBlankAndTheGreenDistancesHidden() throws Exception {
		// With a course_info.json that is not JSON, the par is blank; after a hole change and a
		// fix, no front distance appears.
		start(read(COURSE, "shapes_json.txt"), "not json");
		assertEquals("Hole 1", text(R.id.holeLabel));
		assertEquals("", text(R.id.parLabel));

		click(R.id.nextHole);
		fix(56.30133, -2.79735);
		assertEquals("Hole 2", text(R.id.holeLabel));
		assertNull(text(R.id.frntDistLabel));
	}

	@Test
	public void calloutAndRingFontsComeFromTheAppsAssets() throws Exception {
		start(COURSE);

		for (String name : new String[] { "SegoeWP.ttf", "SegoeWP-Bold.ttf" }) {
			Typeface face = TypefaceCache.instance().getTypeface(name);
			assertNotNull(name, face);
			// A second request for the same font gives the very same Typeface, so the cache keeps
			// it.
			assertSame(face, TypefaceCache.instance().getTypeface(name));
		}
	}

	@Test
	public void unitsButtonCyclesYardsMetresPaces() throws Exception {
		start(COURSE);
		TextView units = viewer.findViewById(R.id.yardageBtn);
		assertEquals("Units: yards", units.getText().toString());

		// Each click moves to the next unit, and after paces it wraps back to yards.
		click(R.id.yardageBtn);
		assertEquals("Units: metres", units.getText().toString());
		click(R.id.yardageBtn);
		assertEquals("Units: paces", units.getText().toString());
		click(R.id.yardageBtn);
		assertEquals("Units: yards", units.getText().toString());
	}

	@Test
	public void aBrokenOrMissingShapesFileIsCaughtAndTheCourseKept() throws Exception {
		start(COURSE);

		// The shapes file is first not JSON and then missing. Both loads fail without disturbing
		// the course already loaded, which stays on Hole 2 with three greens.
		writeFile("shapes_json.txt", "not json");
		viewer.loadShapesData();
		app().deleteFile("shapes_json.txt");
		viewer.loadShapesData();

		assertEquals("Hole 2", text(R.id.holeLabel));
		assertEquals(3, Globals.currentCourse.getLayer("Green").size());
	}
}
