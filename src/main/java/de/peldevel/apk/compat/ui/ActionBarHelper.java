/*
 * Sets how a menu item shows in the action bar, behind a version check against the SDK level
 * passed to the constructor rather than one read here.
 */
package de.peldevel.apk.compat.ui;

import android.os.Build;
import android.view.MenuItem;

/**
 * Shows menu items in the action bar where the platform has one (API 11 and up).
 */
public class ActionBarHelper {
	public final int flagIfRoom = MenuItem.SHOW_AS_ACTION_IF_ROOM;
	public final int flagWithText = MenuItem.SHOW_AS_ACTION_WITH_TEXT;
	public final int flagAlways = MenuItem.SHOW_AS_ACTION_ALWAYS;
	/**
	 * The default flag for callers is the if-room mode.
	 */
	public final int showAsActionFlag = flagIfRoom;

	private final int sdkInt;

	public ActionBarHelper(final int sdkInt) {
		this.sdkInt = sdkInt;
	}

	public void setShowAsAction(final MenuItem item, final int flags) {
		// Below HONEYCOMB the call does nothing, so callers need no version check of their own.
		if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
			item.setShowAsAction(flags);
		}
	}
}
