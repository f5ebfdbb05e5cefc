/*
 * Runs the background side under Robolectric: boot handling by Starter, and monitoring passes by
 * Alarm that read kept apps from files, spot running ones, restart stopped ones and report through
 * the log, notifications and a task broadcast. Running apps are faked with real host processes
 * named after a package. Each test picks modes through shared preferences, starts passes by hand
 * and waits for a log line and, if something is kept, for the next alarm.
 */
package de.peldevel.apk.keeprunning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTest {

	/**
	 * Package that installApp adds partway through the last test, so the TASKER hand-off can be
	 * checked both without and with it.
	 */
	private static final String TASKER = "net.dinglisch.android.taskerm";
	private SharedPreferences prefs;
	/**
	 * Every faked process is kept here so tearDown can destroy it and none outlive the test.
	 */
	private final List<Process> processes = new ArrayList<Process>();
	private String label;

	@Before
	public void setUp() throws Exception {
		// Static app state is reset before the installs, so every test starts with empty lists.
		resetState();
		prefs = PreferenceManager.getDefaultSharedPreferences(context());
		// File names below are built from app_name, so they match the app's files only while that
		// equals the label the app reads.
		label = context().getString(R.string.app_name);
		installApp("com.example.kept", "Kept", false);
		installApp("com.example.other", "Other", false);
	}

	@After
	public void tearDown() {
		for (Process process : processes) {
			process.destroy();
		}
	}

	/** A process whose command line is the package name, as an app's process is. */
	private Process run(String packageName) throws Exception {
		// exec -a makes bash replace itself with cat, with argv[0] set to the package name. cat
		// blocks on its open stdin, so the process lives until destroyed. This needs bash on the
		// host.
		Process process = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start();
		processes.add(process);
		return process;
	}

	private void keep(String... packages) throws Exception {
		// Java serialization of an ArrayList of package names, the form the app reads back from
		// the keeper file.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context().getFilesDir(), label + ".keeper")));
		out.writeObject(new ArrayList<String>(Arrays.asList(packages)));
		out.close();
		// Only com.example.kept gets a label in the config map. Log lines therefore say Kept for
		// it but show other apps by package name, as in "running: com.example.other".
		HashMap<String, String> labels = new HashMap<String, String>();
		labels.put("com.example.kept", "Kept");
		out = new ObjectOutputStream(new FileOutputStream(new File(context().getFilesDir(), label + ".config")));
		out.writeObject(labels);
		out.close();
	}

	private String log() throws Exception {
		File log = new File(context().getCacheDir(), label + ".logfile");
		// A missing log reads as empty, so a wait on contains keeps polling instead of throwing.
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	/** One monitoring pass, as the alarm starts it; it has ended when the next alarm is set. */
	private void pass(final String expectedLog) throws Exception {
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		// Any earlier alarm for the same action is cancelled first, so peekNextScheduledAlarm sees
		// only the alarm this pass sets.
		alarms.cancel(PendingIntent.getBroadcast(context(), 0, new Intent(context(), Alarm.class).setAction(context().getPackageName() + ".action.TIMED"), 0));
		// Decided before the pass runs: with nothing kept no next alarm is set, so only the log
		// line is awaited.
		final boolean kept = !Main.keeperList.isEmpty() || new File(context().getFilesDir(), label + ".keeper").exists();
		// The receiver is called directly instead of through the scheduled alarm.
		new Alarm().onReceive(context(), new Intent(context().getPackageName() + ".action.TIMED"));
		waitFor(() -> {
			try {
				// 20 is used when the test sets no interval. With interval 7, the next alarm must
				// be about 420000 ms away.
				return log().contains(expectedLog) && (!kept || nextAlarmIn(prefs.getInt("settings__interval", 20)));
			} catch (Exception e) {
				return false;
			}
		});
	}

	private boolean nextAlarmIn(int minutes) {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// A missing alarm gives -1, which for any interval of a minute or more is over 30 s from
		// the target.
		long delay = alarm == null ? -1 : alarm.getTriggerAtMs() - System.currentTimeMillis();
		// Example: with 7 minutes, a trigger 419500 ms away passes, since the difference is 500
		// ms.
		return Math.abs(delay - minutes * 60000L) < 30000;
	}

	private Intent started() {
		// Takes the latest started activity off Robolectric's record. Repeated calls read starts
		// newest first, and null means none are left.
		return shadowOf(context()).getNextStartedActivity();
	}

	private List<Intent> taskerBroadcasts() {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(context()).getBroadcastIntents()) {
			// Only broadcasts with the task action count; every other broadcast the pass sends is
			// ignored.
			if ("net.dinglisch.android.tasker.ACTION_TASK".equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	@Test
	public void bootDeletesRunnerSetsAlarmAndLogs() throws Exception {
		// A runner file left from an earlier run, which boot must remove.
		File runner = new File(context().getCacheDir(), label + ".runner");
		runner.createNewFile();
		new Starter().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(runner.exists());
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// unless the screen is kept on, a backup alarm follows nine minutes later
		assertEquals(2, alarms.size());
		assertEquals(9 * 60000L, Math.abs(alarms.get(1).getTriggerAtMs() - alarms.get(0).getTriggerAtMs()), 1000);
		PendingIntent operation = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation;
		Intent timed = shadowOf(operation).getSavedIntent();
		assertEquals(context().getPackageName() + ".action.TIMED", timed.getAction());
		assertEquals(Alarm.class.getName(), timed.getComponent().getClassName());
		// The whole log must be one line: timestamp, two spaces, startup, newline.
		assertTrue(log().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  startup\n"));
	}

	@Test
	public void passRestartsAKeptAppSeenRunningOnce() throws Exception {
		keep("com.example.kept", "com.example.other");
		// Notification mode 2 leaves the notification posted, as checked at the end. Interval 7 is
		// checked by pass through nextAlarmIn.
		prefs.edit().putInt("settings__notifctn", 2).putInt("settings__interval", 7).commit();
		Process app = run("com.example.kept");
		// The first pass only records that the app runs and starts nothing.
		pass("detected: Kept");
		assertNull(started());

		// waitFor on the process makes sure it has exited before the next pass looks for it.
		app.destroy();
		app.waitFor();
		pass("restart: Kept");
		// The restart opens the launcher activity that installApp registered.
		assertEquals("com.example.kept.Start", started().getComponent().getClassName());
		// the app never seen running is left alone in the default mode
		assertNull(started());
		assertFalse(log().contains("restart: com.example.other"));
		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// The text is the start string formatted with the label from the config map.
		assertEquals(context().getString(R.string.start, "Kept"), shadowOf(shown).getContentText().toString());
	}

	@Test
	public void newStartModeRestartsEveryStoppedAppAndOpensTheLauncher() throws Exception {
		keep("com.example.kept", "com.example.other");
		// newstart restarts every kept app not running, even one never seen. log_more adds the
		// "running:" lines, minimize 1 opens the launcher, and notification mode 1 is checked
		// below.
		prefs.edit().putBoolean("settings__newstart", true).putBoolean("settings__log_more", true).putInt("settings__minimize", 1)
				.putInt("settings__notifctn", 1).commit();
		// A HOME activity is registered so the minimize step has a launcher to start.
		android.content.ComponentName home = new android.content.ComponentName("com.example.home", "com.example.home.Home");
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(home);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(home, filter);
		// Only other runs, so Kept is the app restarted.
		run("com.example.other");
		pass("restart: Kept");
		assertTrue(log().contains("running: com.example.other"));
		// the launcher comes after the restart
		assertEquals("com.example.home.Home", started().getComponent().getClassName());
		assertEquals("com.example.kept.Start", started().getComponent().getClassName());
		// mode 1 posts the notification and takes it back at once
		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification list is empty after mode 1.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void foregroundModeBringsBackTheAppInFront() throws Exception {
		keep("com.example.kept");
		// Minimize mode 9 brings back the app that was in front, which is read here from usage
		// stats.
		prefs.edit().putBoolean("settings__newstart", true).putInt("settings__minimize", 9).commit();
		long now = System.currentTimeMillis();
		// Usage stats say other was last used a minute ago, making it the most recent app. It is
		// started after Kept, so it ends up in front.
		shadowOf((android.app.usage.UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(0,
				org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.other")
						.setFirstTimeStamp(now - 3600000).setLastTimeStamp(now - 60000).setLastTimeUsed(now - 60000).build());
		pass("restart: Kept");
		assertEquals("com.example.other.Start", started().getComponent().getClassName());
		assertEquals("com.example.kept.Start", started().getComponent().getClassName());
	}

	@Test
	public void screenOffSkipsRestartsAndNothingKeptAborts() throws Exception {
		// With no keeper file the pass logs the abort, and since nothing is kept no alarm is
		// awaited.
		pass("no packages to monitor, abort");

		keep("com.example.kept");
		prefs.edit().putBoolean("settings__newstart", true).putBoolean("settings__screenon", true).putInt("settings__notifctn", 0).commit();
		// A non-interactive device with screenon set means the restart is only logged as sleeping
		// and no activity starts.
		shadowOf((PowerManager) context().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		pass("sleeping: Kept");
		assertNull(started());
	}

	@Test
	public void taskerModesHandOnOnlyWhenTaskerIsThere() throws Exception {
		keep("com.example.kept");
		// Mode 1 with TASKER absent restarts the app as usual and sends no task broadcast.
		prefs.edit().putBoolean("settings__newstart", true).putInt("settings__taskerer", 1).commit();
		pass("restart: Kept");
		assertTrue(taskerBroadcasts().isEmpty());

		installApp(TASKER, "Tasker", false);
		// The run-tasks permission is granted so the hand-off to TASKER can be sent.
		shadowOf(context()).grantPermissions("net.dinglisch.android.tasker.PERMISSION_RUN_TASKS");
		prefs.edit().putInt("settings__taskerer", 2).commit();
		// This drains the start left by the first pass, so the assertNull at the end sees only
		// this pass.
		started();
		pass("forward: Kept");
		Intent task = taskerBroadcasts().get(0);
		// The task name is the app label, and the variables %name and %pkg carry the kept app's
		// label and package.
		assertEquals(label, task.getStringExtra("task_name"));
		assertEquals("Kept", task.getBundleExtra("task_variables").getString("%name"));
		assertEquals("com.example.kept", task.getBundleExtra("task_variables").getString("%pkg"));
		// mode 2 hands on only
		assertNull(started());
	}
}
