/*
 * Mutable static switches shared across the app. The licence state is set through setLicenseData
 * and by direct writes to licensed.
 */
package de.peldevel.apk.keeprunning.service;

import java.util.ArrayList;

/**
 * App-wide switches: log switches (off in this build), the licence state set by the licence check,
 * and the positions in Main.pendingList of the kept apps.
 */
public class Flags {
	public static Boolean debug = false;
	public static Boolean debugLog = false;
	public static Boolean logEnabled = false;

	/**
	 * setLicenseData never touches licensed; it has to be set on its own.
	 */
	public static boolean licensed = false;
	public static boolean donate = false;
	public static boolean donated = false;
	public static boolean advanced = false;
	public static boolean extendedFeatures = false;

	/**
	 * Holds positions, not package names, so the entries point at other apps if pendingList is
	 * rebuilt in another order.
	 */
	public static ArrayList<Integer> selectedIndices = new ArrayList<Integer>();

	/**
	 * Any licence data unlocks the donation features; without data they are all off.
	 */
	public static void setLicenseData(final String data) {
		// Example: null and "" both switch all four flags off, and any non-empty string switches
		// all four on. The content of the data is never looked at.
		final boolean hasData = data != null && data.length() > 0;
		donate = hasData;
		donated = hasData;
		advanced = hasData;
		extendedFeatures = hasData;
	}
}
