/*
 * Toggles Main's navigation drawer. It reads the open state when it runs, not when it was posted,
 * so a queued toggle acts on the drawer as it is by then.
 */
package de.peldevel.apk.keeprunning;

import android.view.Gravity;

class DrawerToggleRunnable implements Runnable {
	
	final Main main;
	
	DrawerToggleRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		// Both gravities are tested so either side leads to closeDrawers; openDrawer is only ever
		// passed the left side.
		if(main.drawerLayout.isDrawerOpen(Gravity.LEFT) || main.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			main.drawerLayout.closeDrawers();
		} else {
			main.drawerLayout.openDrawer(Gravity.LEFT);
		}
	}
	
}
