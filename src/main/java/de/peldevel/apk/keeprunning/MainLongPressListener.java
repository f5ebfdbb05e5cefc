/*
 * On a long press, vibrates and schedules the alarm with 0, the same call Starter makes. Returning
 * true consumes the press, so no click follows.
 */
package de.peldevel.apk.keeprunning;

import android.view.View;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class MainLongPressListener implements android.view.View.OnLongClickListener {

	final Main owner;

	MainLongPressListener(Main m) {
		owner = m;
	}

	public boolean onLongClick(View view) {
		KeepRunningUtil.vibrate(Main.appContext);
		KeepRunningUtil.scheduleAlarm(Main.appContext, 0);
		return true;
	}

}
