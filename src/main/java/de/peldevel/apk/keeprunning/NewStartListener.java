/*
 * Commits the new-start checkbox under settings__newstart. MonitorTask reads this key to restart
 * every kept app that is not running, instead of only those it has seen running before.
 */
package de.peldevel.apk.keeprunning;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class NewStartListener implements CompoundButton.OnCheckedChangeListener {
	
	final Settings settings;
	
	NewStartListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__newstart", isChecked).commit();
	}
	
}
