/*
 * Static helpers for the service. They provide a vibrate shortcut, scheduling of the timed
 * broadcast to Alarm, a dialog that sends the user to usage-access settings, and a log writer.
 * scheduleAlarm reads the settings__screenon preference to decide whether a backup alarm is set,
 * and passes its inverse to setAlarmExact. writeLog reads settings__log_cats for logcat output and
 * also tries to append to a file in the cache directory.
 */
package de.peldevel.apk.keeprunning.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import de.peldevel.apk.keeprunning.Alarm;
import de.peldevel.apk.keeprunning.R;
import de.peldevel.apk.util.AndroidUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

@SuppressWarnings("unchecked")
public final class KeepRunningUtil {
	public static void vibrate(final Context context) {
		AndroidUtils.vibrate(context, "settings__vibrate", true);
	}

	public static void scheduleAlarm(final Context context, final int timeoutMinutes) {
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, Alarm.class);
		intent.setAction(context.getPackageName() + ".action.TIMED");
		// Request code 0 and the fixed action make every call build the same PendingIntent, so the
		// cancel below removes the earlier schedule. The backup alarm has request code 1, so that
		// setting the main alarm does not replace it.
		final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		final PendingIntent backupIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
		
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean staysOn = sharedPreferences.getBoolean("settings__screenon", false);
		// Both alarms are cancelled before anything is set, so a call made while the screen stays
		// on also removes a backup alarm left by an earlier call.
		alarmManager.cancel(alarmIntent);
		alarmManager.cancel(backupIntent);
		if (!staysOn) {
			// unless the screen is kept on, an alarm nine minutes after the timeout is set first
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			
			// A negative timeout, which means seconds, counts as zero here, so the backup then
			// fires nine minutes from now. A timeout of 5 places the backup at fourteen minutes.
			final int delayMinutes = (timeoutMinutes < 0) ? 0 : timeoutMinutes;
			
			calendar.add(Calendar.MINUTE, 9 + delayMinutes);
			
			AndroidUtils.setAlarmExact(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), backupIntent, !staysOn);
		}		
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		// a negative timeout is taken as seconds
		if (timeoutMinutes < 0) {
			// For example, -30 becomes +30 seconds, so the main alarm fires thirty seconds from
			// now.
			calendar.add(Calendar.SECOND, timeoutMinutes * -1);
		} else {
			calendar.add(Calendar.MINUTE, timeoutMinutes);
		}

		AndroidUtils.setAlarmExact(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent, !staysOn);
	}

	/**
	 * Shows nothing unless Flags.licensed is set and the usage-stats permission is missing. The
	 * dialog cannot be cancelled, so it closes only through its OK button, whose listener opens
	 * the usage settings.
	 */
	public static void showPermissionDialog(final Context context) {
		if (Flags.licensed) {
			if (!AndroidUtils.hasUsageStatsPermission(context)) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.app_name));
	
				builder.setMessage(context.getString(R.string.permis_msg));
				builder.setPositiveButton(context.getString(R.string.ok), new PermissionClickListener(context));
				
				builder.setCancelable(false);
				// Any failure while creating or showing the dialog is swallowed, so the caller
				// continues.
				try {
					builder.create().show();
				} catch (final Throwable thr) {
				}				
			}
		}
	}

	/**
	 * Writes to logcat only when settings__log_cats is on, but the file write is attempted on
	 * every call regardless of that setting.
	 */
	public static void writeLog(final Context context, final String text) {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean logCats = sharedPreferences.getBoolean("settings__log_cats", false);
		if (logCats) {
			Log.v(AndroidUtils.getAppLabel(context), text);
		}

		try {
			// The file sits in the app cache directory and is named after the app label plus
			// .logfile. createNewFile leaves an existing file alone, and the FileWriter opened in
			// append mode keeps earlier lines.
			final File logFile = new File(context.getCacheDir().getAbsolutePath() + File.separator + AndroidUtils.getAppLabel(context) + ".logfile");
			logFile.createNewFile();
			final BufferedWriter fw = new BufferedWriter(new FileWriter(logFile, true));
			try {
				fw.write(AndroidUtils.timestampNow() + "  " + text);
				fw.newLine();
				fw.flush();
			} finally {
				// Closing in finally releases the writer even when write or flush throws. The
				// outer catch then drops the exception, so I/O failures do not reach the caller.
				fw.close();
			}
		} catch (final Exception e) {
		}
	}
}
