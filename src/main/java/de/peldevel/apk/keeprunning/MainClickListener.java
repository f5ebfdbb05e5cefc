/*
 * On each click, builds an ActionDialog with Main's shared app context and the flag true.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.dialog.ActionDialog;

class MainClickListener implements android.view.View.OnClickListener {

	final Main owner;

	MainClickListener(Main m) {
		owner = m;
	}

	public void onClick(View view) {
		new ActionDialog(Main.appContext, true);
	}

}
