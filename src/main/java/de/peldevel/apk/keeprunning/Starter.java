/*
 * On any broadcast it receives, runs a license check and deletes a cache-directory file named
 * after the app label with a .runner suffix. It then schedules the alarm with 0 and writes a
 * startup log entry.
 */
package de.peldevel.apk.keeprunning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.donate.LicenseChecker;

import java.io.File;

public class Starter extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context c, Intent i) {
		context = c;

		new LicenseChecker(context).check(false, false);

		log("[KEEPRUNNING] initial");
		try {
			// The label lookup and the deletion both swallow every exception, so a failure here
			// never prevents the alarm from being scheduled.
			String appLabel = "";

			try {
	
			final PackageManager packageManager = context.getPackageManager();
			appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
			} catch (Exception e) {
			}			
			
			// File.delete returns false instead of throwing when the file does not exist, so a
			// missing file is simply ignored.
			new File(context.getCacheDir().getAbsolutePath() + File.separator + appLabel + ".runner").delete();
		} catch (Exception e) {
		}
		
		KeepRunningUtil.scheduleAlarm(context, 0);
		KeepRunningUtil.writeLog(context, "startup");
		log("[KEEPRUNNING] finishd");
	}

	void log(String m) {
	}
}
