/*
 * Handles the clear button of the search field. It hides the soft keyboard, clears the text or
 * just vibrates when the field is already empty, collapses the search action view, and then
 * returns focus to the search field.
 */
package de.peldevel.apk.keeprunning;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class SearchClearClickListener implements android.view.View.OnClickListener {
	
	final Main main;
	private final MenuItem menuItem;
	
	SearchClearClickListener(Main main, MenuItem menuItem) {
		this.main = main;
		this.menuItem = menuItem;
	}
	
	@Override
	public void onClick(View v) {
		
		// If nothing has focus, getCurrentFocus can be null. The Throwable is swallowed so the
		// rest of the click still runs.
		try {
    		InputMethodManager inputManager = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE); 
    		inputManager.hideSoftInputFromWindow(main.getCurrentFocus().getWindowToken(), 0); 
    	} catch(Throwable t) {
    	}	
		
		// A vibration marks a click that had no text to clear.
		if(main.searchEdit.getText().length() > 0) {
			main.searchEdit.setText("");
		} else {
			KeepRunningUtil.vibrate(Main.appContext);
		}
		
		try {
			// Any Throwable from collapseActionView is ignored so focus is still requested below.
			MenuItemCompat.collapseActionView(menuItem);					
		} catch(Throwable t) {
		}
		
		main.searchEdit.requestFocus();
		
	}			
}
