/*
 * Stores the search checkbox state under settings__searchr in the preferences passed in, then
 * restarts the app.
 */
package de.peldevel.apk.keeprunning;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class SearchCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private final SharedPreferences preferences;
	final Settings settings;
	
    SearchCheckListener(Settings settings, SharedPreferences preferences) {
    	this.settings = settings;
    	this.preferences = preferences;
    }
        
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		// commit writes synchronously, so the value is stored before restartApp is called.
		preferences.edit().putBoolean("settings__searchr", isChecked).commit();
		AndroidUtils.restartApp(settings.context);
	}
				
}
