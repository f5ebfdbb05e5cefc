/*
 * Commits the screen-on checkbox under settings__screenon. When this is true, MonitorTask skips
 * restarts while the screen is off and logs each skipped app as sleeping.
 */
package de.peldevel.apk.keeprunning;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class ScreenOnListener implements CompoundButton.OnCheckedChangeListener {
	
	final Settings settings;
	
	ScreenOnListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__screenon", isChecked).commit();						
	}
}
