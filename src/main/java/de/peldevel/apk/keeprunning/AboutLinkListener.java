package de.peldevel.apk.keeprunning;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

/**
 * Opens a web page whose query string is the app label, appended as is.
 */
class AboutLinkListener implements android.view.View.OnClickListener {
    final About owner;

    AboutLinkListener(About about) {
        this.owner = about;
    }

    public void onClick(View view) {
        KeepRunningUtil.enableVibration(owner.context);

        String url_ = (new StringBuilder()).append("http://").append("app-developer.example").append("/?").append(owner.appLabel).toString();

        // Uses the generic VIEW action, so whichever app handles http links opens it.
        android.content.Intent intent_ = new Intent("android.intent.action.VIEW", Uri.parse(url_));
        owner.startActivity(intent_);
    }
}
