/*
 * Adapter for app rows, with two modes. The main list routes getCount and getItem through the
 * shared IntCache index built by setFilter. Other lists read their items directly. Rows are
 * rebuilt from the entry and Main's static state on every getView.
 */
package de.peldevel.apk.keeprunning.apps;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.peldevel.apk.keeprunning.Main;
import de.peldevel.apk.keeprunning.R;
import de.peldevel.apk.keeprunning.service.IntCache;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of apps: icon, label, package and system marker, red when kept. In the main list the
 * filter keeps the rows whose label contains its text, and IntCache maps each shown position to
 * its position in the items.
 */
public class AppListAdapter extends ArrayAdapter<AppEntry> {
	private final int rowLayout;
	/**
	 * Same list the superclass holds. In the main list, IntCache stores positions into it, so
	 * after changing it setFilter has to run again.
	 */
	private final ArrayList<AppEntry> items;
	private final boolean mainList;

	public AppListAdapter(final Context context, final int rowLayout, final ArrayList<AppEntry> items, final boolean mainList) {
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
		this.items = items;
		this.mainList = mainList;
		// An empty filter at construction makes the main list show every item from the start.
		if (mainList) {
			setFilter(null);
		}
	}

	public void setFilter(final String filter) {
		// Other lists never touch IntCache, since it is shared through static calls.
		if (!mainList) {
			return;
		}
		// The rebuild runs under IntCache.lock, so code taking the same lock never sees a
		// half-built index.
		synchronized (IntCache.lock) {
			if (filter == null || filter.length() == 0) {
				// With no filter, no index is built: IntCache is only told the full size, so
				// getCount returns items.size().
				IntCache.setFallbackSize(items.size());
				return;
			}
			// Example: labels Alpha, Beta and Gamma with filter "mm" add only 2, so getCount is 1
			// and getItem(0) reads items.get(2).
			IntCache.startCache(items.size());
			for (int i = 0; i < items.size(); i++) {
				// Only labels are lowercased here; the filter has to come in lowercased already,
				// as SearchActionTextWatcher passes it.
				if (items.get(i).label.toLowerCase(Locale.getDefault()).contains(filter)) {
					IntCache.addValue(i);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mainList ? IntCache.size() : items.size();
	}

	@Override
	public AppEntry getItem(final int position) {
		return items.get(mainList ? IntCache.valueAt(position) : position);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// Recycled rows are reused, so every field below must be set on each call, including the
		// null system icon and the transparent background.
		final View row = (convertView != null) ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		final AppEntry app = getItem(position);
		// The cast means rows can only be built while Main.appContext holds the Main activity.
		final Main main = (Main) Main.appContext;
		((ImageView) row.findViewById(R.id.item_icon)).setImageDrawable(main.loadIcon(app.packageName));
		((TextView) row.findViewById(R.id.item_label)).setText(app.label);
		((TextView) row.findViewById(R.id.item_package)).setText(app.packageName);
		((ImageView) row.findViewById(R.id.item_system)).setImageDrawable(app.system ? Main.systemIcon : null);
		// Kept state is looked up through Main.isKept on each bind, not read from app.kept.
		row.setBackgroundColor(Main.isKept(main, app.packageName) ? Color.RED : Color.TRANSPARENT);
		return row;
	}
}
