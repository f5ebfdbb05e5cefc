package de.peldevel.apk.keeprunning;

class ApplyStateRunnable implements Runnable {
	
	final Main main;
	
	ApplyStateRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		// lock both menus open
        main.drawerLayout.a(2, main.leftMenu);
        // Both menus get mode 2; ResetStateRunnable sets them back to 0.
        main.drawerLayout.a(2, main.rightMenu);
	}
}
