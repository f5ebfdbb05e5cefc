/*
 * Stand-in for the support library's drawer toggle, under the obfuscated names the app calls (no
 * served artifact has them): the action bar's home item opens and closes the left drawer.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class d implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final int openDescription;
	private final int closeDescription;
	private boolean indicatorEnabled = true;

	public d(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.openDescription = openDescription;
		this.closeDescription = closeDescription;
	}

	@Override
	public void a(View drawerView) {
		a();
	}

	@Override
	public void b(View drawerView) {
		a();
	}

	public void a(Configuration newConfig) {
		a();
	}

	/** Brings the home item in line with the drawer state. */
	public void a() {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(indicatorEnabled);
			actionBar.setHomeActionContentDescription(drawerLayout.g(Gravity.LEFT) ? closeDescription : openDescription);
		}
	}

	/** The home item toggles the left drawer while the indicator is on. */
	public boolean a(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled) {
			return false;
		}
		if (drawerLayout.g(Gravity.LEFT)) {
			drawerLayout.b();
		} else {
			drawerLayout.e(Gravity.LEFT);
		}
		return true;
	}

	public void a(boolean enabled) {
		indicatorEnabled = enabled;
		a();
	}
}
