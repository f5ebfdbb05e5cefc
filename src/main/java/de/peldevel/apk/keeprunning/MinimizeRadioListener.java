/*
 * Saves the launch-mode radio choice under settings__minimize as 0, 1 or 9, depending on which
 * button is checked, or -1 if none matches. The checked id is read back from the group rather than
 * from checkedId, and the tests are separate ifs, so the last match wins. Choosing 9 also shows a
 * permission dialog. Settings.onCreate restores this key with default 0 and checks the matching
 * button before attaching this listener, so restoring does not write back.
 */
package de.peldevel.apk.keeprunning;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class MinimizeRadioListener implements RadioGroup.OnCheckedChangeListener {

	final Settings owner;

	private final RadioGroup radioLaunch;
	private final RadioButton radioLaunch0;
	private final RadioButton radioLaunch1;
	private final RadioButton radioLaunch9;

	MinimizeRadioListener(Settings settings, RadioGroup radioLaunch, RadioButton radioLaunch0, RadioButton radioLaunch1, RadioButton radioLaunch9) {
		owner = settings;

		this.radioLaunch = radioLaunch;
		this.radioLaunch0 = radioLaunch0;
		this.radioLaunch1 = radioLaunch1;
		this.radioLaunch9 = radioLaunch9;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		KeepRunningUtil.vibrate(owner.context);

		int launchMode = -1;

		if (radioLaunch.getCheckedRadioButtonId() == radioLaunch0.getId())
			launchMode = 0;
		if (radioLaunch.getCheckedRadioButtonId() == radioLaunch1.getId())
			launchMode = 1;
		if (radioLaunch.getCheckedRadioButtonId() == radioLaunch9.getId())
			launchMode = 9;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(owner.context);
		Editor edit = pref.edit();
		edit.putInt("settings__minimize", launchMode);
		edit.commit();

		if (launchMode == 9) {
			KeepRunningUtil.showPermissionDialog(owner.context);
		}
	}
}
