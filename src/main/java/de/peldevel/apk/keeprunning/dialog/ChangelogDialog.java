package de.peldevel.apk.keeprunning.dialog;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.keeprunning.R;

/**
 * The credits: the makers of the icon sets.
 */
public class ChangelogDialog {
	private final Context context;

	public ChangelogDialog(final Context context) {
		this.context = context;
	}

	public void showDialog() {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.about_credits))
				.setMessage(context.getString(R.string.credits_text, "iconsmith, Gnome, pixelfox7"))
				.setPositiveButton(context.getString(R.string.ok), null).show();
	}
}
