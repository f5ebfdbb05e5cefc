/*
 * When the loading dialog is cancelled, closes the progress dialog, ignoring any failure there,
 * and terminates the process.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
  final PackageLoadTask task;

  LoadCancelListener(PackageLoadTask task) {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    try {
      task.main.progressDialog.dismiss();
    } catch (Exception ignored) {
    }
    System.exit(0);
    task.main.finish();
  }
}
