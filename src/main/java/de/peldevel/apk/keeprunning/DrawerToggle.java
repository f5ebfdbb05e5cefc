/*
 * Drawer toggle that keeps Main's options menu and search in step with the drawers. On both open
 * and close it sets Main.skipMenuPrepare and reflectively invokes Main.invalidateMethod on Main,
 * ignoring any Throwable from that call. On open it also resets the app search.
 */
package de.peldevel.apk.keeprunning;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.EditText;

import de.peldevel.apk.keeprunning.apps.AppListAdapter;

class DrawerToggle extends ActionBarDrawerToggle {
	
	final Main main;
	
	DrawerToggle(Main main, final Activity activity, final DrawerLayout drawerLayout, final int open, final int close) {
		super(activity, drawerLayout, open, close);
		this.main = main;
	}
			
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		// The flag is set before the invoke, so any code reached from that call already sees it as
		// true.
		main.skipMenuPrepare = true;
		try {
			main.invalidateMethod.invoke(main);
		} catch (Throwable e) {
		}
		EditText searchEdit = (EditText)main.findViewById(R.id.search_edittext);
		// Only one branch runs. A non-empty search field is cleared, and the adapter filter is
		// reset directly only when the field is already empty.
		if(searchEdit.getText().length() > 0) {
			searchEdit.setText("");
		} else {
			AppListAdapter currentAdapter = (AppListAdapter)main.currentAdapter();
			if(currentAdapter != null) {
				currentAdapter.setFilter(null);
			}
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		main.skipMenuPrepare = true;
		try {
			main.invalidateMethod.invoke(main);
		} catch (Throwable e) {
		}
	}
}
