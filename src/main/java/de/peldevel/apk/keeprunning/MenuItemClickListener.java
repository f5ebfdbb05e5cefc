/*
 * Handles clicks in the left and right drawer menus. It checks the clicked row in both lists, maps
 * the row to an action through Main.menuIds, and calls the matching Main method. It then closes
 * the drawers after a delay unless a purchase is recorded.
 */
package de.peldevel.apk.keeprunning;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.billing.check.PurchaseChecker;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final Main main;
	
	MenuItemClickListener(Main main) {
    	this.main = main;
    }
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {		
		KeepRunningUtil.vibrate(Main.appContext);
    	    	
    	// menu selection
    	main.leftMenu.setItemChecked(position, true);
    	main.rightMenu.setItemChecked(position, true);
    	    	
    	// Row positions are one ahead of the menuIds index. Position 0, or any position past the
    	// array, throws, so menuId stays -1 and no case matches.
    	int menuId = -1;
    	try {
    		menuId = main.menuIds[position - 1];
    	} catch(Exception e) {
    	}
    	switch(menuId) {
    		case 1:
    			main.showSelected();
    			break;
    		case 2:
    			main.showLogfile();
    			break;
    		case 3:
    			main.openSettings();
    			break;
    		case 4:
    			main.showReloadDialog();
    			break;
    		case 5:
    			main.openAbout();
    			break;
    		case 6:
    			main.showCloseDialog();
    			break;
    	}
        		
		// close the drawers after a short delay
		boolean isPurchased = PurchaseChecker.isPurchased(Main.appContext);
		// The delayed close is scheduled only when nothing is purchased, and DelayedDrawerRunnable
		// also skips it in tablet mode.
		if(!isPurchased) {				
	    	Handler handler = new Handler(); 
	        handler.postDelayed(new DelayedDrawerRunnable(this), 250); 
		} 
		
	}				
}
