/*
 * Refilters Main's current app list on every change to the search text. The text is lowercased in
 * the default locale before it goes to the adapter, and notifyDataSetChanged then redraws the
 * list. Every change, including one made by setText, vibrates and shows the cursor.
 */
package de.peldevel.apk.keeprunning;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.peldevel.apk.keeprunning.apps.AppListAdapter;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

import java.util.Locale;

class SearchTextWatcher implements TextWatcher {

	final Main owner;

	private final EditText searchText;

	SearchTextWatcher(Main m, EditText searchText) {
		owner = m;

		this.searchText = searchText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		KeepRunningUtil.vibrate(Main.appContext);

		searchText.setCursorVisible(true);

		// When currentAdapter returns null, filtering is skipped.
		AppListAdapter adapter = (AppListAdapter) owner.currentAdapter();
		if (adapter != null) {
			adapter.setFilter(searchText.getText().toString().toLowerCase(Locale.getDefault()));
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
