/*
 * Saves the notification-mode radio choice under settings__notifctn and keeps the heads-up
 * checkbox in step with it. Mode 0 disables the checkbox, while modes 1 and 2 enable it;
 * Settings.onCreate uses the same mapping when it restores the saved value with default 1. If no
 * button matches, -1 is stored and the checkbox keeps its current enabled state.
 */
package de.peldevel.apk.keeprunning;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class NotifyRadioListener implements RadioGroup.OnCheckedChangeListener {

	final Settings owner;

	private final RadioGroup radioNotify;
	private final RadioButton radioNotify0;
	private final RadioButton radioNotify1;
	private final RadioButton radioNotify2;

	private final CheckBox headsUp;

	/**
	 * headsUp comes between the first and second buttons, so callers must pass the arguments in
	 * that order, as Settings does.
	 */
	NotifyRadioListener(Settings settings, RadioGroup radioNotify, RadioButton radioNotify0, CheckBox headsUp, RadioButton radioNotify1, RadioButton radioNotify2) {
		owner = settings;

		this.radioNotify = radioNotify;
		this.radioNotify0 = radioNotify0;
		this.headsUp = headsUp;
		this.radioNotify1 = radioNotify1;
		this.radioNotify2 = radioNotify2;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		KeepRunningUtil.vibrate(owner.context);

		int notificationMode = -1;

		if (radioNotify.getCheckedRadioButtonId() == radioNotify0.getId()) {
			notificationMode = 0;
			// Disabling blocks only interaction: the checkbox keeps its checked state and its
			// stored preference.
			headsUp.setEnabled(false);
		}
		if (radioNotify.getCheckedRadioButtonId() == radioNotify1.getId()) {
			notificationMode = 1;
			headsUp.setEnabled(true);
		}
		if (radioNotify.getCheckedRadioButtonId() == radioNotify2.getId()) {
			notificationMode = 2;
			headsUp.setEnabled(true);
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(owner.context);
		Editor edit = pref.edit();
		edit.putInt("settings__notifctn", notificationMode);
		edit.commit();
	}
}
