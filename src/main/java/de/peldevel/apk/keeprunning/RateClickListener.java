/*
 * Vibrates and opens the store details page for this app through an ACTION_VIEW intent. The id in
 * the address comes from About.getPackageName, so it follows whatever package the app is installed
 * as.
 */
package de.peldevel.apk.keeprunning;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class RateClickListener implements android.view.View.OnClickListener {
	
	final About about;
	
	RateClickListener(About about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		KeepRunningUtil.vibrate(about.context);
		String url = "https://play.google.com/store/apps/details?id=" + about.getPackageName();
		about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));					
	}
	
}
