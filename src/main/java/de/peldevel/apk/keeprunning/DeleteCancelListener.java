/*
 * When the delete dialog is cancelled, this vibrates through the Selected activity reached via the
 * click listener's owner and then dismisses the dialog, removing nothing.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class DeleteCancelListener implements DialogInterface.OnCancelListener {

	final AppItemClickListener owner;

	DeleteCancelListener(AppItemClickListener appItemClickListener) {
		this.owner = appItemClickListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		KeepRunningUtil.vibrate(owner.owner.context);

		dialog.dismiss();
	}
}
