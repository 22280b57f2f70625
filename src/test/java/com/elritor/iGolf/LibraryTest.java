/*
 * Checks two helpers: the Globals singleton's distance from the current position, in yards or
 * metres and capped at 999 when asked, and the JSONParserBase getters, which fall back to false,
 * zero, null or an empty list for null or missing keys.
 */
package com.elritor.iGolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Test
	public void distanceToGivesYardsOrMetersCappedOnRequest() {
		Globals globals = Globals.instance();
		globals.setLatitude(56.3);
		globals.setLongitude(-2.8);
		Location near = new Location("gps"), far = new Location("gps");
		near.setLatitude(56.301);
		near.setLongitude(-2.8);
		far.setLatitude(56.32);
		far.setLongitude(-2.8);
		// Expected values come from Android's own distanceTo. 0.001° of latitude is about 111 m,
		// which is about 121 yards.
		float meters = globals.getCurrentLocation().distanceTo(near);
		try {
			assertEquals((int)(meters * 1.09361f), (int)globals.distanceTo(near, false));
			// 56.32 lies about 0.02°, or some 2,220 m (about 2,400 yards), north. The capped call
			// gives 999, while the uncapped call on the next line gives the full figure.
			assertEquals(999, (int)globals.distanceTo(56.32, -2.8, true));
			assertEquals((int)(globals.getCurrentLocation().distanceTo(far) * 1.09361f), (int)globals.distanceTo(far, false));

			globals.setMetrics(Globals.Metrics.Meters);
			assertEquals((int)meters, (int)globals.distanceTo(near, true));
		} finally {
			// Metrics live in the shared singleton, so they go back to yards even when an
			// assertion fails.
			globals.setMetrics(Globals.Metrics.Yards);
		}
	}

	/**
	 * An empty subclass gives the test an instance whose inherited getters it can call.
	 */
	private static class Parser extends JSONParserBase {
	}

	@Test
	public void jsonGettersDefaultForMissingOrNullKeysAndReadBooleansFromNumbers() throws Exception {
		Parser parser = new Parser();
		JSONObject json = new JSONObject("{\"yes\":true,\"one\":1,\"zero\":0,\"none\":null,\"int\":7,\"double\":2.5,"
				+ "\"long\":12345678901,\"text\":\"x\",\"object\":{},\"array\":[1,2]}");

		// A boolean key may also hold a number: 1 reads as true and 0 as false.
		assertTrue(parser.getBoolean(json, "yes"));
		assertTrue(parser.getBoolean(json, "one"));
		assertFalse(parser.getBoolean(json, "zero"));
		assertFalse(parser.getBoolean(json, "none"));
		assertFalse(parser.getBoolean(json, "missing"));
		assertEquals(7, parser.getInt(json, "int"));
		assertEquals(0, parser.getInt(json, "none"));
		assertEquals(2.5, parser.getDouble(json, "double"), 0);
		assertEquals(0, parser.getDouble(json, "missing"), 0);
		assertEquals(12345678901L, parser.getLong(json, "long"));
		assertEquals(0, parser.getLong(json, "none"));
		assertEquals("x", parser.getString(json, "text"));
		assertNull(parser.getString(json, "none"));
		assertEquals(0, parser.getObject(json, "object").length());
		assertNull(parser.getObject(json, "missing"));
		assertNull(parser.getArray(json, "none"));

		// parseArray maps each element through the lambda; a missing key gives an empty list, not
		// null.
		assertEquals(Arrays.asList(10, 20), parser.parseArray(json, "array", item -> (Integer)item * 10));
		assertTrue(parser.parseArray(json, "missing", item -> item).isEmpty());
	}
}
