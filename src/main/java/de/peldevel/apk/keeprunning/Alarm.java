/*
 * Broadcast receiver driven by a timed action. onReceive stores the context, reads the app label,
 * starts a license check and, only for the action named after the package plus ".action.TIMED",
 * hands this instance to a MonitorTask thread. The remaining package-private helpers are available
 * to the tasks that receive this instance: listing running process names by a method chosen by SDK
 * level, finding the foreground package, launching an app or the home launcher, posting
 * notifications, forwarding package events, and loading or saving serialized package lists and
 * label overrides. The file names for that saved state are built from appLabel, so onReceive sets
 * it before any worker starts.
 */
package de.peldevel.apk.keeprunning;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.keeprunning.donate.LicenseChecker;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class Alarm extends BroadcastReceiver {
  /**
   * Set on each onReceive and used by every helper; it is the receiver's context rather than an
   * activity, which is why the launch code adds FLAG_ACTIVITY_NEW_TASK.
   */
  Context context;
  String appLabel = "";
  /**
   * Replaced by loadKeptPackages from the .keeper file in the files directory; stays as it was,
   * initially empty, when that file is missing or unreadable.
   */
  ArrayList<String> keptPackages = new ArrayList<String>();
  /**
   * Null until getLabel or getDisplayLabel first needs it, then loaded once from the .config file.
   */
  Map<String, String> labelOverrides = null;
  /**
   * Round-tripped through the .runner file in the cache directory by loadRunnerPackages and
   * saveRunnerPackages.
   */
  ArrayList<String> runnerPackages = new ArrayList<String>();

  /**
   * Returns base process names with any colon suffix removed, for example "pkg.name:remote"
   * becomes "pkg.name", so they can be compared with package names. Above Android M it reads /proc
   * through a root shell, on API levels 21 to 23 it reads /proc directly, and below that it asks
   * ActivityManager. In the two /proc branches, errors leave the list empty or partial instead of
   * propagating.
   */
  List<String> getRunningProcessNames(ActivityManager activityManager) {
    java.lang.Process process;
    List<String> runningProcesses = new ArrayList<String>();
    if (AndroidUtils.getSdkInt() > Build.VERSION_CODES.M) {
      try {
        // Needs root: the commands are written to the su shell's stdin, and if su cannot be
        // started the Throwable handler below logs rootProblem and an empty list is returned.
        process = Runtime.getRuntime().exec("su");
        DataOutputStream in = new DataOutputStream(process.getOutputStream());
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // The ???* glob only matches /proc entries whose names have three or more characters,
        // which leaves out PIDs below 100; each cmdline is echoed on its own line and read errors
        // are discarded.
        String CMDLINE_LIST_CMD = 
            "for x in /proc/???*/cmdline; do echo \"$(cat $x 2>/dev/null)\"; "
            + "done            2>/dev/null ;\n";
        in.writeBytes(CMDLINE_LIST_CMD);
        // exit ends the shell so that waitFor can return.
        in.writeBytes("exit ;\n");
        in.flush();
        process.waitFor();
        // Exit code 255 is only logged; the output is still read below.
        if (process.exitValue() == 255) {
          logMessage("[KEEPRUNNING] execProblem");
          KeepRunningUtil.writeLog(context, "execProblem");
        }

        String line;
        while ((line = out.readLine()) != null) {
          // Blank lines and lines containing a slash are skipped, so processes whose command line
          // is a path are not reported.
          if (!"".equals(line) && !line.contains("/")) {
            if (line.indexOf(':') >= 0) {
              line = line.substring(0, line.indexOf(':'));
            }
            // cmdline arguments are NUL-separated, so cutting at the first NUL keeps only the
            // process name; the check uses > 0, so a line that starts with NUL is kept unchanged.
            if (line.indexOf((char) 0) > 0) {
              line = line.substring(0, line.indexOf((char) 0));
            }
            runningProcesses.add(line);
          }
        }
        out.close();
      } catch (Throwable t) {
        logMessage("[KEEPRUNNING] rootProblem");
        KeepRunningUtil.writeLog(context, "rootProblem");
      }

    } else if (AndroidUtils.getSdkInt() > Build.VERSION_CODES.KITKAT_WATCH) {
      File[] files = new File("/proc").listFiles();
      for (File file : files) {
        if (file.isDirectory()) {
          int pid;
          try {
            // Non-numeric directory names throw here and are skipped; PIDs under 99 are skipped as
            // well.
            pid = Integer.parseInt(file.getName().replace("/proc", ""));
            if (pid < 99) {
              continue;
            }
          } catch (Exception e) {
            continue;
          }
          try {
            BufferedReader reader =
                new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/cmdline")), 192);
            String line = reader.readLine();
            reader.close();
            if (!line.contains("/")) {
              if (line.indexOf(':') >= 0) {
                line = line.substring(0, line.indexOf(':'));
              }
              if (line.indexOf((char) 0) > 0) {
                line = line.substring(0, line.indexOf((char) 0));
              }
              runningProcesses.add(line);
            }
          } catch (Throwable t) {
          }
        }
      }
    } else {
      List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos =
          activityManager.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfos) {
        String name = info.processName;
        if (name.indexOf(':') >= 0) {
          name = name.substring(0, name.indexOf(':'));
        }
        runningProcesses.add(name);
      }
    }
    return runningProcesses;
  }

  /**
   * Launch the default launcher app.
   */
  final void launchDefaultLauncher() {
    // Resolves the HOME intent to the default launcher. If nothing resolves, the null result makes
    // the log concatenation throw; the catch logs and returns without starting anything.
    boolean exception = false;
    ResolveInfo defaultLauncher = null;
    try {
      Intent selector =
          new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
      defaultLauncher =
          this.context.getPackageManager().resolveActivity(selector,
              PackageManager.MATCH_DEFAULT_ONLY);
      logMessage("[KEEPRUNNING] default launcher found: "
          + defaultLauncher.activityInfo.packageName);
    } catch (Exception e) {
      logMessage("[KEEPRUNNING] default launcher not found");
      return;
    }
    // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK usually
    // throws, so the second attempt adds that flag; the exception flag is set only if both
    // attempts fail.
    try { // first try normal way
      Intent startIntent = new Intent();
      startIntent.setClassName(defaultLauncher.activityInfo.applicationInfo.packageName,
          defaultLauncher.activityInfo.name);
      this.context.startActivity(startIntent);
    } catch (Exception e) {
      try { // last try, as a new task
        Intent startIntent = new Intent();
        startIntent.setClassName(defaultLauncher.activityInfo.applicationInfo.packageName,
            defaultLauncher.activityInfo.name);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(startIntent);
      } catch (Exception ne) { // last way failed
        exception = true;
      }
    }
    if (exception) {
      logMessage("[KEEPRUNNING] default launcher had exception");
    } else {
      logMessage("[KEEPRUNNING] default launcher start: " + defaultLauncher.activityInfo.name);
    }
  }

  // logging hook, does nothing in this build
  void logMessage(String msg) {}

  /**
   * Alternative logging util with conditional logging
   * 
   * @param msg
   * @param condition
   */
  void logIf(String msg, Boolean condition) {
    // condition is a boxed Boolean, so a null value throws on unboxing here.
    if (condition) {
      logMessage(msg);
    }
  }

  /**
   * Pause the process
   * 
   * @param millies
   */
  void sleepMillis(int millies) {
    // SystemClock.sleep ignores interrupts and is followed by Thread.sleep for the same time, so
    // an uninterrupted call pauses for about twice millies.
    SystemClock.sleep(millies);
    try {
      Thread.sleep(millies);
    } catch (InterruptedException e) {
    }
  }

  /**
   * type 2 selects the missy string and any other value the start string; both are formatted with
   * getLabel(pkgName), and notificationId is the id the notification is posted and cancelled
   * under.
   */
  final void showNotification(String pkgName, int notificationId, int type) {
    String contentText = "";
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    // settings__notifctn: 0 disables notifications, 1 posts the notification and then cancels it
    // at once, and higher values leave it posted.
    if (prefs.getInt("settings__notifctn", 1) > 0) {
      String title = appLabel;
      if (type != 2) {
        contentText = String.format(this.context.getString(R.string.start), getLabel(pkgName));
      } else {
        contentText = String.format(this.context.getString(R.string.missy), getLabel(pkgName));
      }
      String tickerText = title + ": " + contentText;
      NotificationManager mNotificationManager =
          (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
      PendingIntent contentIntent;
      // If building the PendingIntent throws, an empty intent is used instead so the notification
      // can still be posted.
      try {
        contentIntent =
            PendingIntent.getActivity(this.context, 0, this.context.getPackageManager()
                .getLaunchIntentForPackage(pkgName), 0);
      } catch (Exception e) { // this may mean the package is no longer installed
        contentIntent =
            PendingIntent.getActivity(this.context, 0, new Intent(), 0);
      }
      NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(this.context).setContentTitle(title).setContentText(contentText)
              .setContentIntent(contentIntent)
              .setSmallIcon(IconManager.getActiveIconRes(this.context))
              .setTicker(tickerText).setWhen(System.currentTimeMillis())
              .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_LOW);
      // set heads-up preference for notification
      if (prefs.getBoolean("settings__heads_up", false)) {
        // High priority together with a vibration pattern, here empty so nothing vibrates, is what
        // requests heads-up display.
        mBuilder.setVibrate(new long[] {}).setPriority(NotificationCompat.PRIORITY_HIGH);
      }

      Notification mNotification = mBuilder.build();
      mNotificationManager.notify(notificationId, mNotification);
      if (prefs.getInt("settings__notifctn", 1) == 1) {
        mNotificationManager.cancel(notificationId);
      }
    }
  }

  /**
   * Show an apk on the screen in the specified package.
   * 
   * @param pkgName
   *          name of package to show.
   */
  void launchApp(String pkgName, boolean writeToLog) {
    // Falls back to the package name when the label lookup fails or is empty, otherwise logs
    // "Label (pkg)". Only the first launcher activity whose package matches pkgName, ignoring
    // case, is started; if none matches, nothing is started and nothing more is logged. writeToLog
    // controls only the KeepRunningUtil log entry.
    String appName = null;
    try {
      appName =
          this.context.getPackageManager().getApplicationLabel(
              this.context.getPackageManager().getApplicationInfo(pkgName,
                  0)).toString();
    } catch (Exception e) {
    }
    String name = "";
    if (appName == null || appName.length() <= 0) {
      name = appName = pkgName;
    } else {
      name = appName + " (" + pkgName + ")";
    }
    logMessage("[KEEPRUNNING] showing: " + name);
    if (writeToLog) {
      KeepRunningUtil.writeLog(this.context, "showing: " + appName);
    }
    try {
      boolean done = false;
      Intent mainIntent = new Intent(Intent.ACTION_MAIN);
      mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      // scan all launcher activities for the package
      List<ResolveInfo> mainActivities =
          this.context.getPackageManager().queryIntentActivities(mainIntent, 0);
      Iterator<ResolveInfo> iterator = mainActivities.iterator();
      while (iterator.hasNext() && !done) {
        ResolveInfo defaultActivity = iterator.next();
        if (defaultActivity.activityInfo.packageName.equalsIgnoreCase(pkgName)) {
          Intent startIntent = new Intent(Intent.ACTION_MAIN);
          startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
          startIntent.setComponent(new ComponentName(defaultActivity.activityInfo.packageName,
              defaultActivity.activityInfo.name));
          // setFlags replaces the flags with NEW_TASK alone, which a receiver context needs to
          // start an activity.
          startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          this.context.startActivity(startIntent);
          done = true;
        }
      }
    } catch (Exception ex) {
      logMessage("[KEEPRUNNING] showing: activity not found");
      try {
        logMessage("[KEEPRUNNING] exception " + Log.getStackTraceString(ex));
        KeepRunningUtil.writeLog(this.context, "exception " + Log.getStackTraceString(ex));
      } catch (Exception e) {
      }
    }
  }

  /**
   * Get a custom label for a package. If not available, return the package name
   * 
   * @param key
   *          key to look up the custom label
   * @return custom label of the given key
   */
  final String getLabel(String key) {
    // Loaded on first use; loadLabelOverrides leaves an empty map when the file cannot be read, so
    // calls then return the key unchanged.
    if (labelOverrides == null) {
      loadLabelOverrides();
    }
    String label = labelOverrides.get(key);
    if (label != null) {
      return label;
    }
    return key; // return the package name
  }

  /**
   * Load packages that should be kept from file
   */
  @SuppressWarnings("unchecked")
  final void loadKeptPackages() {
    // The file name is appLabel plus ".keeper" in the app files directory, so appLabel must be set
    // first. On failure the close call may hit a null stream, which is caught, and the previous
    // list stays in place.
    InputStream file = null;
    try {
      file =
          new FileInputStream(this.context.getFilesDir().getAbsolutePath() + File.separator
              + appLabel + ".keeper");
      ObjectInputStream input = new ObjectInputStream(file);
      this.keptPackages = (ArrayList<String>) input.readObject();
      input.close();
    } catch (Exception e) {
      try {
        file.close();
      } catch (Exception ne) {
      }
    }
  }

  /**
   * Get the label of interest for display, formatted with name
   * 
   * @param key
   *          key to look up the custom label
   * @return label of interest for that string, formatted with name
   */
  final String getDisplayLabel(String key) {
    // For example, override "Mail" for key "pkg.mail" returns "Mail (pkg.mail)"; without an
    // override the bare key is returned.
    if (labelOverrides == null) {
      loadLabelOverrides();
    }
    String label = labelOverrides.get(key);
    if (label != null) {
      return label + " (" + key + ")";
    }
    return key; // return the package name
  }

  /**
   * Load the custom labels for the labeled packages
   */
  @SuppressWarnings("unchecked")
  private void loadLabelOverrides() {
    // Assigned before reading so that a missing or corrupt file still leaves a non-null empty map
    // and later lookups do not reload the file.
    labelOverrides = new HashMap<String, String>();
    InputStream file = null;
    try {
      file =
          new FileInputStream(this.context.getFilesDir().getAbsolutePath() + File.separator
              + appLabel + ".config");
      ObjectInputStream input = new ObjectInputStream(file);
      this.labelOverrides = (HashMap<String, String>) input.readObject();
      input.close();
    } catch (Exception e) {
      try {
        file.close();
      } catch (Exception ne) {
      }
    }
  }

  /**
   * Load runner packages from the cache file
   */
  @SuppressWarnings("unchecked")
  final void loadRunnerPackages() {
    // Read from the cache directory; a missing or unreadable file keeps the current list.
    InputStream file = null;
    try {
      file =
          new FileInputStream(this.context.getCacheDir().getAbsolutePath() + File.separator
              + appLabel + ".runner");
      ObjectInputStream input = new ObjectInputStream(file);
      this.runnerPackages = (ArrayList<String>) input.readObject();
      input.close();
    } catch (Exception e) {
      try {
        file.close();
      } catch (Exception ne) {
      }
    }
  }

  /**
   * Forward a package together with its application label
   * 
   * @param key
   *          package name to forward
   */
  final void forwardApp(String key) {
    // "-unknown-" stays as the name when the package cannot be looked up; the broadcast carries
    // the system label and the package name, while both log lines use the custom labels.
    String appName = "-unknown-";
    try {
      PackageManager manager = this.context.getPackageManager();
      appName = manager.getApplicationLabel(manager.getApplicationInfo(key, 0)).toString();
    } catch (Exception e) {
    }
    logMessage("[KEEPRUNNING] forward: " + getDisplayLabel(key));
    KeepRunningUtil.writeLog(this.context, "forward: " + getLabel(key));
    BroadcastSender.broadcastPackageEvent(this.context, appName, key);
  }

  /**
   * Save runner packages to the cache file
   */
  final void saveRunnerPackages() {
    logMessage("[KEEPRUNNING] saving runner");
    OutputStream file = null;
    try {
      file =
          new FileOutputStream(this.context.getCacheDir().getAbsolutePath() + File.separator
              + appLabel + ".runner");
      // Written with Java object serialization, the same format loadRunnerPackages reads back with
      // readObject.
      new ObjectOutputStream(file).writeObject(this.runnerPackages);
      file.close();
    } catch (Exception e) {
      try {
        file.close();
      } catch (Exception ne) {
      }
    }
  }

  /**
   * Start a worker thread for the given package
   * 
   * @param packageToRestart
   */
  final void startWorker(final String packageToRestart) {
    // Each call starts a separate thread running RestartTask with this receiver and the package
    // name, and returns without waiting for it.
    new Thread(new RestartTask(this, packageToRestart)).start();
  }

  /**
   * The package name of the app in foreground
   */
  final String getForegroundPackage() {
    try {
      // Below API 20 the first recent task is taken as the foreground app; from API 20 on,
      // UsageStatsManager is reached by reflection, so this code needs no compile-time reference
      // to that class.
      if (AndroidUtils.getSdkInt() < Build.VERSION_CODES.KITKAT_WATCH) {
        ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTaskInfos =
            am.getRecentTasks(1, ActivityManager.RECENT_WITH_EXCLUDED);
        return recentTaskInfos.get(0).baseIntent.getComponent().getPackageName();
      }
      // UsageStatsManager is accessed by reflection
      final Object usageStatsManager = this.context.getSystemService("usagestats");
      final Calendar calendar = Calendar.getInstance();
      final long endTime = calendar.getTimeInMillis();
      // The query window covers the last 36 hours; interval type 0 passed below is the daily
      // interval.
      calendar.add(Calendar.HOUR, -36);
      final long beginTime = calendar.getTimeInMillis();
      @SuppressWarnings("rawtypes")
      final List statsList =
          ((List) Class.forName("android.app.usage.UsageStatsManager")
              .getMethod("queryUsageStats", Integer.TYPE, Long.TYPE, Long.TYPE )
              .invoke(usageStatsManager, 0, beginTime, endTime));
      if (statsList != null) {
        // Keyed by last-used time, so lastKey gives the most recently used package; entries with
        // equal timestamps overwrite each other and the one listed last wins.
        SortedMap<Long, String> treeMap = new TreeMap<Long, String>();
        final Class<?> usageStats = Class.forName("android.app.usage.UsageStats");
        final Method getLastTimeUsed = usageStats.getDeclaredMethod("getLastTimeUsed");
        final Method getPackageName = usageStats.getDeclaredMethod("getPackageName");
        for (final Object usageStat : statsList) {
          treeMap.put((Long) getLastTimeUsed.invoke(usageStat), (String) getPackageName.invoke(usageStat));
        }
        if (!treeMap.isEmpty()) {
          return treeMap.get(treeMap.lastKey());
        }
      }
    } catch (Throwable t) {
    }
    // Reached when there are no stats, for example without usage access, or when any reflective
    // call fails.
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Stored first because every helper, including the file loaders, reads this field.
    this.context = context;
    try {
      PackageManager packageManager = this.context.getPackageManager();
      // appLabel is part of the state file names, so it is read before MonitorTask starts; if the
      // lookup throws it keeps its previous value, initially the empty string.
      appLabel = packageManager.getApplicationLabel(
          packageManager.getApplicationInfo(this.context.getPackageName(),
              0)).toString();
    } catch (Exception e) {
    }

    // background license check
    new LicenseChecker(this.context).checkLicense(false, false);

    logIf("[KEEPRUNNING] alarm received", Flags.debugLog);

    final String action = intent.getAction();
    // Only the package-specific TIMED action continues; a null or different action returns here,
    // after the license check has already been started.
    if (action == null || !action.equals(this.context.getPackageName() + ".action.TIMED")) {
      logMessage("[KEEPRUNNING] ignoring unknown action");
      return;
    }
    // start MonitorTask
    new Thread(new MonitorTask(this)).start();
  }
}
