/*
 * On a swipe to refresh, hides the spinner at once and posts a RefreshRunnable.
 */
package de.peldevel.apk.keeprunning;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

class LogSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	final Logfile logfile;
	private final SwipeRefreshLayout refreshLayout;
    
	LogSwipeRefreshListener(Logfile logfile, SwipeRefreshLayout refreshLayout) {
		this.logfile = logfile;
		this.refreshLayout = refreshLayout;
	}
	
	@Override
	public void onRefresh() {
	    refreshLayout.setRefreshing(false);
	    // The zero delay still defers reloadLog to a later pass of this thread's looper, outside
	    // the refresh callback.
	    new Handler().postDelayed(new RefreshRunnable(this), 0); 
	}

}
