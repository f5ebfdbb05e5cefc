/*
 * Saves the tasker-mode radio choice under settings__taskerer and enables or disables the three
 * launch-mode buttons to match: modes 0 and 1 enable them, and mode 2 disables them. The checked
 * id is read back from the group rather than from checkedId. If no button matches, -1 is saved and
 * the launch buttons keep their current state. Settings.onCreate applies the same mapping when
 * restoring the saved value.
 */
package de.peldevel.apk.keeprunning;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class TaskerRadioListener implements RadioGroup.OnCheckedChangeListener {

	final Settings owner;

	private final RadioGroup radioTasker;
	private final RadioButton radioTasker0;
	private final RadioButton radioTasker1;
	private final RadioButton radioTasker2;

	private final RadioButton radioLaunch0;
	private final RadioButton radioLaunch1;
	private final RadioButton radioLaunch9;

	/**
	 * The launch buttons come before the second and third tasker buttons in this parameter list,
	 * so swapping the arguments would wire the wrong views without any error.
	 */
	TaskerRadioListener(Settings settings, RadioGroup radioTasker, RadioButton radioTasker0, RadioButton radioLaunch0, RadioButton radioLaunch1, RadioButton radioLaunch9, RadioButton radioTasker1, RadioButton radioTasker2) {
		owner = settings;

		this.radioTasker = radioTasker;
		this.radioTasker0 = radioTasker0;
		this.radioTasker1 = radioTasker1;
		this.radioTasker2 = radioTasker2;

		this.radioLaunch0 = radioLaunch0;
		this.radioLaunch1 = radioLaunch1;
		this.radioLaunch9 = radioLaunch9;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		KeepRunningUtil.vibrate(owner.context);

		int taskerMode = -1;

		if (radioTasker.getCheckedRadioButtonId() == radioTasker0.getId()) {
			radioLaunch0.setEnabled(true);
			radioLaunch1.setEnabled(true);
			radioLaunch9.setEnabled(true);

			taskerMode = 0;
		}
		if (radioTasker.getCheckedRadioButtonId() == radioTasker1.getId()) {
			radioLaunch0.setEnabled(true);
			radioLaunch1.setEnabled(true);
			radioLaunch9.setEnabled(true);

			taskerMode = 1;
		}
		if (radioTasker.getCheckedRadioButtonId() == radioTasker2.getId()) {
			// Disabled launch buttons keep their checked state, so settings__minimize keeps its
			// stored value while mode 2 is active.
			radioLaunch0.setEnabled(false);
			radioLaunch1.setEnabled(false);
			radioLaunch9.setEnabled(false);

			taskerMode = 2;
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(owner.context);
		Editor edit = pref.edit();
		edit.putInt("settings__taskerer", taskerMode);
		edit.commit();
	}

}
