/*
 * Shows and edits the app's stored preferences. onCreate reads each key from the default shared
 * preferences and sets the matching control, and only then attaches a listener that writes the key
 * back on change, so restoring a value never triggers a write. Radio groups keep dependent
 * controls in step: the notification mode enables heads-up, and tasker mode 2 disables every
 * launch-mode button. The interval field has no listener; onPause parses and saves it,
 * rescheduling the alarm only when the value differs from the last one saved.
 */
package de.peldevel.apk.keeprunning;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.common.util.Eula;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;

public class Settings extends Activity {

	int interval = 0;
	
	Context context = this;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IconManager.applyActionBarIcon(this);

		setContentView(R.layout.settings);

		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		new Eula().show(this);


		// Without extended features, the new-start checkbox and launch option 9 are hidden. With
		// them, the message view is hidden and option 9 is made visible.
		if (!Flags.extendedFeatures) {
			findViewById(R.id.checkBox_newstart).setVisibility(View.GONE);
			findViewById(R.id.radioLaunch9).setVisibility(View.GONE);
		} else {
			findViewById(R.id.textViewMSG).setVisibility(View.GONE);
			findViewById(R.id.radioLaunch9).setVisibility(View.VISIBLE);
		}

		// Stays 0 if the stored value is not an int. onPause compares against this value, the last
		// one saved, to decide whether to reschedule.
		interval = 0;

		try {
			// A missing key gives the default 20.
			interval = settings.getInt("settings__interval", 20);
		} catch (Exception e) {
		}
		((EditText) findViewById(R.id.editText)).setText(Integer.toString(interval));


        final CheckBox headsUp = (CheckBox) findViewById(R.id.checkBox_notify_heads);
        headsUp.setChecked(settings.getBoolean("settings__heads_up", false));
        headsUp.setOnCheckedChangeListener(new HeadsUpCheckListener(this));

        // Below KitKat the heads-up box is hidden, but its stored value and listener remain, and
        // the notification radios still toggle its enabled state.
        if (AndroidUtils.getSdkInt() < Build.VERSION_CODES.KITKAT) {
        	headsUp.setVisibility(View.GONE);
        }

		final RadioGroup radioNotify = (RadioGroup) findViewById(R.id.radioNotify);
		final RadioButton radioNotify0 = (RadioButton) findViewById(R.id.radioNotify0);
		final RadioButton radioNotify1 = (RadioButton) findViewById(R.id.radioNotify1);
		final RadioButton radioNotify2 = (RadioButton) findViewById(R.id.radioNotify2);

		// The default 1 checks the middle button with heads-up enabled. An unknown stored value
		// checks no button and leaves heads-up as laid out.
		int notificationMode = settings.getInt("settings__notifctn", 1);
		switch (notificationMode) {
		case 0:
			radioNotify.check(radioNotify0.getId());
			headsUp.setEnabled(false);
			break;
		case 1:
			radioNotify.check(radioNotify1.getId());
			headsUp.setEnabled(true);
			break;
		case 2:
			radioNotify.check(radioNotify2.getId());
			headsUp.setEnabled(true);
			break;
		default:
			break;
		}
		radioNotify.setOnCheckedChangeListener(new NotifyRadioListener(this, radioNotify, radioNotify0, headsUp, radioNotify1, radioNotify2));

		final RadioGroup radioLaunch = (RadioGroup) findViewById(R.id.radioLaunch);
		final RadioButton radioLaunch0 = (RadioButton) findViewById(R.id.radioLaunch0);
		final RadioButton radioLaunch1 = (RadioButton) findViewById(R.id.radioLaunch1);
		final RadioButton radioLaunch9 = (RadioButton) findViewById(R.id.radioLaunch9);

		// The default is 0. A stored 9 is restored even when option 9 is hidden, so a hidden
		// button can be the checked one.
		int launchMode = settings.getInt("settings__minimize", 0);
		switch (launchMode) {
		case 0:
			radioLaunch.check(radioLaunch0.getId());
			break;
		case 1:
			radioLaunch.check(radioLaunch1.getId());
			break;
		case 9:
			radioLaunch.check(radioLaunch9.getId());
			break;
		default:
			break;
		}

		radioLaunch.setOnCheckedChangeListener(new MinimizeRadioListener(this, radioLaunch, radioLaunch0, radioLaunch1, radioLaunch9));

		final RadioGroup radioTasker = (RadioGroup) findViewById(R.id.radioTasker);
		final RadioButton radioTasker0 = (RadioButton) findViewById(R.id.radioTasker0);
		final RadioButton radioTasker1 = (RadioButton) findViewById(R.id.radioTasker1);
		final RadioButton radioTasker2 = (RadioButton) findViewById(R.id.radioTasker2);

