/*
 * When the log dialog is cancelled, vibrates using the Logfile's context and then dismisses that
 * same dialog.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class LogDialogCancelListener implements DialogInterface.OnCancelListener {
		
	final Logfile logfile;
	
    LogDialogCancelListener(Logfile logfile) {
		this.logfile = logfile;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
        KeepRunningUtil.vibrate(logfile.context);
        dialog.dismiss();
    }
	
}
