/*
 * Picks between phone and tablet layouts from the configuration's smallestScreenWidthDp, which is
 * the smaller of the screen's two sides.
 */
package de.peldevel.apk.compat.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Layout checks: the tablet layout is used on screens at least 600dp wide in both directions.
 */
public class LayoutChecker {

	public static boolean isTabletMode(final Context context) {
		return isTabletMode(context, null);
	}

	public static boolean isTabletMode(final Context context, final Configuration config) {
		// A null config falls back to the context's current configuration. A caller handling a
		// configuration change can pass the new one instead.
		final Configuration current = (config != null) ? config : context.getResources().getConfiguration();
		return current.smallestScreenWidthDp >= 600;
	}
}
