/*
 * Relaunches one package by its launcher activity. It logs the restart and then looks through all
 * activities that answer the MAIN/LAUNCHER intent.
 */
package de.peldevel.apk.keeprunning;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

import java.util.List;

class RestartTask implements Runnable {
	
	final Alarm alarm;
	private final String packageName;
	
	RestartTask(Alarm alarm, String packageName) {
		this.alarm = alarm;
		this.packageName = packageName;
	}
	
	@Override
    public void run() {
        alarm.logMessage("[KEEPRUNNING] restart: " + alarm.getDisplayLabel(packageName));
        KeepRunningUtil.writeLog(alarm.context, "restart: " + alarm.getLabel(packageName));
        
        try {
        	        	        	            
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            
            PackageManager packageManager = alarm.context.getPackageManager();
            List<ResolveInfo> packageList = packageManager.queryIntentActivities(mainIntent, 0);
            
            ResolveInfo launchInfo = null;
            for(ResolveInfo app : packageList) {
                // Package names are compared ignoring case, and the first matching activity wins.
                // If none matches, nothing is started and no failure is logged.
                if(app.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                	launchInfo = app;
            		break;
                }
            }
            
            if(launchInfo != null) {
	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
	            // An explicit component targets exactly the matched activity rather than letting
	            // the system choose among launchers.
	            intent.setComponent(new ComponentName(launchInfo.activityInfo.packageName, launchInfo.activityInfo.name));
	            // setFlags replaces any earlier flags. FLAG_ACTIVITY_NEW_TASK is required when
	            // startActivity is called from a context that is not an Activity.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            alarm.context.startActivity(intent);
            }
                        
        } catch(Exception e) {
        	
        	// Any exception from the query or the launch only adds a failure line to logMessage
        	// and is not written to the log file.
        	alarm.logMessage("[KEEPRUNNING] failure: " + alarm.getDisplayLabel(packageName));
        	
        }
    }
	
}
