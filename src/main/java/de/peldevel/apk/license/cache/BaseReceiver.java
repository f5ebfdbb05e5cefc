/*
 * Runs LicenseCheck.check(true) directly in onReceive for any broadcast it gets, without reading
 * the intent, and logs both results through the subclass's log.
 */
package de.peldevel.apk.license.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the key app's licence broadcast and asks the licence server again.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

	protected abstract void log(String text);

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final LicenseResult result = new LicenseCheck(context).check(true);
		log("[LICENSE] licensed " + result.isLicensed() + ", donator " + result.isDonator());
	}
}
