/*
 * Two-state icon drawn at a fixed position from one of two bitmaps. init loads both and must run
 * before draw or hitTest. Each touch passed to hitTest selects the icon when inside the enlarged
 * hit area and deselects it otherwise, and draw picks the bitmap from that state.
 */
package com.elritor.iGolf.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;

public class ToggleIcon {
	private Paint paint;
	private boolean selected;
	private Point position;

	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;

	/**
	 * Both streams are closed in finally, and close failures are ignored; the icon starts
	 * unselected.
	 */
	void init(int normal_icon_rid, int selected_icon_rid, Point position, Context context) {
		paint = new Paint();
		this.position = position;
		InputStream is = context.getResources().openRawResource(normal_icon_rid);
		try {
			normalBitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		is = context.getResources().openRawResource(selected_icon_rid);
		try {
			selectedBitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		setSelected(false);
	}

	public void draw(Canvas canvas) {
		Bitmap bitmap = isSelected() ? selectedBitmap : normalBitmap;
		canvas.drawBitmap(bitmap, position.x,
				position.y, paint);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The hit area grows by 0.7 times the bitmap width on each side: a 40x40 icon at (100, 100)
	 * accepts x and y strictly between 72 and 168.
	 */
	public boolean hitTest(int x, int y) {
		boolean result = false;
		int w = normalBitmap.getWidth();
		int h = normalBitmap.getHeight();
		int mw = (int)(normalBitmap.getWidth() * 1.4);
		int mh = (int)(normalBitmap.getWidth() * 1.4);

		if (x > position.x - mw / 2 && x < position.x + w + mw / 2
				&& y > position.y - mh / 2 && y < position.y + h + mh / 2) {
			result = true;
		}

		setSelected(result);

		return isSelected();
	}

	public void deselect() {
		setSelected(false);
	}
}
