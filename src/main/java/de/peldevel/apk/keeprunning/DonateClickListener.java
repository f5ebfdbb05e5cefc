/*
 * Reacts to the donation prompt's OK button with haptic feedback only; an AlertDialog closes
 * itself after a button press, so no dismiss is needed.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class DonateClickListener implements DialogInterface.OnClickListener {
  final ItemClickListener clickListener;

  DonateClickListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        KeepRunningUtil.vibrate(clickListener.task.main.getApplicationContext());
    }
  }
}
