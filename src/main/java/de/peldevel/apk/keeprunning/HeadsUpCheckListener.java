/*
 * Saves the heads-up checkbox state under settings__heads_up each time it changes, after
 * vibrating. commit writes synchronously, so the value is stored before the handler returns.
 * Settings.onCreate reads the same key with a default of false.
 */
package de.peldevel.apk.keeprunning;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class HeadsUpCheckListener implements CompoundButton.OnCheckedChangeListener {

	final Settings owner;

	HeadsUpCheckListener(Settings m) {
		owner = m;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		KeepRunningUtil.vibrate(owner.context);

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(owner.context);

		Editor edit = pref.edit();
		edit.putBoolean("settings__heads_up", isChecked);
		edit.commit();
	}

}
