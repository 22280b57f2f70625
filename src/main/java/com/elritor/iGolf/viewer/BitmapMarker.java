/*
 * Loads a raw image resource into a Bitmap and draws it centred on a point, scaled around that
 * point, or stretched into a rectangle. load is the only code that fills the bitmap and its size,
 * so instances come from it. The shared Paint also carries a repeating shader of the same image,
 * which lets callers fill or stroke paths with the texture. recycle frees the bitmap and drops the
 * paint, after which getPaint returns null.
 */
package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

public class BitmapMarker {
	private int width;
	private int height;

	private Bitmap bitmap;
	private Paint paint = new Paint();

	private boolean enabled;

	/**
	 * Records the decoded pixel size for the draw methods. The stream is closed in finally even
	 * when decoding throws, and a failure while closing is ignored.
	 */
	static BitmapMarker load(int resource_id, Context context) {
		BitmapMarker bm = new BitmapMarker();

		InputStream is = context.getResources().openRawResource(resource_id);
		try {
			bm.bitmap = BitmapFactory.decodeStream(is);
			bm.width = bm.bitmap.getWidth();
			bm.height = bm.bitmap.getHeight();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// REPEAT on both axes makes any path drawn with getPaint tile the image; bitmap filtering
		// smooths scaled draws.
		BitmapShader shader = new BitmapShader(bm.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bm.getPaint().setShader(shader);
		bm.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		return bm;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Draws the whole image scaled with its centre on point: a 40x20 image at scale 0.5 becomes
	 * 20x10 and spans (x-10, y-5) to (x+10, y+5).
	 */
	public void drawScaled(PointF point, float scale, Canvas canvas) {
		float w = width * scale;
		float h = height * scale;
		PointF d = new PointF(point.x - w / 2, point.y - h / 2);
		canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new RectF(d.x,
				d.y, d.x + w, d.y + h), getPaint());
	}

	public void drawAt(PointF point, Canvas canvas) {
		// Shifting by half the size centres the unscaled image on point.
		PointF d = new PointF(point.x - width / 2.0f, point.y - height / 2.0f);
		canvas.drawBitmap(bitmap, d.x, d.y, getPaint());
	}

	public void drawInRect(Rect rect, Canvas canvas) {
		// The full image is stretched to rect, so its aspect ratio follows rect.
		canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rect,
				getPaint());
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getHeight() {
		return height;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Paint getPaint() {
		return paint;
	}

	public void recycle() {
		paint = null;
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
	}
}
