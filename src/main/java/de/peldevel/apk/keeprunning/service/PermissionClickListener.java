/*
 * Click listener for the usage-access dialog built in KeepRunningUtil. The positive button
 * vibrates and opens the usage settings screen through AndroidUtils, and any other button is
 * ignored.
 */
package de.peldevel.apk.keeprunning.service;

import android.content.Context;
import android.content.DialogInterface;

import de.peldevel.apk.util.AndroidUtils;

class PermissionClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	PermissionClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			KeepRunningUtil.vibrate(context);
			AndroidUtils.openUsageSettings(context);
			break;
		default:
			break;
		}
	}
}
