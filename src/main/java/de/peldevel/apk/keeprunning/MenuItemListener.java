/*
 * Ties the search action item's expand and collapse to Main's search field.
 */
package de.peldevel.apk.keeprunning;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

class MenuItemListener implements MenuItemCompat.OnActionExpandListener {

	final Main owner;

	MenuItemListener(Main m) {
		owner = m;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Focus is requested first because showSoftInput is given the currently focused view.
		owner.searchEdit.requestFocus();
		((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(owner.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Clearing only non-empty text avoids a setText that would notify any TextWatcher on the
		// field for no change.
		if (owner.searchEdit.getText().length() > 0) {
			owner.searchEdit.setText("");
		}

		return true;
	}
}
