/*
 * Base for the Robolectric tests. resetState has to run first, since Main, Flags, IntCache and
 * IconManager keep static state that would carry over between tests in the same JVM. installApp
 * registers packages whose launcher activity is packageName + ".Start". launchMain and waitFor
 * pump the main looper until background work is done, and settle draws frames so animations reach
 * their end.
 */
package de.peldevel.apk.keeprunning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.IntCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared helpers: the app's static state reset, apps installed in Robolectric's package manager,
 * Main started as the launcher starts it, and waits for background work.
 */
public abstract class AppTest {

	protected android.app.Application context() {
		return RuntimeEnvironment.getApplication();
	}

	protected void resetState() throws Exception {
		Main.pendingList = new ArrayList();
		Main.keeperList = new ArrayList();
		Main.rootChecked = false;
		Main.runnerActive = false;
		Main.reloadTask = null;
		Main.appContext = null;
		Main.packageLabel = "";
		Flags.selectedIndices = new ArrayList<Integer>();
		Flags.licensed = false;
		// This clears donate, donated, advanced and extendedFeatures; licensed is cleared on the
		// line above because setLicenseData leaves it alone.
		Flags.setLicenseData(null);
		// A size of 0 leaves the index empty until a main-list adapter sets its filter.
		IntCache.setFallbackSize(0);
		// Set through reflection by name, so renaming these IconManager fields breaks the tests
		// when they run, not when they compile.
		setStatic(Class.forName("de.peldevel.apk.keeprunning.service.ui.IconManager"), "loaded", false);
		setStatic(Class.forName("de.peldevel.apk.keeprunning.service.ui.IconManager"), "activeIndex", 0);
		// view animations run as on a device, in the frames that settle draws
		ShadowView.setUseRealViewAnimations(true);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible allows writes to non-public fields, and the null target works because the
		// fields are static. A static final field would still throw.
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void installApp(String packageName, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// nonLocalizedLabel makes getApplicationLabel return this text without any resource.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context().getPackageManager()).installPackage(info);
		// The launcher activity is named packageName + ".Start", the class BackgroundTest expects
		// a restart to open.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(packageName, packageName + ".Start");
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(launcher.getComponent());
		// Without the MAIN/LAUNCHER filter, launch-intent lookups would not find the activity.
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(launcher.getComponent(), filter());
	}

	private static android.content.IntentFilter filter() {
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		return filter;
	}

	protected ActivityController<Main> mainController;

	/** Starts Main from the launcher's intent and waits until the app list has loaded. */
	protected Main launchMain() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// Checks that the launch intent resolves to Launch0 in the app's package, so Main is
		// started by the same path the launcher uses.
		assertEquals(context().getPackageName() + ".Launch0", launch.getComponent().getClassName());
		// setup drives the activity through create, start, postCreate, resume and visible.
		mainController = Robolectric.buildActivity(Main.class, launch).setup();
		final Main main = mainController.get();
		// The app list loads in the background, so the test waits until pendingList has entries
		// and an adapter is attached.
		waitFor(() -> Main.pendingList.size() > 0 && main.currentAdapter() != null);
		return main;
	}

	protected static void waitFor(BooleanSupplier condition) {
		// The 20 s deadline uses wall-clock time because background threads run in real time, not
		// on the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Each round first runs all due main-looper tasks, so results posted back from
			// background threads are handled before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait quietly, without failing the test.
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Runs the screen's animations to their end: Robolectric draws no frames, so they are drawn
	 * here, each at its frame time as the window would.
	 */
	protected static void settle(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the activity must already be laid out; a
		// zero width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms cover 960 ms of animation time; longer animations would not finish.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Animations read the drawing time from the view's mAttachInfo. It is set to the
			// advanced clock before each draw so every frame sees time move on.
			ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			screen.draw(canvas);
		}
	}

	protected static void pressYes(android.app.AlertDialog dialog) {
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button's click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String rowText(ListView list, int position, int id) {
		// A fresh row is built with no convertView, so the text comes from getView for that
		// position, whatever the list is showing.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
