/*
 * Named target points; parse needs an exact constant name and throws otherwise, and all returns a
 * fresh copy.
 */
package com.elritor.iGolf.viewer;

public enum TargetPoint {
	FRONT, CENTER, BACK, CUSTOMPOINT1, CUSTOMPOINT2, CUSTOMPOINT3, CUSTOMPOINT4;

	public static TargetPoint parse(String s) {
		return Enum.valueOf(TargetPoint.class, s);
	}
	
	public static TargetPoint[] all() {
		return values().clone();
	}
}
