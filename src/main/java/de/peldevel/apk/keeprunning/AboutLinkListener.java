/*
 * Handles a tap on the About link: it vibrates, then opens a web address built from the owning
 * About's app label in whatever app handles ACTION_VIEW.
 */
package de.peldevel.apk.keeprunning;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AboutLinkListener implements android.view.View.OnClickListener {
    final About owner;

    AboutLinkListener(About about) {
        this.owner = about;
    }

    public void onClick(View view) {
        KeepRunningUtil.vibrate(owner.context);

        // The app label is the whole query part of the address.
        String url = "http://app-developer.example/?" + owner.appLabel;

        owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
