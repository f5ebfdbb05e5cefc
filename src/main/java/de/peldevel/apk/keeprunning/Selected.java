/*
 * Lists the Main.pendingList entries whose indices are stored in Flags.selectedIndices. A tap goes
 * through AppItemClickListener and the delete dialogs, which change those shared lists and call
 * updateList to rebuild. scrollTarget carries the position to restore across that rebuild.
 */
package de.peldevel.apk.keeprunning;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import de.peldevel.apk.keeprunning.apps.AppEntry;
import de.peldevel.apk.keeprunning.apps.AppListAdapter;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;

import java.util.ArrayList;
import java.util.Collections;

public class Selected extends ListActivity {

	ListView listView = null;

	/**
	 * Row to select after the next rebuild; -1 skips repositioning. In the code here, only
	 * AppItemClickListener sets it.
	 */
	int scrollTarget = 0;

	ArrayList<AppEntry> items = new ArrayList<AppEntry>();
	
	Context context = this;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IconManager.applyActionBarIcon(this);

		setContentView(R.layout.selected);		

		listView = (ListView) findViewById(android.R.id.list);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new AppItemClickListener(this));

		updateList();
	}

	/**
	 * update list
	 */
	final void updateList() {
		
		// Sorting in place keeps the rows in ascending pendingList order. It also makes each row's
		// position equal to its index in selectedIndices, which the click and delete listeners
		// rely on.
		Collections.sort(Flags.selectedIndices);

		items = new ArrayList<AppEntry>();
		
		for (int j : Flags.selectedIndices) {
			items.add((AppEntry) Main.pendingList.get(j));
		}
		setListAdapter(new AppListAdapter(context, R.layout.main_items, items, false));
		// With first visible row 0, tapping row 0, 1 or 2 gives a target of -1, so no jump
		// happens.
		if (listView.getCount() > 0 && scrollTarget >= 0)
			listView.setSelection(scrollTarget);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		KeepRunningUtil.vibrate(context);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
