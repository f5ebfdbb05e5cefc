/*
 * Loads installed apps in the background and shows them as a selectable list. onPreExecute shows a
 * fresh indeterminate progress dialog; doInBackground builds AppEntry rows, filling and reusing
 * the label and system-flag maps on main, and reports progress; onPostExecute wires the sorted
 * rows into the list, restores filter and scroll, marks kept apps and drops keepers no longer
 * present. Main's items, progressDialog, label maps and the static keeper list are shared across
 * these steps.
 */
package de.peldevel.apk.keeprunning;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;

import de.peldevel.apk.keeprunning.apps.AppEntry;
import de.peldevel.apk.keeprunning.apps.AppListAdapter;
import de.peldevel.apk.keeprunning.dialog.ChangelogDialog;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

class PackageLoadTask extends AsyncTask<Boolean, Integer, ArrayList<AppEntry>> {
  final Main main;

  PackageLoadTask(Main main) {
    this.main = main;
  }

  /**
   * Runs on the worker thread. Installed apps are queried only when main.items is empty, so a list
   * already held is reused; any failure leaves an empty list and so no rows.
   */
  protected ArrayList<AppEntry> loadApps(Boolean... jumpEmpty) {
    main.logDebug("[PACKAGES] find");
    PackageManager packageManager = main.getPackageManager();

    ArrayList<AppEntry> appItems = new ArrayList<AppEntry>();

    try {
      if (main.items.size() <= 0)
        main.items = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    } catch (Throwable e) {
      main.items = new ArrayList<ApplicationInfo>();
    }

    main.progressDialog.setMax(main.items.size());
    // Progress is published about fourteen times: with 140 apps stepSize is 10, and with fewer
    // than 14 apps it is clamped to 1.
    int stepSize = (main.progressDialog.getMax() / 14);
    if (stepSize < 1) stepSize = 1;
    long lastpublish = 0;
    int iteration = 0;
    main.progressDialog.setProgress(0);
    if (AndroidUtils.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
      try {
        // Called by reflection behind the Honeycomb check; if it fails, the default format stays.
        java.lang.reflect.Method setPercentFormat = main.progressDialog.getClass()
            .getMethod("setProgressPercentFormat", java.text.NumberFormat.class);
        setPercentFormat.invoke(main.progressDialog, java.text.NumberFormat.getPercentInstance());
      } catch (Throwable e) {
      }
    }
    try {
      main.progressDialog.setIndeterminate(false);
    } catch (Exception e) {
    }
    publishProgress(iteration);

    for (ApplicationInfo appItem : main.items) {
      iteration++;
      // Publishes once more than stepSize items have passed since the last publish; with stepSize
      // 10, iterations 11, 22, 33 and so on are sent.
      if ((lastpublish + stepSize) < iteration) {
        lastpublish = iteration;
        publishProgress(iteration);
      }

      AppEntry app = new AppEntry();
      app.packageName = appItem.packageName;
      // Entries with a null or empty package name are skipped after they have already counted
      // toward progress.
      if (app.packageName == null)
        continue;
      if (app.packageName.length() <= 0)
        continue;
      // Labels come from the cached map first; a newly resolved label is stored there, and
      // labelsDirty marks the map as changed.
      app.label = main.packageLabels.get(app.packageName);
      if (app.label == null) {
        app.label = packageManager.getApplicationLabel(appItem).toString();
        if (app.label == null || app.label.length() <= 0)
          app.label = "<" + app.packageName + ">";
        main.packageLabels.put(app.packageName, app.label);
        main.labelsDirty = true;
      }
      app.kept = Main.isKept(main, app.packageName);
      // The system flag is cached too, as the string "1" or "0", and a cached value wins over the
      // current ApplicationInfo flags.
      String systemFlag = main.systemLabels.get(app.packageName);
      if (systemFlag != null)
        app.system = systemFlag.equals("1");
      else {
        app.system = ((appItem.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
        main.systemLabels.put(app.packageName, app.system ? "1" : "0");
      }

      appItems.add(app);
    }

    Collections.sort(appItems, new AppNameComparator(main));
    // Forces the bar to its maximum, even when stepping or skipped entries left it short.
    publishProgress(main.progressDialog.getMax());

    main.logDebug("[PACKAGES] done: " + appItems.size());
    return appItems;
  }

  protected void applyLoadedApps(ArrayList<AppEntry> loadedApps) {
    Main.pendingList = loadedApps;

    // Indices are rebuilt from scratch so they match positions in the new list, which are the same
    // positions the click listeners later add and remove.
    Flags.selectedIndices = new ArrayList<Integer>();
    int p = 0;
    for (AppEntry app : loadedApps) {
      if (Main.keeperList.contains(app.packageName)) {
        Flags.selectedIndices.add(p);
        main.logDebug("[INITIAL] select r" + p + ": " + app.label + " (" + app.packageName + ")");
      }
      p++;
    }

    main.setListViewAdapter(
        new AppListAdapter(Main.appContext, R.layout.main_items, loadedApps, true));

    AppListAdapter myAdapter = (AppListAdapter) main.currentAdapter();
    try {
      // The filter is applied from main.searchEdit and then again from the view found by id; a
      // failure in this first attempt is ignored.
      if (main.searchEdit.getText().length() > 0) {
        myAdapter.setFilter(main.searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
        myAdapter.notifyDataSetChanged();
      }
    } catch (Throwable e) {
    }
    // We also will restore the filtering input
    EditText searchEdit = (EditText) main.findViewById(R.id.search_edittext);
    if (searchEdit.getText().length() > 0) {
      myAdapter.setFilter(searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
      myAdapter.notifyDataSetChanged();
    }

    final ListView listView = main.getContentList();
    listView.setFastScrollEnabled(true);
    // If setting the saved scroll position throws, one and then two rows earlier are tried before
    // giving up.
    try {
      listView.setSelection(main.scrollPos);
    } catch (Exception e) {
      try {
        listView.setSelection(main.scrollPos - 1);
      } catch (Exception e2) {
        try {
          listView.setSelection(main.scrollPos - 2);
        } catch (Exception e3) {
        }
      }
    }

    // Just make sure keepers are all present
    boolean warn = false;
    // Iterates over a clone because keepers are removed inside the loop; a keeper whose package is
    // not among the loaded rows is dropped and logged, and the runner restarts only if at least
    // one was dropped.
    for (String check : (ArrayList<String>) Main.keeperList.clone()) {
      boolean found = false;
      for (AppEntry app : loadedApps) {
        if (check.equals(app.packageName)) found = true;
      }
      if (!found) {
        Main.keeperList.remove(check);
        main.logDebug("[PACKAGE] abandon: " + check);
        warn = true;
      }
    }
    if (warn)
      Main.restartRunner(false);

    // Both listeners get the same loadedApps list that backs the adapter, so their positions refer
    // to the same rows.
    listView.setOnItemClickListener(new ItemClickListener(this, loadedApps));
    listView.setLongClickable(true);
    listView.setOnItemLongClickListener(new ItemLongClickListener(this, loadedApps));
    try {
      main.progressDialog.dismiss();
    } catch (Exception ignored) {
    }

    ChangelogDialog changelog = new ChangelogDialog(Main.appContext);
    if (changelog.shouldShow())
      changelog.show();

    KeepRunningUtil.scheduleAlarm(Main.appContext, 1);
    main.logDebug("[KEEPRUNNING] retimed");
  }

  protected void updateProgress(Integer... progress) {
    super.onProgressUpdate(progress);
    try {
      main.progressDialog.setProgress(progress[0]);
    } catch (Throwable t) {
    }
  }

  protected ArrayList<AppEntry> doInBackground(Boolean... b) {
    return loadApps(b);
  }

  protected void onPostExecute(ArrayList<AppEntry> result) {
    applyLoadedApps(result);
  }

  /**
   * Runs on the UI thread before loading; any earlier progress dialog is dismissed before a new
   * one replaces it.
   */
  protected void onPreExecute() {
    KeepRunningUtil.scheduleAlarm(Main.appContext, 9);
    main.setListAdapter(null);
    try {
      main.progressDialog.dismiss();
    } catch (Exception ignored) {
    }
    main.progressDialog = new ProgressDialog(Main.appContext);

    main.progressDialog.setOnCancelListener(new LoadCancelListener(this));
    main.progressDialog.setMessage(main.getString(R.string.loadingapps));
    if (AndroidUtils.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
      try {
        java.lang.reflect.Method setNumberFormat = main.progressDialog.getClass()
            .getMethod("setProgressNumberFormat", java.lang.String.class);
        // Null formats hide the number and percent text while the bar is indeterminate; loadApps
        // later sets a percent format again.
        setNumberFormat.invoke(main.progressDialog, new Object[] {null});

        java.lang.reflect.Method setPercentFormat = main.progressDialog.getClass()
            .getMethod("setProgressPercentFormat", java.text.NumberFormat.class);
        setPercentFormat.invoke(main.progressDialog, new Object[] {null});
      } catch (Throwable e) {
      }
    }
    try {
      main.progressDialog.setIndeterminate(true);
      main.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      main.progressDialog.setCancelable(false);
      // When resumeRefresh is set, the dialog is not shown and the flag is cleared, so the
      // following load shows it again.
      if (main.resumeRefresh)
        main.resumeRefresh = false;
      else
        main.progressDialog.show();
    } catch (Exception ignored) {
    }
  }

  protected void onProgressUpdate(Integer... progress) {
    updateProgress(progress);
  }
}
