/*
 * Sends a Tasker broadcast that carries a package's label and name as the local variables %name
 * and %pkg. It returns true only when the broadcast was sent. It returns false for a null context,
 * a Tasker status other than OK, missing permission, or any exception thrown on the way.
 */
package de.peldevel.apk.keeprunning;

import android.content.Context;

import de.peldevel.apk.util.AndroidUtils;

import net.dinglisch.android.tasker.TaskerIntent;

public class BroadcastSender {
	public static boolean broadcastPackageEvent(Context context, String packageLabel, String packageName) {
		try {
			if(context != null) {
		        if(TaskerIntent.testStatus(context).equals(TaskerIntent.Status.OK)) {
			        if(TaskerIntent.havePermission(context)) {
			        	// A null name or label is replaced by an empty string, so each local
			        	// variable is still added.
			        	if(packageName == null) {
			        		packageName = "";
			        	}
			        	if(packageLabel == null) {
			        		packageLabel = "";
			        	}
				        TaskerIntent broadcastIntent = new TaskerIntent(AndroidUtils.getAppLabel(context));
			            context.sendBroadcast(broadcastIntent.addLocalVariable("%name", packageLabel).addLocalVariable("%pkg", packageName));
				        return true;
			        }
	    		}
			}
		} catch(Exception e) {
		}
		return false;
	}
}
