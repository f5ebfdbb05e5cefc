/*
 * Handles the clear-log confirmation dialog. On the positive button it vibrates, deletes the file
 * at the Logfile's logFilePath and reloads the log view.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

import java.io.File;

class ClearLogDialogListener implements DialogInterface.OnClickListener {
        	
	final Logfile logfile;
	
    ClearLogDialogListener(Logfile logfile) {
		this.logfile = logfile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        
        switch(which) {
            // other buttons do nothing
            case DialogInterface.BUTTON_POSITIVE:
                // clear
                KeepRunningUtil.vibrate(logfile.getApplicationContext());
                // Delete failures are swallowed, so reloadLog still runs and shows whatever file
                // remains.
                try {
                	File logfileFile = new File(logfile.logFilePath);
                	logfileFile.delete();
                } catch(Exception e) {
                }
                logfile.reloadLog();
                break;
        }
        
    }
}
