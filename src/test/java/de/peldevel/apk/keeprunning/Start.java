/*
 * Resets state, launches the main activity under Robolectric, then walks the adapter of its
 * content list and prints a header line and one line per entry with its label, package name and
 * whether Main reports it kept.
 */
package de.peldevel.apk.keeprunning;

import android.widget.ListView;

import de.peldevel.apk.keeprunning.apps.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints its first screen, one row per app. Not part of
 * the test run: `mvn -B -ntp -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

	@Test
	public void printFirstScreen() throws Exception {
		resetState();
		Main main = launchMain();
		ListView list = main.getContentList();
		System.out.println("First screen of " + main.getString(R.string.app_name) + ":");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The cast assumes every adapter item is an AppEntry; any other item type throws
			// ClassCastException and fails the run.
			AppEntry app = (AppEntry) list.getAdapter().getItem(i);
			System.out.println(app.label + " | " + app.packageName + " | " + (Main.isKept(main, app.packageName) ? "kept" : "not kept"));
		}
	}
}
