/*
 * Builds and shows the dialog inside its constructor, so creating an instance is all a caller
 * does. The long form adds a second string after a blank line, and OK has no listener, so it only
 * dismisses.
 */
package de.peldevel.apk.keeprunning.dialog;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.keeprunning.R;

/**
 * Tells how to keep an app. A tap on the hint shows the short text; a long press adds how to start
 * an app.
 */
public class ActionDialog {

	public ActionDialog(final Context context, final boolean shortHint) {
		String message = context.getString(R.string.action_hint);
		if (!shortHint) {
			message += "\n\n" + context.getString(R.string.action_hint_long);
		}
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name)).setMessage(message)
				.setPositiveButton(context.getString(R.string.ok), null).show();
	}
}
