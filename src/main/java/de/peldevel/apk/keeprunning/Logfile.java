/*
 * Screen for the app's log file, which sits in the cache directory under the app's label. onCreate
 * builds the file path, then wires the refresh button and swipe-to-refresh; onResume and the
 * reload menu item both go through reloadLog, which starts a LoadLogTask. Sharing copies the log
 * to another cache location and sends it through a chooser, while clearing asks for confirmation
 * first. The shared progressDialog is dismissed on back and on destroy.
 */
package de.peldevel.apk.keeprunning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.service.ui.IconManager;
import de.peldevel.apk.compat.ui.ActionBarHelper;

import java.io.File;

public class Logfile extends Activity {

	Context context;
	String logFilePath;
	String appLabel = "";

	final int shareMenuId = Menu.FIRST;
	final int clearMenuId = Menu.FIRST + 1;
	final int reloadMenuId = Menu.FIRST + 2;
	
	ProgressDialog progressDialog;
	
	
	/**
	 * Lets the first onPrepareOptionsMenu call pass without vibrating, so only later menu
	 * preparations vibrate.
	 */
	boolean firstPrepare = true;
	
	LoadLogTask loadTask = null;
    /**
     * reloadLog starts a new task only while this is false.
     */
    boolean loading = false;
    
    private void setupRefreshLayout(){
    	// Any Throwable is swallowed, such as a missing srl_Reload view or a failed cast, so the
    	// screen still works without swipe refresh.
    	try {
    		SwipeRefreshLayout srlReload = (SwipeRefreshLayout) findViewById(R.id.srl_Reload);
    		srlReload.setOnRefreshListener(new LogSwipeRefreshListener(this, srlReload));
    	} catch (Throwable t){
    	}
    }
	
	/**
	 * Protected hook, called as the last step of onCreate.
	 */
	protected void prepare(){
		setupRefreshLayout();
	}
	

	@Override
	public void onBackPressed() {
		dismissProgress();
		finish();
	}

  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IconManager.applyActionBarIcon(this);
		setContentView(R.layout.logfile);	

		context = this;
		
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
			appLabel = pm.getApplicationLabel(ai).toString();
			
			// For a label "KeepRunning" this gives "<cacheDir>/KeepRunning.logfile". If the lookup
			// throws, logFilePath stays null and appLabel may stay empty.
			logFilePath = context.getCacheDir().getAbsolutePath() + File.separator + appLabel + ".logfile";
		} catch (Exception e) {
		}
		
		
	
		final Button btRefresh = (Button) findViewById(R.id.refresh);		
		btRefresh.setOnClickListener(new LogRefreshClickListener(this));
		
		prepare();
	}

	
	
	@Override
	@SuppressLint("InlinedApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		ActionBarHelper abh = new ActionBarHelper(AndroidUtils.getSdkInt());
		
		
		
		MenuItem item = menu.add(0,reloadMenuId,0,getString(R.string.logfile__reload));
		// Reload shows in the action bar only when there is room, with its text. Share and clear
		// are always shown.
		abh.setShowAsAction(item, abh.flagIfRoom | abh.flagWithText);
		item.setIcon(R.drawable.ic_refresh_white_24dp); 
			
			
		item = menu.add(0,shareMenuId,0,getString(R.string.logfile__share));
		abh.setShowAsAction(item, abh.flagAlways);
		item.setIcon(R.drawable.ic_share_white_24dp);
		
		
		item = menu.add(0,clearMenuId,0,getString(R.string.logfile__clear));
		abh.setShowAsAction(item, abh.flagAlways);
		item.setIcon(R.drawable.ic_delete_white_24dp);

		
		return true;
	}
	
	
	/**
	 * Called from both onBackPressed and onDestroy. Exceptions from dismissing are ignored.
	 */
	final void dismissProgress(){
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	
	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}


	
	final void reloadLog() {
		if (!loading) {
			try {
				// Any earlier task is cancelled before its reference is replaced, and cancellation
				// errors are ignored.
				if (loadTask != null) {
					loadTask.cancel(true);
				}
			} catch (Exception e) {
			}

			loadTask = new LoadLogTask(this);
			loadTask.execute();
		}
	}
 
	
	private void confirmClearLog() {
		OnClickListener onClearLogConfirmed = new ClearLogDialogListener(this);
		
		OnCancelListener onCancel = new LogDialogCancelListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(getString(R.string.app_name));
		// The question is the string resource with "?" appended.
		builder.setMessage(getString(R.string.logfile_remove) + "?");

		builder.setPositiveButton(getString(R.string.yes), onClearLogConfirmed);

		builder.setCancelable(true);
		builder.setOnCancelListener(onCancel);

		builder.create().show();
	}
	
	
	private void shareLog(){
		
		
		// Uses the internal cache when getExternalCacheDir returns null. The copy gets a ".log"
		// extension instead of ".logfile".
		String newLocation = (getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir()).getAbsolutePath() + File.separator + appLabel + ".log";
		
		 
		
		AndroidUtils.copyFile(logFilePath, newLocation, AndroidUtils.buildAppFingerprint(context));
		
		
		Intent it = new Intent();
		it.setAction(Intent.ACTION_SEND);
		it.setType("application/html");
		it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(newLocation)));
		
		// The chooser title is the application label, resolved from labelRes.
		context.startActivity(Intent.createChooser(it, context.getString(context.getApplicationInfo().labelRes)));
		
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Vibrates for every selected item before dispatching, including home.
		KeepRunningUtil.vibrate(context);
		
		switch (item.getItemId()) {
			case shareMenuId:
				shareLog();
				break;
			case clearMenuId:
				confirmClearLog();
				break;  
			case reloadMenuId:
				reloadLog();
				break;
			// Only home reports the item as handled; the other cases break and return false.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return false;
	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (firstPrepare) {
			firstPrepare = false;
		}
		else {
			KeepRunningUtil.vibrate(getApplicationContext()); 
		} 
		
		
		return true;
	} 
	

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so the log is
		// reloaded each time the screen returns.
		reloadLog();
	}

 
}
