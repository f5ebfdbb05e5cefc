/*
 * Click listener that reloads the log of the Logfile it was built with, without vibrating.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

class LogRefreshClickListener implements View.OnClickListener {
	
	final Logfile logfile;
	
	LogRefreshClickListener(Logfile logfile) {
		this.logfile = logfile;
	}
	
	@Override
    public void onClick(View v) {
    	logfile.reloadLog();
    }
}
