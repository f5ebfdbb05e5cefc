/*
 * Static helpers for version and identity, feedback, alarms, usage access, restart, cache files
 * and log copies. Lookups of the app's own PackageInfo catch every exception and return "" or 0,
 * so callers must accept those values. Nothing here keeps state between calls.
 */
package de.peldevel.apk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the app's screens, receivers and tasks.
 */
public final class AndroidUtils {

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The label every data and log file name is built from, as Main and the receivers read it.
	 */
	public static String getAppLabel(final Context context) {
		// The label comes from the package manager, so it is the name the device shows. File names
		// built from it change whenever that name changes.
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static String timestampNow() {
		// Locale.US keeps ASCII digits in any device language. The zero-padded pattern is the
		// shape BackgroundTest's log regex expects.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static void showToast(final Context context, final String text) {
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Vibrates briefly when the boolean preference prefKey is on.
	 */
	public static void vibrate(final Context context, final String prefKey, final boolean defaultValue) {
		// The preference is read on every call, so a toggle takes effect at once.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, defaultValue)) {
			// Every failure is swallowed, such as a device without a vibrator where
			// getSystemService returns null; the call then just does nothing. The vibration lasts
			// 30 ms.
			try {
				((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
			} catch (final Throwable t) {
			}
		}
	}

	/**
	 * An exact alarm; whileIdle lets it fire in doze too, where the platform offers that.
	 */
	public static void setAlarmExact(final AlarmManager alarmManager, final int type, final long triggerAt, final PendingIntent operation, final boolean whileIdle) {
		// whileIdle is tested first. On API 21 with whileIdle true it falls through to setExact,
		// and below KITKAT plain set is used, which fires exactly on those versions.
		if (whileIdle && getSdkInt() >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(type, triggerAt, operation);
		} else if (getSdkInt() >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(type, triggerAt, operation);
		} else {
			alarmManager.set(type, triggerAt, operation);
		}
	}

	public static boolean hasUsageStatsPermission(final Context context) {
		final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
		// MODE_DEFAULT reads as false.
		return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
	}

	public static void openUsageSettings(final Context context) {
		final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
		// NEW_TASK lets a receiver or service context start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the app anew from its launch intent and finishes the given activity.
	 */
	public static void restartApp(final Context context) {
		// null when the package has no launcher activity. Nothing is then started, but an Activity
		// context is still finished.
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			// NEW_TASK with CLEAR_TASK removes the existing task's activities before the launch
			// activity starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * The icon cache file of a package; an empty file marks a package without icon.
	 */
	public static String getIconCachePath(final Context context, final String packageName) {
		// Example: package com.example.app maps to the cache dir plus /com.example.app.icon. The
		// system may clear the cache dir, so callers must cope with the file missing.
		return context.getCacheDir().getAbsolutePath() + File.separator + packageName + ".icon";
	}

	/**
	 * Removes the log copies that sharing the log leaves behind. The label, icon, runner and log
	 * files stay.
	 */
	public static void clearAppCache(final Context context) {
		final String copyName = getAppLabel(context) + ".log";
		// delete on a missing file only returns false, so this runs whether or not a copy was
		// made.
		new File(context.getCacheDir(), copyName).delete();
		// getExternalCacheDir returns null when shared storage is unavailable, hence the check.
		final File externalCache = context.getExternalCacheDir();
		if (externalCache != null) {
			new File(externalCache, copyName).delete();
		}
	}

	public static String getBuildDate(final Context context) {
		try {
			// lastUpdateTime is when the package was installed or last updated, so the date
			// changes on reinstall.
			final long updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(updated));
		} catch (final Exception e) {
			return "";
		}
	}

	/**
	 * The screen diagonal in inches.
	 */
	public static double getScreenSize(final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Each axis in inches is its pixels over that axis's dpi. Example: 1080 px at 400 dpi is
		// 2.7 and 1920 px at 400 dpi is 4.8, giving sqrt(7.29 + 23.04), about 5.51 inches.
		final double width = metrics.widthPixels / metrics.xdpi;
		final double height = metrics.heightPixels / metrics.ydpi;
		return Math.sqrt(width * width + height * height);
	}

	public static int getVersionCode(final Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (final Exception e) {
			return 0;
		}
	}

	/**
	 * One line naming the app, its version, the Android version and the device.
	 */
	public static String buildAppFingerprint(final Context context) {
		// If the lookup fails, version stays "" and the line reads label, a space, then ",
		// Android". Otherwise versionName 1.0 with code 3 gives "1.0 (3)".
		String version = "";
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName + " (" + info.versionCode + ")";
		} catch (final Exception e) {
		}
		return getAppLabel(context) + " " + version + ", Android " + Build.VERSION.RELEASE + " (API " + getSdkInt() + "), "
				+ Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Writes the header line, then the content of the source file, to the target file.
	 */
	public static void copyFile(final String from, final String to, final String header) {
		try {
			final OutputStream out = new FileOutputStream(to);
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			writer.write(header);
			writer.newLine();
			// The header goes through the buffered UTF-8 writer, while the copied bytes go
			// straight to out. Without this flush the header would land after the content.
			writer.flush();
			try {
				final InputStream in = new FileInputStream(from);
				final byte[] buffer = new byte[4096];
				int read;
				// read returns -1 at the end, and the loop also stops on 0, which a file stream
				// returns only for an empty buffer.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				// When the source is missing or unreadable, the inner catch swallows it and the
				// target keeps only the header. in is not closed if a read fails midway.
				in.close();
			} catch (final Exception e) {
			}
			// If opening the target fails, the outer catch swallows it, so the caller gets no sign
			// that nothing was written.
			out.close();
		} catch (final Exception e) {
		}
	}
}
