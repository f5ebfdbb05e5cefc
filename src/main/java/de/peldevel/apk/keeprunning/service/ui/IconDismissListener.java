/*
 * Vibrates whenever the icon dialog is dismissed, so a row tap, which vibrates and then dismisses,
 * vibrates twice. Any error from the extra dismiss call is ignored.
 */
package de.peldevel.apk.keeprunning.service.ui;

import android.content.Context;
import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class IconDismissListener implements DialogInterface.OnDismissListener {
	private final Context context;

	IconDismissListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		KeepRunningUtil.vibrate(context);
		try {
			dialog.dismiss();
		} catch (final Throwable thr) {
		}
	}
}
