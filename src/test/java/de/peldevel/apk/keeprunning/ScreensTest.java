/*
 * Covers the secondary screens one activity at a time: About, Settings, Logfile and Selected. Each
 * is built with Robolectric and checked through its views, the default shared preferences, started
 * intents, dialogs, alarms and files. Settings writes each control to preferences as soon as it
 * changes, so tests read prefs instead of the screen. Logfile loads on a background thread, so its
 * tests wait for its loading flag before reading text. resetState runs first, so stored
 * preferences, the keep list and files do not leak between tests.
 */
package de.peldevel.apk.keeprunning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import de.peldevel.apk.util.AndroidUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		resetState();
		prefs = PreferenceManager.getDefaultSharedPreferences(context());
	}

	/**
	 * Depth-first search of the view tree for the first Button whose text equals text; returns
	 * null when none matches, so the caller's performClick then throws.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String message(Dialog dialog) {
		// The dialog must be an AlertDialog; String.valueOf turns a null message into "null"
		// instead of throwing.
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	@Test
	public void aboutShowsHeadingAndEachButtonActs() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		View root = about.findViewById(R.id.lTableAbt);
		// The heading is the first child of the first row in the about table and must begin with
		// the app name, version and edition.
		String text = ((TextView) ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0)).getText().toString();
		assertTrue(text, text.startsWith(about.getString(R.string.app_name) + " 2.1.5 (free)"));

		// Each link button starts a view intent whose data string is checked; the next three
		// buttons open dialogs whose message is checked.
		button(root, about.getString(R.string.about_website)).performClick();
		assertEquals("http://app-developer.example/?" + about.getString(R.string.app_name), shadowOf(about).getNextStartedActivity().getDataString());
		button(root, about.getString(R.string.about_rate)).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
		button(root, about.getString(R.string.about_apps)).performClick();
		Intent apps = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		assertEquals("http://app.example/apps", apps.getDataString());

		button(root, about.getString(R.string.about_changelog)).performClick();
		assertEquals(about.getString(R.string.changelog_text), message(ShadowDialog.getLatestDialog()));
		button(root, about.getString(R.string.about_credits)).performClick();
		assertTrue(message(ShadowDialog.getLatestDialog()).contains("pixelfox7"));
		button(root, about.getString(R.string.about_license)).performClick();
		assertEquals(about.getString(R.string.license_text), message(ShadowDialog.getLatestDialog()));

		// The home item finishes the screen.
		about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
	}

	@Test
	public void settingsAskForTheEulaFirst() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		// Without eula__accepted, Settings first shows the license text, and yes stores the
		// acceptance.
		assertEquals(settings.getString(R.string.license_text), message(eula));
		pressYes(eula);
		assertTrue(prefs.getBoolean("eula__accepted", false));

		ShadowDialog.reset();
		// With the flag reset, a new Settings asks again; once the looper is idled to run the
		// posted click, the negative button finishes the screen.
		prefs.edit().putBoolean("eula__accepted", false).commit();
		Settings declined = Robolectric.buildActivity(Settings.class).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(declined.isFinishing());
	}

	@Test
	public void settingsStoreEachControl() {
		// The EULA is accepted beforehand so no dialog covers the controls, and notification mode
		// 2 is stored so radioNotify2 starts checked.
		prefs.edit().putBoolean("eula__accepted", true).putInt("settings__notifctn", 2).commit();
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		Settings settings = controller.get();
		// free edition: the extended items are hidden
		assertEquals(View.GONE, settings.findViewById(R.id.checkBox_newstart).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.radioLaunch9).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.llayout__tasker).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewMSG).getVisibility());
		assertTrue(((RadioButton) settings.findViewById(R.id.radioNotify2)).isChecked());

		((RadioButton) settings.findViewById(R.id.radioNotify0)).setChecked(true);
		// Every control saves on change, so each assert follows setChecked directly with no pause.
		assertEquals(0, prefs.getInt("settings__notifctn", -1));
		// Notification mode 0 disables the heads-up box, and mode 1 enables it again.
		assertFalse(settings.findViewById(R.id.checkBox_notify_heads).isEnabled());
		((RadioButton) settings.findViewById(R.id.radioNotify1)).setChecked(true);
		assertTrue(settings.findViewById(R.id.checkBox_notify_heads).isEnabled());
		((CheckBox) settings.findViewById(R.id.checkBox_notify_heads)).setChecked(true);
		assertTrue(prefs.getBoolean("settings__heads_up", false));
		((RadioButton) settings.findViewById(R.id.radioLaunch1)).setChecked(true);
		assertEquals(1, prefs.getInt("settings__minimize", -1));
		((RadioButton) settings.findViewById(R.id.radioTasker2)).setChecked(true);
		assertEquals(2, prefs.getInt("settings__taskerer", -1));
		// Tasker mode 2 disables the radioLaunch0 option, and mode 1 enables it again.
		assertFalse(settings.findViewById(R.id.radioLaunch0).isEnabled());
		((RadioButton) settings.findViewById(R.id.radioTasker1)).setChecked(true);
		assertTrue(settings.findViewById(R.id.radioLaunch0).isEnabled());

		((CheckBox) settings.findViewById(R.id.checkBox_changel)).setChecked(false);
		// Unchecking the changelog box stores 12345 as the version code; checking it stores the
		// app's real version code.
		assertEquals(12345L, prefs.getLong("settings__version_code", 0));
		((CheckBox) settings.findViewById(R.id.checkBox_changel)).setChecked(true);
		assertEquals(AndroidUtils.getVersionCode(settings), prefs.getLong("settings__version_code", 0));
		((CheckBox) settings.findViewById(R.id.checkBox_screenon)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.checkBox_vibrate)).setChecked(false);
		// The category box is enabled only once the more-logging box is checked.
		assertFalse(settings.findViewById(R.id.checkBox_log_cats).isEnabled());
		((CheckBox) settings.findViewById(R.id.checkBox_log_more)).setChecked(true);
		assertTrue(settings.findViewById(R.id.checkBox_log_cats).isEnabled());
		((CheckBox) settings.findViewById(R.id.checkBox_log_cats)).setChecked(true);
		assertTrue(prefs.getBoolean("settings__screenon", false) && !prefs.getBoolean("settings__vibrate", true)
				&& prefs.getBoolean("settings__log_more", false) && prefs.getBoolean("settings__log_cats", false));

		((CheckBox) settings.findViewById(R.id.checkBox_searchr)).setChecked(true);
		// The search box is changed last because changing it finishes Settings.
		assertTrue(prefs.getBoolean("settings__searchr", false));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsIntervalIsSavedAndReschedulesOnlyWhenChanged() {
		prefs.edit().putBoolean("eula__accepted", true).commit();
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
		((EditText) controller.get().findViewById(R.id.editText)).setText("no number");
		controller.pause();
		// Text that is no number leaves the interval at 20 on pause, and since nothing changed, no
		// alarm is scheduled.
		assertEquals(20, prefs.getInt("settings__interval", -1));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		controller = Robolectric.buildActivity(Settings.class).setup();
		((EditText) controller.get().findViewById(R.id.editText)).setText("5");
		controller.pause();
		// A new value of 5 is saved and schedules an alarm.
		assertEquals(5, prefs.getInt("settings__interval", -1));
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

		// back on the same screen, a return to the first value is a change too
		controller.resume();
		((EditText) controller.get().findViewById(R.id.editText)).setText("0");
		// The pause in between takes in 0, so the later 20 differs from it and reschedules; the
		// check only needs the earliest pending alarm to lie more than 30000 ms ahead.
		controller.pause().resume();
		((EditText) controller.get().findViewById(R.id.editText)).setText("20");
		controller.pause();
		assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() > 30000);
	}

	@Test
	public void iconSetSwitchesTheLauncherAliasAndLinks() {
		prefs.edit().putBoolean("eula__accepted", true).commit();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.checkBox__icon_set).performClick();
		ListView icons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The checkbox opens a dialog listing three icon sets; a long press on one opens its
		// readme link.
		assertEquals(3, icons.getAdapter().getCount());
		icons.getOnItemLongClickListener().onItemLongClick(icons, null, 1, 1);
		assertEquals("http://www.iconfinder.com/iconsets/gnome-desktop-icons-png?readme", shadowOf(settings).getNextStartedActivity().getDataString());

		// Picking set 1 stores its index, enables the Launch1 alias, disables Launch0 and finishes
		// Settings.
		icons.performItemClick(null, 1, 1);
		assertEquals(1, prefs.getInt("appicons__active", 0));
		PackageManager pm = settings.getPackageManager();
		String pkg = settings.getPackageName();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".Launch1")));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".Launch0")));
		assertTrue(settings.isFinishing());
	}

	private File writeLog(int lines) throws Exception {
		File log = new File(context().getCacheDir(), context().getString(R.string.app_name) + ".logfile");
		FileWriter writer = new FileWriter(log);
		for (int i = 1; i <= lines; i++) {
			writer.write("2026-01-01 00:00:00  " + (i == lines ? "restart: Zeta" : "line " + i) + "\n");
		}
		writer.close();
		return log;
	}

	private static String[] shownLines(Logfile logfile) {
		// trim drops the final newline, so split yields no empty last element.
		return ((TextView) logfile.findViewById(R.id.tv1)).getText().toString().trim().split("\n");
	}

	private static void waitForLoad(final Logfile logfile) {
		// Logfile reads on another thread and clears loading when the text is set.
		waitFor(() -> !logfile.loading);
	}

	@Test
	public void logfileShowsTheLast169LinesNewestFirst() throws Exception {
		writeLog(200);
		Logfile logfile = Robolectric.buildActivity(Logfile.class).setup().get();
		waitForLoad(logfile);
		String[] lines = shownLines(logfile);
		assertEquals(170, lines.length);
		assertEquals(AndroidUtils.buildAppFingerprint(logfile), lines[0]);
		assertTrue(lines[1], lines[1].endsWith(" restart: Zeta"));
		assertTrue(lines[169], lines[169].endsWith("line 32"));
	}

	@Test
	public void logfileReloadsSharesAndClears() throws Exception {
		File log = writeLog(1);
		Logfile logfile = Robolectric.buildActivity(Logfile.class).setup().get();
		waitForLoad(logfile);
		// One log line plus the fingerprint row makes 2 rows.
		assertEquals(2, shownLines(logfile).length);

		writeLog(2);
		logfile.findViewById(R.id.refresh).performClick();
		waitForLoad(logfile);
		assertEquals(3, shownLines(logfile).length);

		// pulling the log down reloads it
		writeLog(3);
		View pull = logfile.findViewById(R.id.srl_Reload);
		long now = SystemClock.uptimeMillis();
		// A drag from y 10 to 400 over 100 ms pulls the refresh layout far enough to reload.
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		settle(logfile);
		waitForLoad(logfile);
		assertEquals(4, shownLines(logfile).length);

		// Share wraps a SEND intent in a chooser. The streamed copy starts with the fingerprint
		// and keeps the log in file order, so it ends with the newest line, unlike the screen.
		logfile.onOptionsItemSelected(new RoboMenuItem(logfile.shareMenuId));
		Intent chooser = shadowOf(logfile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File copy = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String shared = new String(Files.readAllBytes(copy.toPath()), "UTF-8");
		assertTrue(shared.startsWith(AndroidUtils.buildAppFingerprint(logfile) + "\n"));
		assertTrue(shared.endsWith("restart: Zeta\n"));

		logfile.onOptionsItemSelected(new RoboMenuItem(logfile.clearMenuId));
		// After yes the log file is deleted and only the fingerprint row is left.
		pressYes((AlertDialog) ShadowDialog.getLatestDialog());
		waitForLoad(logfile);
		assertFalse(log.exists());
		assertEquals(1, shownLines(logfile).length);
	}

	@Test
	public void selectedListsKeptAppsAndRemovesOne() {
		installApp("com.example.beta", "Beta", false);
		installApp("com.example.zeta", "Zeta", false);
		Main.keeperList.add("com.example.beta");
		Main.keeperList.add("com.example.zeta");
		// Main starts before Selected is built, and both work on the same static keep list filled
		// above.
		launchMain();
		Selected selected = Robolectric.buildActivity(Selected.class).setup().get();
		ListView list = selected.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Beta", rowText(list, 0, R.id.item_label));

		// A tap asks for confirmation under the app's label, and cancelling leaves both rows.
		list.performItemClick(null, 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Beta", shadowOf(confirm).getTitle().toString());
		confirm.cancel();
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		// Yes removes only Beta from the list and from keeperList and shows the removed toast.
		pressYes((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(selected.getString(R.string.removed_app), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Zeta", rowText(list, 0, R.id.item_label));
		assertFalse(Main.keeperList.contains("com.example.beta"));
		assertTrue(Main.keeperList.contains("com.example.zeta"));
	}
}
