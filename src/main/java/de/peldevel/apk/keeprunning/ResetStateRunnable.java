package de.peldevel.apk.keeprunning;

import android.support.v4.widget.DrawerLayout;

class ResetStateRunnable implements Runnable {
	
	final Main main;
	
	ResetStateRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		// The drawers close before both menus are unlocked.
		main.drawerLayout.closeDrawers();
		// unlock both menus
        main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, main.leftMenu);
        main.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, main.rightMenu);
	}
	
}
