/*
 * Activity whose onCreate only builds a confirmation dialog. DonateClickListener gets this
 * activity and its starting intent, and DonateCancelListener gets back and outside taps. donate
 * ignores the intent it gets and runs a licence check with a broadcast and a rerun of init.
 */
package de.peldevel.apk.keeprunning.donate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.peldevel.apk.keeprunning.R;

/**
 * Opened by the key app: asks whether to take over the licence, then checks it again.
 */
public class Import extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.import_msg));
		builder.setPositiveButton(getString(R.string.yes), new DonateClickListener(this, this, getIntent()));
		// Cancelable, so back and outside taps reach the cancel listener instead of leaving the
		// dialog stuck.
		builder.setCancelable(true);
		builder.setOnCancelListener(new DonateCancelListener(this, this));
		builder.create().show();
	}

	void donate(final Context context, final Intent intent) {
		new LicenseChecker(context).checkLicense(true, true);
	}
}
