/*
 * Small mutable 2D float vector whose operations return new vectors and leave the receiver
 * unchanged.
 */
package com.elritor.iGolf.viewer;

import android.graphics.PointF;

public class Vector2 {
	public float x, y;

	public Vector2() {
		x = 0;
		y = 0;
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(PointF pt) {
		x = pt.x;
		y = pt.y;
	}

	float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	Vector2 scaled(float scale) {
		Vector2 result = new Vector2(x, y);
		result.x *= scale;
		result.y *= scale;
		return result;
	}

	Vector2 minus(Vector2 v) {
		Vector2 result = new Vector2(x, y);
		result.x -= v.x;
		result.y -= v.y;
		return result;
	}

	/**
	 * Rescales to the given length: (3, 4) has length 5, so normalizedTo(10) gives (6, 8).
	 */
	Vector2 normalizedTo(float size) {
		Vector2 result = new Vector2(x, y);
		result = result.scaled(1 / result.length());
		result = result.scaled(size);
		return result;
	}
}
