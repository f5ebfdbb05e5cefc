/*
 * Runs one monitoring pass. It loads the kept packages, finds which of them are running, restarts
 * or forwards the rest, and schedules the next pass. The shared state lives on the Alarm.
 * keptPackages is reloaded and then shrunk in place until it holds only the packages to restart.
 * runnerPackages records the kept packages that have been seen running. Without the new-start
 * setting, kept packages never seen running are dropped as ignored. With it, every kept package
 * that is not running is restarted. After the restarts it may bring up the launcher or the
 * previous foreground app.
 */
package de.peldevel.apk.keeprunning;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.keeprunning.util.RuntimeFlags;

import java.util.ArrayList;
import java.util.HashMap;

class MonitorTask implements Runnable {
	
	final Alarm alarm;
	
	MonitorTask(Alarm alarm) {
		this.alarm = alarm;
	}
	
	@Override
    public void run() {        
		
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(alarm.context);

		// Log-more adds the checkup line and the per-app running lines to the written log.
		// Detected, sleeping and abort lines are written regardless.
		boolean logMore = preferences.getBoolean("settings__log_more", false);
        
        if(logMore) {
        	alarm.logMessage("[KEEPRUNNING] checkup");
        	KeepRunningUtil.writeLog(alarm.context, "checkup");
        }
        
        // load kept apps
        alarm.loadKeptPackages();
        
        // none kept, abort
        int keptPackageMax = alarm.keptPackages.size();
        // With no kept packages, this pass logs the abort and calls scheduleAlarm on no path.
        if(keptPackageMax > 0) {
        	        	
        	// position of each kept package
        	HashMap<String, Integer> stagger = new HashMap<String, Integer>();
        	// Positions count from 1 in load order, so kept [a, b, c] gives a=1, b=2 and c=3. The
        	// map is built before keptPackages shrinks, so each package keeps its original
        	// position.
        	int pos = 0;
        	for(String packageName : alarm.keptPackages) {
        		pos++;
        		stagger.put(packageName, pos);
        	}
        	        	
        	// reschedule first
        	KeepRunningUtil.scheduleAlarm(alarm.context, 1);
        	        	
        	// find closed apps
            ActivityManager activityManager = (ActivityManager)alarm.context.getSystemService(Context.ACTIVITY_SERVICE);

            // process running checks
                        
        	boolean newStart = preferences.getBoolean("settings__newstart", false);
            
        	// The branch is chosen by settings__newstart, which is false when unset, so this
        	// history-based branch is the default.
        	if(!newStart) {
        		
                // load running apps, add new to restarted pile
                alarm.loadRunnerPackages();
                
            	int runnerPackageCount = alarm.runnerPackages.size();                
                
                // check if it's running
                for(String packageName : alarm.getRunningProcessNames(activityManager)) {
                    
                    if(alarm.keptPackages.contains(packageName)) {
                    	
                    	// A running kept package seen for the first time is logged as detected and
                    	// recorded. Either way it is removed from keptPackages below, so what
                    	// remains is not running.
                    	if(!alarm.runnerPackages.contains(packageName)) {
                    		alarm.logMessage("[KEEPRUNNING] detected: " + alarm.getDisplayLabel(packageName));
                    		KeepRunningUtil.writeLog(alarm.context, "detected: " + alarm.getLabel(packageName));
                    		alarm.runnerPackages.add(packageName);
                    	} else {
                    		alarm.logIf("[KEEPRUNNING] running: " + alarm.getDisplayLabel(packageName), RuntimeFlags.xposed);
                    		if(logMore) {
                    			KeepRunningUtil.writeLog(alarm.context, "running: " + alarm.getLabel(packageName));
                    		}
                        }
                    	
                    	alarm.keptPackages.remove(packageName);
                    	
                    }
                    
                }
                
                // The list is saved only when new packages were detected. The count is taken
                // before the loop, and the loop only adds entries.
                if(alarm.runnerPackages.size() != runnerPackageCount) {
                	alarm.saveRunnerPackages();
                }
                
                // filter ignored out
                for(String packageName : (ArrayList<String>)alarm.keptPackages.clone()) {
	                if(!alarm.runnerPackages.contains(packageName)) {
	                	alarm.keptPackages.remove(packageName);
	                	alarm.logIf("[KEEPRUNNING] ignored: " + alarm.getDisplayLabel(packageName), RuntimeFlags.xposed);
	                }
                }
                
        	} else {
        		
        		for(String packageName : alarm.getRunningProcessNames(activityManager)) {
        			// remove returns true only for kept packages, so other running processes are
        			// passed over.
        			if(alarm.keptPackages.remove(packageName)) {
        				alarm.logIf("[KEEPRUNNING] running: " + alarm.getDisplayLabel(packageName), RuntimeFlags.xposed);
                		if(logMore) {
                			KeepRunningUtil.writeLog(alarm.context, "running: " + alarm.getLabel(packageName));
                		}
        			}   
                }
        		
        	}
        	        	
        	// 0: no forwarding, 2: forwarding only
        	int taskermode = preferences.getInt("settings__taskerer", 0);
        	
        	// 1: launcher, 9: restart foreground app
        	int launchMode = preferences.getInt("settings__minimize", 0);
        	String foregroundPackageName = null;
        	// The foreground package is read before any restart changes it. A null result becomes
        	// the marker -unavailable-, which is later passed to launchApp.
        	if(taskermode != 2 && launchMode == 9) {
        		foregroundPackageName = alarm.getForegroundPackage();
        		if(foregroundPackageName == null) {
        			foregroundPackageName = "-unavailable-";
        		}
        	}
        	
        	int counter = 0;
            boolean checkScreenOn = preferences.getBoolean("settings__screenon", false);
        	
        	// restart closed apps
            for(String packageName : alarm.keptPackages) {
            	// The screen is checked for each package. A skipped package does not raise counter
            	// and gets no notification, start, forward or sleep.
            	if(checkScreenOn) {
	            	PowerManager powerManager = (PowerManager)alarm.context.getSystemService(Context.POWER_SERVICE);
	                boolean isScreenOn = powerManager.isScreenOn();
	                if(!isScreenOn) {
	            		alarm.logMessage("[KEEPRUNNING] sleeping: " + alarm.getDisplayLabel(packageName));
	            		KeepRunningUtil.writeLog(alarm.context, "sleeping: " + alarm.getLabel(packageName));
	                	continue;
	                }
                }
            	counter++;
        		// The second argument is position times restart order. For example, b (position 2)
        		// restarted first gives 2*1=2, and c (position 3) restarted second gives 3*2=6.
        		alarm.showNotification(packageName, stagger.get(packageName) * counter, taskermode);        		
        		// Taskermode 0 only starts the worker, 2 only forwards, and any other value does
        		// both.
        		if(taskermode != 2) {
        			alarm.startWorker(packageName);
        		}
        		if(taskermode != 0) {
        			alarm.forwardApp(packageName);
        		}
        		// Each restarted package adds a 999 ms pause, so three restarts take about three
        		// seconds.
        		alarm.sleepMillis(999);
            }        
            
            // default to launcher else restart foreground
            if(taskermode != 2) {
                // Skipped sleeping packages stay in keptPackages, so this launch step runs even if
                // every restart was skipped. LaunchMode values other than 1 and 9 launch nothing.
                if(alarm.keptPackages.size() > 0) {
                	if(launchMode == 1) {
            			alarm.launchDefaultLauncher();
                	}
                	if(launchMode == 9) {
            			alarm.launchApp(foregroundPackageName, logMore);
                	}
                }     
            }
            
            // reschedule
            int seconds = preferences.getInt("settings__interval", 20);
        	// This call uses the stored interval, 20 when unset, after the early call with 1 made
        	// before the checks.
        	KeepRunningUtil.scheduleAlarm(alarm.context, seconds);
        	
        } else {
        	
        	alarm.logMessage("[KEEPRUNNING] no packages to monitor, abort.");
        	KeepRunningUtil.writeLog(alarm.context, "no packages to monitor, abort");
        	
        }
            	
    }
	
}
