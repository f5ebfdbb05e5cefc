/*
 * Gives haptic feedback through the static application context and closes the dialog when it is
 * cancelled.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class GoneCancelListener implements DialogInterface.OnCancelListener {
  final Main main;

  GoneCancelListener(Main main) {
    this.main = main;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    KeepRunningUtil.vibrate(Main.appContext);
    dialog.dismiss();
  }
}
