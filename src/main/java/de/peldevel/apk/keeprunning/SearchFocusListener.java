/*
 * Makes the search field's cursor visible again when the field is tapped, undoing the hidden
 * cursor that SearchClearListener leaves after a clear.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;
import android.widget.EditText;

class SearchFocusListener implements android.view.View.OnClickListener {

	final Main owner;

	private final EditText searchText;

	SearchFocusListener(Main m, EditText searchText) {
		owner = m;

		this.searchText = searchText;
	}

	@Override
	public void onClick(View view) {
		searchText.setCursorVisible(true);
	}
}
