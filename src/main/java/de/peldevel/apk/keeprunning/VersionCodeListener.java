/*
 * Stores a version code under settings__version_code when the checkbox changes.
 */
package de.peldevel.apk.keeprunning;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class VersionCodeListener implements CompoundButton.OnCheckedChangeListener {
		
	final Settings settings;
	private final SharedPreferences preferences;
	
    VersionCodeListener(Settings settings, SharedPreferences preferences) {
    	this.settings = settings;
    	this.preferences = preferences;
    }
        
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		if(isChecked) {
			// When checked, the current version code from AndroidUtils is stored.
			preferences.edit().putLong("settings__version_code", AndroidUtils.getVersionCode(settings.context)).commit(); 
		} else {
			// When unchecked, the fixed value 12345 is stored in place of the real version code.
			preferences.edit().putLong("settings__version_code", 12345L).commit(); 
		}			
    }
				
}
