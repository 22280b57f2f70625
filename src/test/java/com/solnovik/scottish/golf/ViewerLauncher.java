package com.solnovik.scottish.golf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine, with Robolectric as the device (README):
 * mvn -q test -Dtest=ViewerLauncher -Dcourse=stubs/course -Dsteps="nextHole;gps:LAT,LON" -Dshot=target/viewer.png
 * Steps, separated by ';': a button's id (prevHole, nextHole, overlayBtn, yardageBtn, segmentBtn,
 * autoscaleBtn), gps:LAT,LON, drag:X1,Y1,X2,Y2 on the map, pinch:in or pinch:out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerLauncher extends ViewerTestBase {
	@Test
	public void run() throws Exception {
		start(new File(System.getProperty("course", COURSE.getPath())));
		show("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			String[] parts = step.split(":", 2);
			String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
			switch (parts[0]) {
			case "gps": fix(Double.parseDouble(args[0]), Double.parseDouble(args[1])); break;
			case "drag": drag(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3])); break;
			case "pinch": pinch(args[0].equals("out")); break;
			default: click(viewer.getResources().getIdentifier(step, "id", viewer.getPackageName()));
			}
			show(step);
		}
		String shot = System.getProperty("shot", "");
		if (!shot.isEmpty()) {
			try (FileOutputStream out = new FileOutputStream(shot)) {
				frame().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen written to " + shot);
		}
	}

	/** Draws the screen, as the device shows a frame after each input; the map caches what it paints. */
	private Bitmap frame() {
		View screen = viewer.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void show(String step) {
		frame();
		System.out.println("[" + step + "] " + text(R.id.holeLabel) + " | " + text(R.id.parLabel)
				+ " | front " + text(R.id.frntDistLabel) + " | back " + text(R.id.backDistLabel)
				+ " | pin " + text(R.id.frntPinLabel) + " " + text(R.id.sidePinLabel) + " " + text(R.id.pinUnitsLabel)
				+ " | " + ((TextView)viewer.findViewById(R.id.yardageBtn)).getText());
	}
}
