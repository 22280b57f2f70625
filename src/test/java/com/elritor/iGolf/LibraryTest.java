package com.elritor.iGolf;

import static org.junit.Assert.assertEquals;

import android.location.Location;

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
		float meters = globals.getCurrentLocation().distanceTo(near);
		try {
			assertEquals((int)(meters * 1.09361f), (int)globals.distanceTo(near, false));
			assertEquals(999, (int)globals.distanceTo(56.32, -2.8, true));
			assertEquals((int)(globals.getCurrentLocation().distanceTo(far) * 1.09361f), (int)globals.distanceTo(far, false));

			globals.setMetrics(Globals.Metrics.Meters);
			assertEquals((int)meters, (int)globals.distanceTo(near, true));
		} finally {
			globals.setMetrics(Globals.Metrics.Yards);
		}
	}
}
