/*
 * Plain data for one selectable app icon: a drawable resource id, a title, and a web address that
 * is null when there is none.
 */
package de.peldevel.apk.keeprunning.service.ui;

public class IconItem {
	public String title;
	public int iconResId;
	public String url;
	
    public IconItem(final int iconResId, final String title, final String url) {
    	this.title = title;
    	this.iconResId = iconResId;
    	this.url = url;
    }
}
