package de.peldevel.apk.keeprunning;

import android.support.v4.widget.DrawerLayout;

class ApplyStateRunnable implements Runnable {
	
	final Main main;
	
	ApplyStateRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		// lock both menus open
        main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, main.leftMenu);
        // Both menus are locked open; ResetStateRunnable unlocks them.
        main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, main.rightMenu);
	}
}
