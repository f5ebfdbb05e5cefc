package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.dialog.ContactDialog;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AboutActionOneListener implements View.OnClickListener {
	
	final About about;
	
	AboutActionOneListener(About about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		KeepRunningUtil.enableVibration(about.context);
		// A new ContactDialog is built on each click, using the About context.
		new ContactDialog(about.context).showDialog();					
	}
	
}
