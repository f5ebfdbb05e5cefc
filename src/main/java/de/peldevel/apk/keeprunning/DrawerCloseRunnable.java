package de.peldevel.apk.keeprunning;

import android.view.Gravity;

class DrawerCloseRunnable implements Runnable {
	
	final Main main;
	
	DrawerCloseRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		// Both gravities are tested so either side leads to b; e is only ever passed the left
		// side.
		if(main.drawerLayout.g(Gravity.LEFT) || main.drawerLayout.g(Gravity.RIGHT)) {
			main.drawerLayout.b();
		} else {
			main.drawerLayout.e(Gravity.LEFT);
		}
	}
	
}
