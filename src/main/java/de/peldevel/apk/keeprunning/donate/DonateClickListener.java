/*
 * Handles button presses on a dialog. Only the positive button acts: it vibrates, hands the stored
 * context and intent to the Import activity's donate method, and then restarts the app.
 */
package de.peldevel.apk.keeprunning.donate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.util.AndroidUtils;

class DonateClickListener implements DialogInterface.OnClickListener {

	final Import activity;
	private final Context context;
	private final Intent intent;

	DonateClickListener(final Import activity, final Context context, final Intent intent) {
		this.activity = activity;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Any other button value reaches the default branch and is ignored.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			KeepRunningUtil.vibrate(activity.getApplicationContext());
			activity.donate(context, intent);
			// The restart comes after donate returns, so donate must finish its work before the
			// app restarts.
			AndroidUtils.restartApp(context);
			break;
		default:
			break;
		}
	}
}
