/*
 * Stand-in for the licence server client, which can't be had here: it always refuses (not
 * licensed, not a donator, no data).
 */
package de.peldevel.apk.license.cache;

import android.content.Context;

public class LicenseCheck {

	public LicenseCheck(Context context) {
	}

	public LicenseResult check(boolean online) {
		return new LicenseResult(false, false, null);
	}
}
