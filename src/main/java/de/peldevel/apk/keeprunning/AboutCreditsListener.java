/*
 * Handles a click on About's credits entry. It vibrates, then shows the credits, whose text is
 * built from the icon set titles at the moment of the click.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.dialog.CreditsDialog;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AboutCreditsListener implements View.OnClickListener {
	
	final About about;
	
	AboutCreditsListener(About about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		KeepRunningUtil.vibrate(about.context);
		// A new CreditsDialog is built on each click, using the About context.
		new CreditsDialog(about.context).showDialog();
	}
	
}
