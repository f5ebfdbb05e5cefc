/*
 * Handles a click on the About screen's apps entry: a short vibration through KeepRunningUtil,
 * then a VIEW intent for the fixed link, which whatever app handles it opens.
 */
package de.peldevel.apk.keeprunning;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AboutAppsListener implements View.OnClickListener {

	final About about;

	AboutAppsListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		KeepRunningUtil.vibrate(about.context);
		// The maker's list of apps.
		String url = "http://app.example/apps";
		about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
