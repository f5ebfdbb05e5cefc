/*
 * Launches the app on a long-pressed row: maps the row position, vibrates, logs, then searches the
 * launcher activities and starts the matching one as a new task. Any exception during lookup or
 * launch is logged and swallowed, and the long press is always reported as handled.
 */
package de.peldevel.apk.keeprunning;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.keeprunning.apps.AppEntry;
import de.peldevel.apk.keeprunning.service.IntCache;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

import java.util.ArrayList;
import java.util.List;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final PackageLoadTask task;
  private final ArrayList<AppEntry> items;

  ItemLongClickListener(PackageLoadTask task, ArrayList<AppEntry> items) {
    this.task = task;
    this.items = items;
  }

  /**
   * Returning true reports the long press as consumed.
   */
  public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition, long id) {
    int position = IntCache.valueAt(rawPosition);
    KeepRunningUtil.vibrate(Main.appContext);
    String packageName = items.get(position).packageName;
    String label = items.get(position).label;
    task.main.logDebug("[EXECUTOR] running '" + label + "'");
    try {
      // Lists the launcher activities and starts the first one whose package matches packageName,
      // ignoring case. If none matches, nothing starts.
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      // This flag only affects the query intent; the started intent uses setFlags and so carries
      // only NEW_TASK.
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

      PackageManager manager = Main.appContext.getPackageManager();
      List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
      for (ResolveInfo info : activities) {
        if (info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
          Intent startIntent = new Intent(Intent.ACTION_MAIN);
          startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
          startIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
          // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
          // context, not an activity.
          startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Main.appContext.startActivity(startIntent);
          break;
        }
      }
    } catch (Exception e) {
      // Logs the package name rather than the label, and the long press still counts as handled.
      task.main.logDebug("[EXECUTOR] failure '" + packageName + "'");
    }
    return true;
  }
}
