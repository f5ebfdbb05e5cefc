/*
 * Shows the licence text in a dialog that only dismisses on OK. Each instance keeps its context
 * and can be shown again.
 */
package de.peldevel.apk.keeprunning.dialog;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.keeprunning.R;

public class LicenseDialog {
	private final Context context;

	public LicenseDialog(final Context context) {
		this.context = context;
	}

	public void showDialog() {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.about_license))
				.setMessage(context.getString(R.string.license_text)).setPositiveButton(context.getString(R.string.ok), null).show();
	}
}
