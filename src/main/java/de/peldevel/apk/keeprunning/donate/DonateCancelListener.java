/*
 * Handles cancellation of the dialog it is attached to: calls the shared vibrate helper, finishes
 * the owning Import activity, and then dismisses the dialog itself.
 */
package de.peldevel.apk.keeprunning.donate;

import android.content.Context;
import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class DonateCancelListener implements DialogInterface.OnCancelListener {
	final Import activity;
	private final Context context;

	DonateCancelListener(final Import activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		KeepRunningUtil.vibrate(context);
		activity.finish();
		dialog.dismiss();
	}
}
