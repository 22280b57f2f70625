package com.solnovik.scottish.golf;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elritor.iGolf.Globals;
import com.elritor.iGolf.viewer.Callouts;
import com.elritor.iGolf.viewer.GPSMapView;
import com.elritor.iGolf.viewer.Overlay;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's and the user's part of a run: puts a course where IGolfViewer reads it, grants
 * the location permission, starts the activity and hands it touches, clicks and GPS fixes.
 */
public abstract class ViewerTestBase {
	protected static final File COURSE = new File("stubs/course");

	protected IGolfViewer viewer;

	protected static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	/** Writes one of the app's internal files, as a download of the course would. */
	protected static void writeFile(String name, String data) throws Exception {
		try (FileOutputStream out = app().openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(data.getBytes("UTF-8"));
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts IGolfViewer on the given course files, lays it out and lets its downloads finish. */
	protected IGolfViewer start(String shapes, JSONObject info) throws Exception {
		return start(shapes, info.toString());
	}

	protected IGolfViewer start(String shapes, String info) throws Exception {
		writeFile("shapes_json.txt", shapes);
		writeFile("course_info.json", info);
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// As in a fresh process: no course store or renderer yet, callouts and rings at their defaults.
		Globals.currentCourse = null;
		Globals.renderer = null;
		Callouts.configureCallouts(false, false);
		Overlay.setShowOverlay(true);
		viewer = Robolectric.buildActivity(IGolfViewer.class).setup().get();
		settle();
		return viewer;
	}

	protected IGolfViewer start(File course) throws Exception {
		return start(read(course, "shapes_json.txt"), new JSONObject(read(course, "course_info.json")));
	}

	/** Waits for background tasks, then runs what they posted to the main thread. */
	protected void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor)AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 500 && quiet < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(10);
		}
	}

	protected String text(int id) {
		TextView view = viewer.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	protected GPSMapView map() {
		return viewer.findViewById(R.id.GPSMapView);
	}

	protected void click(int id) throws Exception {
		viewer.findViewById(id).performClick();
		settle();
	}

	/** Hands a GPS fix to the location manager, as the device's receiver does. */
	protected void fix(double lat, double lon) throws Exception {
		// The app asks for a fix at most every 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(3);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager)app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		settle();
	}

	/** One finger from (x1, y1) to (x2, y2) on the map, in the map's own pixels. */
	protected void drag(float x1, float y1, float x2, float y2) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		touch(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x2, y2, 0));
		settle();
	}

	/** Two fingers about the map's centre, moving apart (out) or together (in). */
	protected void pinch(boolean out) throws Exception {
		float cx = map().getWidth() / 2f, cy = map().getHeight() / 2f;
		float from = out ? 60 : 300, to = out ? 300 : 60;
		long t = SystemClock.uptimeMillis();
		touch(pinchEvent(t, t, MotionEvent.ACTION_DOWN, cx, cy, from, 1));
		touch(pinchEvent(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from, 2));
		for (int i = 1; i <= 8; i++) {
			// The view takes one zoom step a frame, so the screen is drawn between moves.
			map().draw(new Canvas(Bitmap.createBitmap(map().getWidth(), map().getHeight(), Bitmap.Config.ARGB_8888)));
			touch(pinchEvent(t, t + i * 20, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 8, 2));
		}
		touch(pinchEvent(t, t + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to, 2));
		touch(pinchEvent(t, t + 220, MotionEvent.ACTION_UP, cx, cy, to, 1));
		settle();
	}

	private static MotionEvent pinchEvent(long down, long time, int action, float cx, float cy, float gap, int count) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = cx + (i == 0 ? -gap : gap) / 2;
			coords[i].y = cy;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void touch(MotionEvent event) {
		map().dispatchTouchEvent(event);
		event.recycle();
	}
}
