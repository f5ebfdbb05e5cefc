/*
 * On a long press of an icon row, vibrates and opens the item's address in a viewing activity. It
 * returns true only when an address exists, so rows with a null url are not consumed.
 */
package de.peldevel.apk.keeprunning.service.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class IconLongClickListener implements AdapterView.OnItemLongClickListener {
	private final Context context;

	IconLongClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		KeepRunningUtil.vibrate(context);
		boolean consumed = false;
		String url = ((IconItem) IconManager.icons.get(position)).url;
		if (url != null) {
			// An address without a scheme, such as host/path, gets the http scheme prepended so
			// Uri.parse yields a link a browser can open.
			if (!url.contains("://")) {
				url = "http://" + url;
			}
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			consumed = true;
		}
		return consumed;
	}
}
