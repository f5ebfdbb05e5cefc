/*
 * Base for licence checks. check only forwards to the abstract checkLicense, with a broadcast and
 * without a rerun by default. The key app is found by asking the package manager for broadcast
 * receivers of LICENSE_ACTION.
 */
package de.peldevel.apk.license.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The licence check an app runs at start, in its alarms and at boot. Subclasses ask the licence
 * server in checkLicense and set their flags from the answer.
 */
public abstract class BaseLicenseChecker {
	public static final String LICENSE_ACTION = "de.peldevel.apk.action.LICENSE";

	protected abstract void log(String text);

	public abstract void checkLicense(boolean sendBroadcast, boolean rerunInit);

	public void check() {
		check(true, false);
	}

	public void check(final boolean sendBroadcast, final boolean rerunInit) {
		checkLicense(sendBroadcast, rerunInit);
	}

	/**
	 * A donator also needs the key app installed.
	 */
	protected boolean checkDonator(final Context context) {
		// True exactly when getLicensePackage found a receiver in another package.
		return getLicensePackage(context).length() > 0;
	}

	/**
	 * The free edition may run without a licence, with its limits.
	 */
	protected boolean checkFree(final Context context) {
		// Always true in this class.
		return true;
	}

	/**
	 * The installed key app, the other package that answers the licence action; "" if none.
	 */
	protected String getLicensePackage(final Context context) {
		// The app's own package is skipped, since it may answer the same action. The first other
		// receiver wins, so with two key apps the package manager's order decides.
		for (final ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(new Intent(LICENSE_ACTION), 0)) {
			if (!info.activityInfo.packageName.equals(context.getPackageName())) {
				return info.activityInfo.packageName;
			}
		}
		return "";
	}
}
