/*
 * Holds the icon and title views of one list row so IconAdapter can skip repeated view lookups.
 */
package de.peldevel.apk.keeprunning.service.ui;

import android.widget.ImageView;
import android.widget.TextView;

class IconViewHolder {
	ImageView iconView;
	TextView titleView;
}
