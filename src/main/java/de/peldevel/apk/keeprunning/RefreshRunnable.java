/*
 * Posted by LogSwipeRefreshListener, it reloads the log through that listener's Logfile when the
 * Handler runs it.
 */
package de.peldevel.apk.keeprunning;

class RefreshRunnable implements Runnable {
	
	final LogSwipeRefreshListener listener;
	
	RefreshRunnable(LogSwipeRefreshListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.logfile.reloadLog();
	}
	
}
