/*
 * Loads the log in the background and shows it as HTML in the Logfile's tv1 view. onPreExecute
 * sets Logfile.loading and shows a progress dialog. doInBackground builds the text, and
 * onPostExecute renders it, dismisses the progress and clears loading. The result keeps at most
 * the last 169 lines, newest first, with an app fingerprint line on top.
 */
package de.peldevel.apk.keeprunning;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import de.peldevel.apk.util.AndroidUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class LoadLogTask extends AsyncTask<Void, Void, StringBuilder> {
	        	
	final Logfile logfile;
	
	LoadLogTask(Logfile logfile) {
		this.logfile = logfile;
	}
	
    /**
     * If the file cannot be read, the exception is swallowed and the result holds only the
     * fingerprint line.
     */
    protected StringBuilder loadLog(Void... param) {
    	
        StringBuilder sb = new StringBuilder();
        
        InputStreamReader logfileReader = null;
        BufferedReader logfileBuffer = null;
        try {
            // read last few lines only
        	File logfileFile = new File(logfile.logFilePath);
        	logfileReader = new InputStreamReader(new FileInputStream(logfileFile));
        	logfileBuffer = new BufferedReader(logfileReader);
        	// The first pass only counts lines, so the second pass knows how many leading lines to
        	// skip.
        	int logMaxLines = 0;
        	while(logfileBuffer.readLine() != null) {
        		logMaxLines++;
        	}
        	logfileBuffer.close();
        	logfileReader.close();
        	logfileReader = new InputStreamReader(new FileInputStream(logfileFile));
    		logfileBuffer = new BufferedReader(logfileReader);
    		int recentMaxCount = 169;
    		String currentLine;
    		while(( currentLine = logfileBuffer.readLine()) != null) {
    			if(logMaxLines-- > recentMaxCount) {
    				continue;
    			}
    			currentLine = currentLine.replace(" restart: ", "<font color='#EF0000'> restart: </font>");
    			currentLine = currentLine.replace(" forward: ", "<font color='#EF0000'> forward: </font>");
    			currentLine = currentLine.replace(" running: ", "<font color='#00AF00'> running: </font>");
    			// Each line plus its break is appended reversed, so reversing the whole buffer at
    			// the end puts the lines in newest-first order with their text the right way
    			// round.
    			sb.append(new StringBuilder(currentLine + "<br>").reverse());
    		}
        } catch(Exception e) {
        } finally {
        	try {
            	logfileBuffer.close();
        	} catch (Exception e) {
        	}
        	try {
        		logfileReader.close();
        	} catch (Exception e) {
        	}
        }
        
        String fingerprint = AndroidUtils.buildAppFingerprint(logfile.context);
        sb.append(new StringBuilder(fingerprint + "<br>").reverse());
        // Example: lines a and b with fingerprint F build ">rb<a>rb<b>rb<F", which reverses to
        // "F<br>b<br>a<br>".
        sb.reverse();
        
        return sb;
        
    }
    
    /**
     * A null result is shown as empty text, and the progress and loading flag are still cleared.
     */
    protected void showLog(StringBuilder sb) {
        if(sb == null) {
        	sb = new StringBuilder("");
        }        
        TextView tv1 = (TextView)logfile.findViewById(R.id.tv1);
        tv1.setText(Html.fromHtml(sb.toString()));
        logfile.dismissProgress();
        logfile.loading = false;
    }
    
	@Override
	protected StringBuilder doInBackground(Void... params) {
		return loadLog(params);
	}

	@Override
	protected void onPostExecute(StringBuilder result) {
		showLog(result);
	}

	@Override
	protected void onPreExecute() {
		logfile.loading = true;
		try {
			// A failure to show the dialog is ignored, and loading stays true until showLog runs.
			logfile.progressDialog = ProgressDialog.show(logfile.context, "", logfile.getString(R.string.loading_data), true, false);
		} catch(Exception e) {
		}
	}
}
