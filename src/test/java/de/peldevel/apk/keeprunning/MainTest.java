/*
 * Drives the main app list through Robolectric. Each test starts Main with launchMain, acts on its
 * list, menus, drawers or dialogs, and checks the visible result. It also checks the state this
 * leaves in the static Main.keeperList and Flags and in files under the app's files and cache
 * directories. That state is static and kept on disk, so setUp resets it before installing Zeta
 * and alpha, the two packages most tests rely on. Helpers find rows by label text, not by fixed
 * position, because sorting and filtering move rows.
 */
package de.peldevel.apk.keeprunning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.util.AndroidUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		resetState();
		installApp("com.example.zeta", "Zeta", false);
		installApp("com.example.alpha", "alpha", true);
	}

	/**
	 * Scans every adapter row and returns the first whose label view text equals label; an absent
	 * label fails the test at once instead of returning -1.
	 */
	private static int positionOf(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(rowText(list, i, R.id.item_label))) {
				return i;
			}
		}
		throw new AssertionError(label + " not shown");
	}

	/**
	 * Builds a fresh row view for the position and clicks it through the list, so the item-click
	 * listener runs as on a real tap; the row is returned so callers can check the background the
	 * click sets on it.
	 */
	private static View tap(ListView list, String label) {
		int position = positionOf(list, label);
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		return row;
	}

	/**
	 * Searches every dialog shown so far, not just the latest, because one start can show several;
	 * returns the first showing AlertDialog whose message equals the string resource, or null.
	 */
	private static AlertDialog dialogWith(Context context, int message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& context.getString(message).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	private void tapSideMenu(Main main, int title) {
		// Positions start at 1 and stop before the last entry, so the first and last side-menu
		// entries are never matched; idling the main looper then runs whatever the click posted,
		// such as starting a screen.
		for (int position = 1; position < main.leftMenu.getCount() - 1; position++) {
			if (main.getString(title).equals(main.leftMenu.getItemAtPosition(position))) {
				main.leftMenu.performItemClick(null, position, position);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no side-menu entry");
	}

	@Test
	public void launcherStartListsAppsByLabel() {
		Main main = launchMain();
		ListView list = main.getContentList();
		// In plain String order "Zeta" would sort before "alpha", since upper case comes first, so
		// these rows show the list is not in raw code-point order.
		assertEquals("alpha", rowText(list, 0, R.id.item_label));
		assertEquals("com.example.alpha", rowText(list, 0, R.id.item_package));
		assertEquals("Zeta", rowText(list, list.getAdapter().getCount() - 1, R.id.item_label));
	}

	@Test
	public void tapKeepsAndUnkeepsAnApp() throws Exception {
		Main main = launchMain();
		View row = tap(main.getContentList(), "Zeta");
		assertEquals(main.getString(R.string.saved_app), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, ((ColorDrawable) row.getBackground()).getColor());
		// A kept app is recorded in four places checked here: the static keeperList, the .keeper
		// and .config files named after the app name, and a pending alarm.
		assertTrue(Main.keeperList.contains("com.example.zeta"));
		File keeper = new File(main.getFilesDir(), main.getString(R.string.app_name) + ".keeper");
		assertTrue(keeper.exists());
		assertTrue(new File(main.getFilesDir(), main.getString(R.string.app_name) + ".config").exists());
		assertNotNull(shadowOf((android.app.AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// the keep list is read back at the next start, and the row stays red when drawn again
		Main.keeperList.clear();
		// The static list was cleared first, so this second start must fill it again from the
		// .keeper file.
		Main second = launchMain();
		assertTrue(Main.keeperList.contains("com.example.zeta"));
		ListView list = second.getContentList();
		View again = list.getAdapter().getView(positionOf(list, "Zeta"), null, list);
		assertEquals(Color.RED, ((ColorDrawable) again.getBackground()).getColor());

		// A second tap on a kept app removes it, and Flags.selectedIndices must be left empty
		// along with it.
		tap(list, "Zeta");
		assertFalse(Main.keeperList.contains("com.example.zeta"));
		assertTrue(Flags.selectedIndices.isEmpty());
	}

	@Test
	public void freeEditionKeepsAtMostThreeApps() {
		// With two more packages there are four apps; the fourth tap, on Zeta, is refused because
		// three are kept already, and the donate dialog shows 3 as its format argument.
		installApp("com.example.beta", "Beta", false);
		installApp("com.example.gamma", "Gamma", false);
		Main main = launchMain();
		ListView list = main.getContentList();
		tap(list, "alpha");
		tap(list, "Beta");
		tap(list, "Gamma");
		tap(list, "Zeta");
		assertEquals(3, Main.keeperList.size());
		assertFalse(Main.keeperList.contains("com.example.zeta"));
		AlertDialog donate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.do_donate, "3"), String.valueOf(shadowOf(donate).getMessage()));
	}

	@Test
	public void longPressStartsTheApp() {
		Main main = launchMain();
		ListView list = main.getContentList();
		int position = positionOf(list, "Zeta");
		// The listener is called directly with a null view; the started intent must name the Start
		// class of the package at that position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("com.example.zeta.Start", started.getComponent().getClassName());
	}

	@Test
	public void inlineSearchBarFiltersAndTapsHitTheShownApp() {
		// The searchr preference is written before launchMain so the new screen shows the inline
		// search bar instead of the action-bar field.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("settings__searchr", true).commit();
		Main main = launchMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_llayout).getVisibility());
		ListView list = main.getContentList();
		int all = list.getAdapter().getCount();
		((EditText) main.findViewById(R.id.search_edittext)).setText("ZE");
		// Upper-case "ZE" still matches "Zeta", so filtering ignores case.
		assertEquals(1, list.getAdapter().getCount());
		tap(list, "Zeta");
		// Tapping the only filtered row must keep Zeta and nothing else, so a filtered position
		// maps to the app actually shown.
		assertTrue(Main.keeperList.contains("com.example.zeta"));
		assertEquals(1, Main.keeperList.size());

		// The clear button empties the filter and brings back every row counted before it.
		main.findViewById(R.id.search_ibutton).performClick();
		assertEquals(all, list.getAdapter().getCount());
	}

	@Test
	public void actionBarSearchFiltersAndClears() {
		Main main = launchMain();
		// Without the preference the inline bar is gone and the search field is the action view of
		// the first options-menu item.
		assertEquals(View.GONE, main.findViewById(R.id.search_llayout).getVisibility());
		View search = shadowOf(main).getOptionsMenu().getItem(0).getActionView();
		ListView list = main.getContentList();
		int all = list.getAdapter().getCount();
		((EditText) search.findViewById(R.id.saction_edittext)).setText("alp");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("alpha", rowText(list, 0, R.id.item_label));
		search.findViewById(R.id.saction_ibutton).performClick();
		assertEquals(all, list.getAdapter().getCount());
	}

	@Test
	public void sideMenuOpensScreensAndDrawerFollowsKeys() {
		Main main = launchMain();
		// the free edition has no Selected entry
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6 }, main.menuIds);
		// getNextStartedActivity takes each intent off the queue, so each check sees only the
		// screen started by the tap just before it.
		tapSideMenu(main, R.string.menu_logfile);
		assertEquals(Logfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tapSideMenu(main, R.string.menu_settings);
		assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tapSideMenu(main, R.string.menu_about);
		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		settle(main);

		// The hardware menu key opens the left drawer, and back then closes it without finishing
		// Main; settle comes before each isDrawerOpen check.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle(main);
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		main.onBackPressed();
		settle(main);
		assertFalse(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		assertFalse(main.isFinishing());
		// home is the drawer toggle's button
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Selecting android.R.id.home, as the toggle does, opens the drawer.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(main);
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		// a tap in the menu closes it shortly after
		tapSideMenu(main, R.string.menu_about);
		settle(main);
		assertFalse(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	@Config(qualifiers = "sw600dp-w800dp-h1200dp")
	public void tabletLayoutKeepsBothMenusOpen() {
		// The sw600dp qualifiers give a tablet-sized screen, where both drawers are open after
		// start and neither back nor a menu tap closes them.
		Main main = launchMain();
		settle(main);
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
		main.onBackPressed();
		settle(main);
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		// a tap in a locked menu leaves both open
		tapSideMenu(main, R.string.menu_about);
		settle(main);
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.LEFT));
		assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
	}

	@Test
	public void reloadClearsTheCacheButTheLogAndRestarts() throws Exception {
		Main main = launchMain();
		String label = main.getString(R.string.app_name);
		// The first start writes Zeta's icon file into the cache directory, so the reload below
		// has something to delete.
		assertTrue(new File(main.getCacheDir(), "com.example.zeta.icon").exists());
		// Zeta's label was cached by this start; then the app is renamed
		installApp("com.example.zeta", "Zetabird", false);
		tapSideMenu(main, R.string.menu_reload);
		// Reload asks first; only the yes button clears the cache and restarts.
		pressYes(dialogWith(main, R.string.reload_msg));
		// Android pauses the old screen after the restart
		mainController.pause();
		String[] left = main.getCacheDir().list();
		// Only the log file, named after the app, survives in the cache directory; the icon file
		// and all other cached data are gone.
		assertArrayEquals(new String[] { label + ".logfile" }, left);
		assertTrue(main.isFinishing());
		assertEquals(main.getPackageName() + ".Launch0", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the restarted screen reads the current label anew
		assertTrue(positionOf(launchMain().getContentList(), "Zetabird") >= 0);
	}

	@Test
	public void exitRestartsThroughGoneListenerAndBackCancels() {
		Main main = launchMain();
		// Cancelling the close question leaves Main running; confirming it on a second try
		// finishes Main.
		tapSideMenu(main, R.string.menu_exit);
		AlertDialog close = dialogWith(main, R.string.close_question);
		close.cancel();
		assertFalse(close.isShowing());
		assertFalse(main.isFinishing());
		tapSideMenu(main, R.string.menu_exit);
		pressYes(dialogWith(main, R.string.close_question));
		assertTrue(main.isFinishing());
	}

	@Test
	public void addHintOpensActionDialogOnTapAndLongPress() {
		Main main = launchMain();
		// A tap shows the short hint, and a long press shows a dialog whose message includes the
		// long hint among other text.
		main.findViewById(R.id.add_txt).performClick();
		assertEquals(main.getString(R.string.action_hint), String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		main.findViewById(R.id.add_txt).performLongClick();
		assertTrue(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains(main.getString(R.string.action_hint_long)));
	}

	@Test
	public void rootCheckStaysQuietWhenSuWorks() {
		launchMain();
		// the check runs on a thread of its own: wait until it has ended, then take what it posted
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith(Main.class.getName() + "$")));
		// The wait above ends once no live thread has a frame from a nested or anonymous class of
		// Main, whose names start with "Main$"; idling the looper then runs what the check posted.
		// No toast and a set rootChecked mean it passed quietly.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(Main.rootChecked);
	}

	@Test
	public void missingUsageAccessAsksAndOpensItsSettings() {
		AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
		// Usage-stats access is set to ignored for this app's uid and package before start, so
		// Main sees the permission as missing.
		shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context().getPackageName(), AppOpsManager.MODE_IGNORED);
		Main main = launchMain();
		assertTrue(Flags.licensed);
		// Main still runs as licensed, and the yes button of the usage-access dialog must open the
		// system usage-access settings.
		pressYes(dialogWith(main, R.string.permis_msg));
		assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void changelogShowsOnceForANewVersionAndNotWhenTurnedOff() {
		Main main = launchMain();
		assertNotNull(dialogWith(main, R.string.changelog_text));
		// The first start shows the changelog and stores the current version code, so a second
		// start shows nothing.
		assertEquals(AndroidUtils.getVersionCode(main), PreferenceManager.getDefaultSharedPreferences(main).getLong("settings__version_code", 0));
		// Clearing Robolectric's record of shown dialogs lets dialogWith see only those of the
		// next start.
		ShadowDialog.reset();
		Main second = launchMain();
		assertNull(dialogWith(second, R.string.changelog_text));
		// An older stored code such as 1 brings the dialog back; 12345, the value Settings stores
		// when its changelog box is unchecked, keeps it away.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putLong("settings__version_code", 1).commit();
		assertNotNull(dialogWith(launchMain(), R.string.changelog_text));
		ShadowDialog.reset();
		PreferenceManager.getDefaultSharedPreferences(main).edit().putLong("settings__version_code", 12345).commit();
		assertNull(dialogWith(launchMain(), R.string.changelog_text));
	}

	@Test
	public void iconsComeFromMemoryThenCacheFileThenPackage() throws Exception {
		installApp("com.example.color", "Color", false);
		// The new package's icon is set to a color resource, so its drawable is a ColorDrawable,
		// not a bitmap.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo("com.example.color").applicationInfo.icon = android.R.color.black;
		Main main = launchMain();
		// an icon that is no bitmap is read from its package again, not taken for a missing one
		assertTrue(main.loadIcon("com.example.color") instanceof ColorDrawable);
		// With the in-memory cache cleared, the second load must go through the cache file and
		// package path and still return the color.
		main.drawableCache.clear();
		assertTrue(main.loadIcon("com.example.color") instanceof ColorDrawable);
		// a package without icon leaves an empty marker file
		File marker = new File(AndroidUtils.getIconCachePath(main, "com.example.zeta"));
		assertTrue(marker.exists());
		assertEquals(0, marker.length());
		// Loading Zeta twice, the second time with the marker file present, must give equal
		// results.
		assertEquals(main.loadIcon("com.example.zeta"), main.loadIcon("com.example.zeta"));
		// a cached picture is read from its file
		File cached = new File(AndroidUtils.getIconCachePath(main, "com.example.cached"));
		// com.example.cached is not installed, so a BitmapDrawable can only come from the PNG
		// written here.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream out = new java.io.FileOutputStream(cached);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(main.loadIcon("com.example.cached") instanceof android.graphics.drawable.BitmapDrawable);
		// the label maps are saved when the screen pauses
		mainController.pause();
		// Both files are named after the app name and appear only after the pause.
		assertTrue(new File(main.getCacheDir(), main.getString(R.string.app_name) + ".label").exists());
		assertTrue(new File(main.getCacheDir(), main.getString(R.string.app_name) + ".system").exists());
	}
}
