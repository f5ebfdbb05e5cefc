/*
 * On the positive button of its dialog, vibrates, logs a marker and restarts the app through the
 * main screen's activity; any other button does nothing.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.util.AndroidUtils;

class GoneClickListener implements DialogInterface.OnClickListener {
  final Main main;

  GoneClickListener(Main main) {
    this.main = main;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        KeepRunningUtil.vibrate(main.getApplicationContext());
        main.logDebug("[GONE]");

        AndroidUtils.restartApp(main.activity);
        return;
    }
  }
}
