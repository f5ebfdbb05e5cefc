/*
 * Toggles whether a tapped app is kept: its package goes into or out of the shared keeper list,
 * its index into or out of the selected indices, and its row turns red or transparent. After
 * either change the runner restarts and a toast confirms the save. When three apps are already
 * kept and the donated flag is not set, a new pick is refused and a donation prompt is shown
 * instead, with listeners that receive this listener.
 */
package de.peldevel.apk.keeprunning;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.keeprunning.apps.AppEntry;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.IntCache;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.util.AndroidUtils;

import java.util.ArrayList;

class ItemClickListener implements AdapterView.OnItemClickListener {
  /**
   * Lets the dialog listeners reach the main screen through task.main.
   */
  final PackageLoadTask task;
  private final ArrayList<AppEntry> items;

  ItemClickListener(PackageLoadTask task, ArrayList<AppEntry> items) {
    this.task = task;
    this.items = items;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, final View view, int rawPosition, long id) {
    // The mapped position indexes items and is also the value stored in or removed from the
    // selected indices.
    int position = IntCache.valueAt(rawPosition);
    KeepRunningUtil.vibrate(Main.appContext);
    String packageName = items.get(position).packageName;
    String label = items.get(position).label;
    if (Main.keeperList.contains(packageName)) {
      Main.keeperList.remove(packageName);
      // The cast to Integer makes remove drop the matching value, not the element at that index.
      Flags.selectedIndices.remove((Integer) position);
      view.setBackgroundColor(Color.TRANSPARENT);
      task.main.logIf("[CHOICER] remove r" + position + " '" + label + "' (" + packageName + ")",
          Flags.logEnabled);
      Main.restartRunner(true);
      AndroidUtils.showToast(Main.appContext, task.main.getString(R.string.saved_app));
    } else if (Main.keeperList.size() >= 3 && !Flags.donated) {
      task.main.logIf("[CHOICER] rejected r" + position + " '" + label + "' (" + packageName + ")",
          Flags.logEnabled);
      DialogInterface.OnClickListener close = new DonateClickListener(this);
      DialogInterface.OnCancelListener cancel = new DonateCancelListener(this);
      AlertDialog.Builder builder = new AlertDialog.Builder(Main.appContext);
      builder.setTitle(task.main.getString(R.string.app_name));
      builder.setMessage(String.format(task.main.getString(R.string.do_donate), "3"));
      builder.setPositiveButton(task.main.getString(R.string.ok), close);
      builder.setCancelable(true);
      builder.setOnCancelListener(cancel);
      AlertDialog alert = builder.create();
      alert.show();
    } else {
      Main.keeperList.add(packageName);
      Flags.selectedIndices.add(position);
      view.setBackgroundColor(Color.RED);
      task.main.logIf("[CHOICER] select r" + position + " '" + label + "' (" + packageName + ")",
          Flags.logEnabled);
      Main.restartRunner(true);
      AndroidUtils.showToast(Main.appContext, task.main.getString(R.string.saved_app));
    }
  }
}
