/*
 * On a long click, builds an ActionDialog with the flag false; returning false leaves the event
 * unconsumed, so a click can follow.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.dialog.ActionDialog;

class MainLongClickListener implements android.view.View.OnLongClickListener {

	final Main owner;

	MainLongClickListener(Main m) {
		owner = m;
	}
	
	public boolean onLongClick(View v) {
		new ActionDialog(Main.appContext, false);
		return false;
	}	
}
