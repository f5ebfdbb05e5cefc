/*
 * Stand-in for the support library's MenuItemCompat: only the expand listener type the app
 * implements.
 */
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {

	public interface OnActionExpandListener {
		boolean onMenuItemActionExpand(MenuItem item);

		boolean onMenuItemActionCollapse(MenuItem item);
	}
}
