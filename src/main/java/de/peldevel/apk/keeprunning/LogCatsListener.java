/*
 * Checkbox listener that vibrates and then commits the checked state synchronously under
 * settings__log_cats in the default shared preferences each time the box changes.
 */
package de.peldevel.apk.keeprunning;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class LogCatsListener implements CompoundButton.OnCheckedChangeListener {
				
	final Settings settings;
    
	LogCatsListener(Settings settings) {
    	this.settings = settings;
    }
        
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
		KeepRunningUtil.vibrate(settings.context);
		PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__log_cats", isChecked).commit();					
    }
				
}
