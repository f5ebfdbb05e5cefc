/*
 * Live search for Main's app list. Only afterTextChanged acts: it reads the whole text of
 * Main.searchEdit rather than the Editable passed in, and pushes it into the current adapter's
 * filter.
 */
package de.peldevel.apk.keeprunning;

import android.text.Editable;
import android.text.TextWatcher;

import de.peldevel.apk.keeprunning.apps.AppListAdapter;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

import java.util.Locale;

class SearchActionTextWatcher implements TextWatcher {
	
	final Main main;
	
	SearchActionTextWatcher(Main main) {
		this.main = main;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// afterTextChanged also fires for setText calls, so clearing the field vibrates as well.
		KeepRunningUtil.vibrate(Main.appContext);
		// The cast requires the current adapter to be an AppListAdapter; any other type would
		// throw here.
		AppListAdapter adapter = (AppListAdapter)main.currentAdapter();
		if(adapter != null) {
			// Filter text is lowercased with the default locale; with no adapter nothing is
			// filtered.
			adapter.setFilter(main.searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
			// setFilter only rebuilds the IntCache index, and the list re-reads getCount and
			// getItem only after this notification.
			adapter.notifyDataSetChanged();
		}
	}
}
