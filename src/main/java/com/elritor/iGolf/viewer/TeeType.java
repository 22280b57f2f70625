/*
 * Tee categories parsed by exact constant name; all returns a copy callers may change.
 */
package com.elritor.iGolf.viewer;

public enum TeeType {
	PROFESSIONAL, ADVANCED_MEN, MEN, SENIOR, WOMEN;

	public static TeeType parse(String s) {
		return Enum.valueOf(TeeType.class, s);
	}
	
	public static TeeType[] all() {
		return values().clone();
	}
}
