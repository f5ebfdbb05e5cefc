/*
 * Clears Main's search field when its clear control is tapped, hiding the keyboard first and then
 * hiding the cursor.
 */
package de.peldevel.apk.keeprunning;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class SearchClearListener implements android.view.View.OnClickListener {

	final Main owner;

	private final EditText searchText;

	SearchClearListener(Main m, EditText searchText) {
		owner = m;

		this.searchText = searchText;
	}

	@Override
	public void onClick(View view) {
		// getCurrentFocus can return null when nothing has focus; the catch swallows that and any
		// other failure so the clearing below still runs.
		try {
			((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(owner.getCurrentFocus().getWindowToken(), 0);
		} catch (Throwable t) {
		}

		// The vibration here marks only a tap on a field that was already empty, since there is
		// nothing to clear.
		if (searchText.getText().length() > 0) {
			searchText.setText("");
		} else {
			KeepRunningUtil.vibrate(Main.appContext);
		}
		searchText.setCursorVisible(false);
	}
}
