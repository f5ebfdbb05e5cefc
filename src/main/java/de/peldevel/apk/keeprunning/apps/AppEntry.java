/*
 * Plain mutable holder filled by the code that lists apps and read by AppListAdapter when it
 * builds rows.
 */
package de.peldevel.apk.keeprunning.apps;

/**
 * One installed app in the list.
 */
public class AppEntry {
	public String packageName;
	public String label;
	public boolean kept;
	public boolean system;
}
