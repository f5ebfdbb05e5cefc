/*
 * Stores the log-more checkbox state under settings__log_more and enables or disables a second,
 * dependent checkbox to match.
 */
package de.peldevel.apk.keeprunning;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class LogMoreListener implements CompoundButton.OnCheckedChangeListener {
	
	private final CheckBox checkBox;
	final Settings settings;
	
	LogMoreListener(Settings settings, CheckBox checkBox) {
		this.settings = settings;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__log_more", isChecked).commit();
		// The checkbox given at construction is usable only while log-more is on. MonitorTask
		// reads this same key to decide whether to write extra checkup and running lines.
		checkBox.setEnabled(isChecked);
	}
	
}
