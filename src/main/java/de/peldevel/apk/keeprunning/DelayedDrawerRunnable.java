package de.peldevel.apk.keeprunning;

class DelayedDrawerRunnable implements Runnable {
	
	final MenuItemClickListener listener;
	
	DelayedDrawerRunnable(MenuItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// Runs on the thread whose Handler posted it in onItemClick.
		listener.main.drawerLayout.closeDrawers();
	}
	
}
