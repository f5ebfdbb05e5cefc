/*
 * Stand-in for the support library's ActionBarDrawerToggle (no served artifact has the obfuscated
 * names the app calls): the drawer toggle of android.support.v7.a.d.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

public class ActionBarDrawerToggle extends android.support.v7.a.d {

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
		super(activity, drawerLayout, openDescription, closeDescription);
	}
}
