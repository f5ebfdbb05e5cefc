/*
 * Controls the changelog. shouldShow compares the stored version code with the installed one. show
 * displays the dialog and stores the installed code, so shouldShow stays false until the next
 * update. showDialog only displays.
 */
package de.peldevel.apk.keeprunning.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import de.peldevel.apk.keeprunning.R;
import de.peldevel.apk.util.AndroidUtils;

/**
 * The changelog. It is due once for each new version, unless settings__version_code holds 12345,
 * the value that turns it off.
 */
public class ChangelogDialog {
	private final Context context;

	public ChangelogDialog(final Context context) {
		this.context = context;
	}

	public boolean shouldShow() {
		// A missing key reads as 0, so after a fresh install shouldShow is true unless
		// getVersionCode also returned 0 after a failed lookup.
		final long stored = PreferenceManager.getDefaultSharedPreferences(context).getLong("settings__version_code", 0L);
		return stored != 12345L && stored != AndroidUtils.getVersionCode(context);
	}

	public void show() {
		showDialog();
		// The code is stored as soon as the dialog is shown, not when it is dismissed, so a dialog
		// closed at once still counts as seen.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("settings__version_code", AndroidUtils.getVersionCode(context)).commit();
	}

	public void showDialog() {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.about_changelog))
				.setMessage(context.getString(R.string.changelog_text)).setPositiveButton(context.getString(R.string.ok), null).show();
	}
}
