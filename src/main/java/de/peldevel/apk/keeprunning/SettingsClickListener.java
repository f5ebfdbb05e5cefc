/*
 * Vibrates and opens the icon dialog from IconManager using the Settings context.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;

class SettingsClickListener implements View.OnClickListener {
	
	final Settings settings;
	
	SettingsClickListener(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(View v) {
		KeepRunningUtil.vibrate(settings.context);
		IconManager.showIconDialog(settings.context);
	}
				
}
