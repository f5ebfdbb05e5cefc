/*
 * Orders AppEntry objects alphabetically by label, ignoring case. The raw Comparator casts both
 * arguments, so any other type throws ClassCastException.
 */
package de.peldevel.apk.keeprunning;

import de.peldevel.apk.keeprunning.apps.AppEntry;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

	final Main owner;

	public AppNameComparator(Main m) {
		owner = m;
	}

	public int compareNames(AppEntry app1, AppEntry app2) {
		return app1.label.compareToIgnoreCase(app2.label);
	}

	@Override
	public int compare(Object first, Object second) {
		AppEntry app1 = (AppEntry) first;
		AppEntry app2 = (AppEntry) second;
		return compareNames(app1, app2);
	}
}
