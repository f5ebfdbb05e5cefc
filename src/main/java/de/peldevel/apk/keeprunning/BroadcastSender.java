package de.peldevel.apk.keeprunning;

import a.a.a.a.a_2;
import a.a.a.a.b;

import android.content.Context;

import de.peldevel.apk.util.AndroidUtils;

public class BroadcastSender {
	/**
	 * Returns true only when the broadcast was sent; any exception yields false.
	 */
	public static boolean broadcastPackageEvent(Context context, String packageName, String packageLabel) {
		try {
			if(context != null) {
		        if(a_2.b(context).equals(b.OK)) {
			        if(a_2.d(context)) {
			        	// null names and labels are sent as empty strings.
			        	if(packageName == null) {
			        		packageName = "";
			        	}
			        	if(packageLabel == null) {
			        		packageLabel = "";
			        	}
				        a_2 broadcastIntent = new a_2(AndroidUtils.getAppLabel(context));
			            context.sendBroadcast(broadcastIntent.a("%name", packageName).a("%pkg", packageLabel));
				        return true;
			        }
	    		}
			}
		} catch(Exception e) {
		}
		return false;
	}
}
