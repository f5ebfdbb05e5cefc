/*
 * Tracks which bundled app icon is active and applies it. The index is read once from default
 * shared preferences, saved back when changed, and used to pick the drawable for the dialog title
 * and the action bar. Changing it also enables the component named Launch plus that index and
 * disables the others. showIconDialog wires the list to IconAdapter and to this package's click,
 * long-click and dismiss listeners.
 */
package de.peldevel.apk.keeprunning.service.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;

import de.peldevel.apk.keeprunning.R;
import de.peldevel.apk.util.AndroidUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class IconManager {
	/**
	 * List order is the icon index. Position i in the dialog, the saved appicons__active value and
	 * the component suffix Launch plus i all refer to the same entry, so entries must stay in step
	 * with those components.
	 */
	public final static ArrayList icons = new ArrayList(Arrays.asList(new IconItem[] { new IconItem(R.drawable.appicon0, "iconsmith", null),
			new IconItem(R.drawable.appicon1, "Gnome", "www.iconfinder.com/iconsets/gnome-desktop-icons-png?readme"),
			new IconItem(R.drawable.appicon2, "pixelfox7", null) }));

	/**
	 * Package-visible so IconClickListener can compare a tapped position against it. It stays 0
	 * until preferences are loaded.
	 */
	static int activeIndex = 0;
	/**
	 * Set on the first loadPreferences call, after which the saved values are not read again in
	 * this process. setActiveIcon keeps the field and the preference in step.
	 */
	private static boolean loaded = false;

	/**
	 * Both reflection handles are looked up once and then cached for later calls.
	 */
	private static Method getActionBarMethod = null;
	private static Method setIconMethod = null;

	public static int getIconCount() {
		return icons.size();
	}

	public static void showIconDialog(final Context context) {
		loadPreferences(context);

		final Dialog alert = new Dialog(context);

		alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		alert.setContentView(R.layout.icons_dialog);
		alert.setTitle(context.getString(R.string.settings_change_icon_get));
		alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, getActiveIconRes(context));

		ListView listView = (ListView) alert.findViewById(R.id.list);

		final IconAdapter adapter = new IconAdapter(context, R.layout.icons_items, icons);
		listView.setAdapter(adapter);

		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(new IconLongClickListener(context));

		listView.setOnItemClickListener(new IconClickListener(context, alert));

		alert.setOnDismissListener(new IconDismissListener(context));

		alert.show();
	}

	public static int getActiveIconRes(final Context context) {
		loadPreferences(context);
		// activeIndex must lie within icons, because a stored value outside the list makes get
		// throw.
		return ((IconItem) icons.get(activeIndex)).iconResId;
	}

	static void setActiveIcon(final Context context, final int index) {
		activeIndex = index;

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the new index is stored before updateComponents changes
		// components and before any restart.
		sharedPreferences.edit().putInt("appicons__active", activeIndex).commit();

		updateComponents(context);
	}

	public static void applyActionBarIcon(final Context context) {
		// Runs only above GINGERBREAD_MR1, where Activity has getActionBar. Any reflection
		// failure, including a non-Activity context or a null action bar, is swallowed.
		if (AndroidUtils.getSdkInt() > Build.VERSION_CODES.GINGERBREAD_MR1) {
			loadPreferences(context);
			try {
				if (getActionBarMethod == null) {
					getActionBarMethod = Activity.class.getDeclaredMethod("getActionBar");
				}
				final Object ab = getActionBarMethod.invoke(context);
				if (setIconMethod == null) {
					// setIcon is resolved on the runtime class of the first action bar seen and
					// then reused for later ones.
					setIconMethod = ab.getClass().getDeclaredMethod("setIcon", int.class);
				}
				setIconMethod.invoke(ab, getActiveIconRes(context));
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * When appicons__xposed is set, updateComponents disables every Launch component, including
	 * the active one.
	 */
	private static boolean xposed = false;

	private static void loadPreferences(final Context context) {
		if (!loaded) {
			loaded = true;
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			activeIndex = sharedPreferences.getInt("appicons__active", 0);
			xposed = sharedPreferences.getBoolean("appicons__xposed", false);
		}
	}

	private static void updateComponents(final Context context) {
		final String myPackage = context.getPackageName();
		final PackageManager pm = context.getPackageManager();

		for (int i = 0; i < icons.size(); i++) {
			// For example, with activeIndex 1 and xposed off, Launch1 is enabled while Launch0 and
			// Launch2 are disabled.
			final int toggle = (i == activeIndex) && (!xposed) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			try {
				// DONT_KILL_APP keeps the process running while component states change. An
				// exception for one component is swallowed, so the loop still updates the rest.
				pm.setComponentEnabledSetting(new ComponentName(myPackage, myPackage + ".Launch" + i), toggle, PackageManager.DONT_KILL_APP);
			} catch (Throwable thr) {
			}
		}
	}
}
