package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.util.AndroidUtils;

import java.io.File;

/**
 * Only the positive button acts; any other button does nothing.
 */
class ReloadClickListener implements DialogInterface.OnClickListener {
  final Main main;

  ReloadClickListener(Main main) {
    this.main = main;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        KeepRunningUtil.vibrate(main.getApplicationContext());
        main.logDebug("[RELOAD]");
        KeepRunningUtil.writeLog(Main.appContext, "reload");

        // the old screen's pause must not write its label maps back into the cleared cache
        main.labelsDirty = false;
        // clear the cache directory, then restart the app
        main.deleteRecursive(new File(Main.appContext.getCacheDir().getAbsolutePath()));
        // The restart comes last, so the cache directory is already cleared when the app starts
        // again.
        AndroidUtils.restartApp(Main.appContext);
        return;
    }
  }
}
