package de.peldevel.apk.keeprunning;

import de.peldevel.apk.keeprunning.apps.AppEntry;

import java.util.Comparator;

/**
 * Orders AppEntry objects by name, ignoring case. Anything else fails the cast with
 * ClassCastException.
 */
public class AppNameComparator implements Comparator {

	final Main owner;

	public AppNameComparator(Main m) {
		owner = m;
	}

	public int compareNames(AppEntry app1, AppEntry app2) {
		return app1.label.compareToIgnoreCase(app2.label);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		AppEntry app1 = (AppEntry) arg0;
		AppEntry app2 = (AppEntry) arg1;
		return compareNames(app1, app2);
	}
}
