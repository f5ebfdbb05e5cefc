/*
 * Shows the credits, with the icon set titles from IconManager joined into one comma-separated
 * argument for the credits_text format string.
 */
package de.peldevel.apk.keeprunning.dialog;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.keeprunning.R;
import de.peldevel.apk.keeprunning.service.ui.IconItem;
import de.peldevel.apk.keeprunning.service.ui.IconManager;

/**
 * The credits: the makers of the icon sets.
 */
public class CreditsDialog {
	private final Context context;

	public CreditsDialog(final Context context) {
		this.context = context;
	}

	public void showDialog() {
		final StringBuilder makers = new StringBuilder();
		// Elements are iterated as Object and each is cast to IconItem, so any other element type
		// throws.
		for (final Object icon : IconManager.icons) {
			// The separator goes before every title but the first. Titles A, B and C give "A, B,
			// C", and an empty list leaves the argument empty.
			makers.append(makers.length() > 0 ? ", " : "").append(((IconItem) icon).title);
		}
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.about_credits))
				.setMessage(context.getString(R.string.credits_text, makers))
				.setPositiveButton(context.getString(R.string.ok), null).show();
	}
}