		// Mode 2 disables all three launch buttons, and modes 0 and 1 enable them. An unknown
		// value leaves them as laid out.
		int taskerMode = settings.getInt("settings__taskerer", 0);
		switch (taskerMode) {
		case 0:
			radioTasker.check(radioTasker0.getId());
			radioLaunch0.setEnabled(true);
			radioLaunch1.setEnabled(true);
			radioLaunch9.setEnabled(true);
			break;
		case 1:
			radioTasker.check(radioTasker1.getId());
			radioLaunch0.setEnabled(true);
			radioLaunch1.setEnabled(true);
			radioLaunch9.setEnabled(true);
			break;
		case 2:
			radioTasker.check(radioTasker2.getId());
			radioLaunch0.setEnabled(false);
			radioLaunch1.setEnabled(false);
			radioLaunch9.setEnabled(false);
			break;
		default:
			break;
		}

		// The arguments follow the TaskerRadioListener constructor order: the group, the first
		// tasker button, the three launch buttons, then the other two tasker buttons.
		radioTasker.setOnCheckedChangeListener(new TaskerRadioListener(this, radioTasker, radioTasker0, radioLaunch0, radioLaunch1, radioLaunch9, radioTasker1, radioTasker2));


		// The tasker section is hidden only after its controls are set, so its stored mode still
		// decides whether the launch buttons are enabled.
		if (!Flags.extendedFeatures) {
			findViewById(R.id.llayout__tasker).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.radioNotify__tasker_hint)).setText(getString(R.string.extended_tasker_hint) + "\n" + getString(R.string.extended_tasker_hint_args));


		final CheckBox searchr = (CheckBox) findViewById(R.id.checkBox_searchr);
		searchr.setChecked(settings.getBoolean("settings__searchr", false));
		searchr.setOnCheckedChangeListener(new SearchCheckListener(this, settings));

		final CheckBox changelog = (CheckBox) findViewById(R.id.checkBox_changel);
		// The box is checked whenever the stored long differs from the constant, including when
		// the key is missing and 0 is read.
		changelog.setChecked(settings.getLong("settings__version_code", 0L) != 12345L);
		changelog.setOnCheckedChangeListener(new VersionCodeListener(this, settings));

		// The icon-set option appears only when IconManager reports more than one icon.
		if (IconManager.getIconCount() > 1) {
			findViewById(R.id.checkBox__icon_set).setOnClickListener(new SettingsClickListener(this));
		} else {
			findViewById(R.id.llayout__icon_set).setVisibility(View.GONE);
		}

		final CheckBox screenon = (CheckBox) findViewById(R.id.checkBox_screenon);
		screenon.setChecked(settings.getBoolean("settings__screenon", false));
		screenon.setOnCheckedChangeListener(new ScreenOnListener(this));

		final CheckBox newstart = (CheckBox) findViewById(R.id.checkBox_newstart);
		newstart.setChecked(settings.getBoolean("settings__newstart", false));
		newstart.setOnCheckedChangeListener(new NewStartListener(this));

		final CheckBox vibrate = (CheckBox) findViewById(R.id.checkBox_vibrate);
		vibrate.setChecked(settings.getBoolean("settings__vibrate", true));
		vibrate.setOnCheckedChangeListener(new VibrateListener(this));

		final CheckBox logCats = (CheckBox) findViewById(R.id.checkBox_log_cats);
		logCats.setChecked(settings.getBoolean("settings__log_cats", false));
		logCats.setOnCheckedChangeListener(new LogCatsListener(this));

		final CheckBox logMore = (CheckBox) findViewById(R.id.checkBox_log_more);
		logMore.setChecked(settings.getBoolean("settings__log_more", false));
		// Log categories can be edited only while the extended-logging box is checked.
		logCats.setEnabled(logMore.isChecked());
		logMore.setOnCheckedChangeListener(new LogMoreListener(this, logCats));


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options selection vibrates, including ones passed to the superclass; home finishes
		// the screen through onBackPressed.
		KeepRunningUtil.vibrate(context);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// An empty or non-numeric field falls back to 20, which is then saved. For example,
		// clearing the field and leaving the screen saves 20, and reschedules unless the previous
		// value was 20.
		int newInterval = 20;
		try {
			newInterval = Integer.parseInt(((EditText) findViewById(R.id.editText)).getText().toString());
		} catch (Exception e) {
		}

		// The interval is saved on every pause, even when it has not changed, and commit writes
		// synchronously.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("settings__interval", newInterval).commit();

		if (interval != newInterval) {
			// The second argument is 1 for a positive interval and -25 for zero or negative. For
			// example, 20 to 0 passes -25, and 0 to 30 passes 1.
			KeepRunningUtil.scheduleAlarm(context, newInterval > 0 ? 1 : -25);
		}
		// Recording the saved value stops later pauses in the same session from rescheduling for
		// an unchanged interval.
		interval = newInterval;

		super.onPause();
	}
}
