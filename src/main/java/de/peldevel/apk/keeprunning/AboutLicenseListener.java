/*
 * Handles a click on About's licence entry. After the vibration it shows the licence text with
 * only an OK button, unlike Eula, which records acceptance or finishes the activity.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.dialog.LicenseDialog;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AboutLicenseListener implements View.OnClickListener {
	
	final About about;
	
	AboutLicenseListener(About about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		KeepRunningUtil.vibrate(about.context);
		// A new LicenseDialog is built on each click, using the About context.
		new LicenseDialog(about.context).showDialog();
	}
	
}
