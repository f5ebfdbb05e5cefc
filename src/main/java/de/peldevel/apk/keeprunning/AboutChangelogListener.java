/*
 * Handles a click on About's changelog entry. It calls showDialog rather than show, so opening the
 * changelog here never changes the stored version and when it next appears by itself.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.dialog.ChangelogDialog;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AboutChangelogListener implements View.OnClickListener {
	
	final About about;
	
	AboutChangelogListener(About about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		KeepRunningUtil.vibrate(about.context);
		// A new ChangelogDialog is built on each click, using the About context.
		new ChangelogDialog(about.context).showDialog();					
	}
	
}
