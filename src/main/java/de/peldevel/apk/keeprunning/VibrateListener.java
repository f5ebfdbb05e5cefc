/*
 * Vibrates and then commits the vibration checkbox state under settings__vibrate in the default
 * shared preferences on each change.
 */
package de.peldevel.apk.keeprunning;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class VibrateListener implements CompoundButton.OnCheckedChangeListener {
	
	final Settings settings;
	
	VibrateListener(Settings settings) {
		this.settings = settings;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__vibrate", isChecked).commit();
	}
	
}
