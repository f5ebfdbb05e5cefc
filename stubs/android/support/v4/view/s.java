/*
 * Stand-in for the support library's menu item helper, under the obfuscated names the app calls
 * (no served artifact has them); it hands on to the framework's MenuItem.
 */
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class s {

	/** Sets the action view from a layout. */
	public static MenuItem b(MenuItem item, int layout) {
		return item.setActionView(layout);
	}

	/** Sets the show-as-action flags. */
	public static void a(MenuItem item, int flags) {
		item.setShowAsAction(flags);
	}

	/** Sets the expand listener. */
	public static MenuItem a(MenuItem item, final MenuItemCompat.OnActionExpandListener listener) {
		return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				return listener.onMenuItemActionExpand(menuItem);
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				return listener.onMenuItemActionCollapse(menuItem);
			}
		});
	}

	/** The action view. */
	public static View a(MenuItem item) {
		return item.getActionView();
	}

	/** Collapses the action view. */
	public static boolean b(MenuItem item) {
		return item.collapseActionView();
	}
}
