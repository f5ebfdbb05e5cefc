/*
 * Shows a licence dialog that must be answered before use. The accepted flag in the default shared
 * preferences is read on each call, and show returns at once when it is true. Otherwise, the
 * accept button writes that flag so later calls skip the dialog, and the decline button finishes
 * the activity that was passed in.
 */
package de.peldevel.apk.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.peldevel.apk.keeprunning.R;

/**
 * Shows the licence text until it is accepted; declining closes the activity.
 */
public class Eula {
	static final String ACCEPTED_KEY = "eula__accepted";

	public void show(final Activity activity) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		if (preferences.getBoolean(ACCEPTED_KEY, false)) {
			return;
		}
		// setCancelable(false) stops back and outside taps from dismissing the dialog, so one of
		// the two buttons has to decide.
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.about_license))
				.setMessage(activity.getString(R.string.license_text)).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.eula_accept), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// commit writes synchronously, so the flag is stored before the dialog
						// closes.
						preferences.edit().putBoolean(ACCEPTED_KEY, true).commit();
					}
				}).setNegativeButton(activity.getString(R.string.eula_decline), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Nothing is stored on decline, so the dialog comes back the next time
						// show is called.
						activity.finish();
					}
				}).show();
	}
}
