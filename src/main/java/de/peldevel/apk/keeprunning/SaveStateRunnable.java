/*
 * Writes Main.keeperList by Java serialization to a file in the app's files directory, named from
 * Main.packageLabel with the .keeper suffix, and then calls Main.saveConfig. Main.runnerActive is
 * true while this runs.
 */
package de.peldevel.apk.keeprunning;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

class SaveStateRunnable implements Runnable {
	
	final Main main;
	
	SaveStateRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public void run() {
		Main.runnerActive = true;
        main.logIf("[KEEPER] save", false);
        OutputStream file = null;
        try {
			file = new FileOutputStream(Main.appContext.getFilesDir().getAbsolutePath() + File.separator + Main.packageLabel + ".keeper");
			ObjectOutput output = new ObjectOutputStream(file);
	        output.writeObject(Main.keeperList);
	        file.close();
		} catch (Exception e) {
			try {
				file.close();
			} catch (Exception e2) {
			}
		}
        main.saveConfig();
        Main.runnerActive = false;
	}
	
}
