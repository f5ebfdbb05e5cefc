/*
 * List adapter that shows each IconItem as an icon and a title in rows inflated from the given
 * layout. It reuses recycled rows through an IconViewHolder kept in each view's tag.
 */
package de.peldevel.apk.keeprunning.service.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.peldevel.apk.keeprunning.R;

import java.util.ArrayList;

@SuppressWarnings("all")
public class IconAdapter extends ArrayAdapter {
	Context context;
	int layoutId;
	ArrayList items = null;

	public IconAdapter(final Context context, final int layoutId, final ArrayList items) {
		super(context, layoutId, items);
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = null;
		IconViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView != null) {
			view = convertView;
			holder = (IconViewHolder) view.getTag();
		} else {
			// Inflation goes through the context cast to Activity, so the adapter must be built
			// with an Activity context or this cast throws.
			final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(layoutId, parent, false);
			holder = new IconViewHolder();

			holder.iconView = (ImageView) view.findViewById(R.id.icn);
			holder.titleView = (TextView) view.findViewById(R.id.txt);

			view.setTag(holder);
		}

		holder.iconView.setImageDrawable(context.getResources().getDrawable(((IconItem) items.get(position)).iconResId));
		// The first row shows the app name from resources instead of its item title. Rows from
		// index 1 on show IconItem.title.
		if (position == 0) {
			holder.titleView.setText(context.getString(R.string.app_name));
		} else {
			holder.titleView.setText(((IconItem) items.get(position)).title);
		}

		return view;
	}
}
