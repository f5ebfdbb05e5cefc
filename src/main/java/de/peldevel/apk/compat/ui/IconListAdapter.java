/*
 * Builds side-menu rows on top of ArrayAdapter's text rows, adding one compound drawable per row
 * from a parallel array of icon resource ids.
 */
package de.peldevel.apk.compat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Side-menu rows: a title with its icon at the start (left menu) or at the end (right menu).
 */
public class IconListAdapter extends ArrayAdapter<String> {
	private final int[] icons;
	private final boolean left;

	public IconListAdapter(final Context context, final int layout, final String[] titles, final int[] icons, final boolean left) {
		super(context, layout, titles);
		this.icons = icons;
		this.left = left;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The plain ArrayAdapter constructor needs the layout's root to be a TextView, which this
		// cast also relies on.
		final TextView row = (TextView) super.getView(position, convertView, parent);
		// The arguments are start, top, end, bottom, and 0 leaves a side empty. icons must have at
		// least as many entries as there are titles, or indexing throws.
		row.setCompoundDrawablesWithIntrinsicBounds(left ? icons[position] : 0, 0, left ? 0 : icons[position], 0);
		// The padding is in raw pixels, not dp.
		row.setCompoundDrawablePadding(16);
		return row;
	}
}
