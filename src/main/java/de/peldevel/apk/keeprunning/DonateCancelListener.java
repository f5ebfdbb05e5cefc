/*
 * Reacts to the donation prompt being cancelled by giving haptic feedback and closing the dialog.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class DonateCancelListener implements DialogInterface.OnCancelListener {
  final ItemClickListener clickListener;

  DonateCancelListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Uses the shared static application context rather than anything reached through the held
    // item listener.
    KeepRunningUtil.vibrate(Main.appContext);
    dialog.dismiss();
  }
}
