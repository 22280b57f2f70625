/*
 * Runs the course-info stub as a separate Java process and checks what the viewer shows for its
 * answers. These cover server pins with their units, the hole's sponsor image, hidden pins when
 * disabled, and the course's own pins when the answer is not JSON.
 */
package com.solnovik.scottish.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pins and sponsor images through IGolfViewer, from stubs/CourseInfoServer.java on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoServerTest extends ViewerTestBase {
	private static Process server;
	private static File dir;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is given this directory; the sponsor images for holes 1 to 3 are copied in
		// before it starts.
		dir = Files.createTempDirectory("course-info").toFile();
		for (int hole = 1; hole <= 3; hole++)
			Files.copy(new File(COURSE, "sponsor" + hole + ".png").toPath(), new File(dir, "sponsor" + hole + ".png").toPath());
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CourseInfoServer.java", "0", dir.getPath())
				.redirectErrorStream(true).start();
		// Port 0 is passed as the first argument; the port actually in use is read as the last
		// space-separated word of the server's first output line.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	private void startWithPins(String pins) throws Exception {
		// Each test writes its own pins file into the server's directory before starting, and both
		// URLs in the course info point at the server.
		Files.write(new File(dir, "pins_1001.json").toPath(), pins.getBytes("UTF-8"));
		JSONObject info = new JSONObject(read(COURSE, "course_info.json")).put("courseInfoURL", url).put("imageHostURL", url + "/");
		start(read(COURSE, "shapes_json.txt"), info);
	}

	@Test
	public void serverPinsAndTheHolesSponsorImageAreShown() throws Exception {
		startWithPins(read(COURSE, "pins_1001.json"));

		assertEquals("7", text(R.id.frntPinLabel));
		assertEquals("Centre", text(R.id.sidePinLabel));
		assertEquals("metres", text(R.id.pinUnitsLabel));
		ImageView sponsor = viewer.findViewById(R.id.holeSponsor);
		// The sponsor image for the shown hole arrives with a width of 220 px.
		assertEquals(220, ((BitmapDrawable)sponsor.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void disabledPinsAreHidden() throws Exception {
		startWithPins("{\"vms_pins\":{\"unit\":\"Y\",\"positions\":[{\"front\":\"5\",\"side\":\"L\"}],\"disabled\":\"Y\"}}");

		assertNull(text(R.id.pinPosLabel));
		assertNull(text(R.id.frntPinLabel));
		assertNull(text(R.id.sidePinLabel));
		assertNull(text(R.id.pinUnitsLabel));
	}

	@Test
	public void aPinAnswerThatIsNotJsonLeavesTheCoursesOwnPins() throws Exception {
		// A body that is HTML rather than JSON leaves the labels on the course's own 9, R and
		// yards.
		startWithPins("<html>busy</html>");

		assertEquals("9", text(R.id.frntPinLabel));
		assertEquals("R", text(R.id.sidePinLabel));
		assertEquals("yards", text(R.id.pinUnitsLabel));
	}
}
