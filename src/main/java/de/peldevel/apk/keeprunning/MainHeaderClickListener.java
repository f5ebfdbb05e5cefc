/*
 * Holds the Main it was built with and forwards every click to it, whichever view was clicked.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

/**
 * A click opens the About screen.
 */
class MainHeaderClickListener implements android.view.View.OnClickListener {

	final Main owner;

	MainHeaderClickListener(Main m) {
		owner = m;
	}

	public void onClick(View view) {
			owner.openAbout();
	}

}
