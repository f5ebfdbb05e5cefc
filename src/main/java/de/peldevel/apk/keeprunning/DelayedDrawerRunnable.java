package de.peldevel.apk.keeprunning;

import de.peldevel.apk.compat.ui.LayoutChecker;

class DelayedDrawerRunnable implements Runnable {
	
	final MenuItemClickListener listener;
	
	DelayedDrawerRunnable(MenuItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// Runs on the thread whose Handler posted it in onItemClick.
		// In tablet mode both drawers stay locked open, as in Main.closeDrawerIfOpen.
		if (!LayoutChecker.isTabletMode(listener.main)) {
			listener.main.drawerLayout.closeDrawers();
		}
	}
	
}
