package de.peldevel.apk.keeprunning;

class ResetStateRunnable implements Runnable {
	
	final Main main;
	
	ResetStateRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		// b runs before both menus are set back to mode 0.
		main.drawerLayout.b();
		// unlock both menus
        main.drawerLayout.a(0, main.leftMenu);
        main.drawerLayout.a(0, main.rightMenu);
	}
	
}
