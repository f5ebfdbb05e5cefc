/*
 * Handles a tap on an icon row. It vibrates, stores the tapped position as the active icon through
 * IconManager, restarts the app only if that position differs from the previous active index, and
 * then dismisses the dialog.
 */
package de.peldevel.apk.keeprunning.service.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.keeprunning.service.KeepRunningUtil;
import de.peldevel.apk.util.AndroidUtils;

class IconClickListener implements AdapterView.OnItemClickListener {
	private final Context context;
	private final Dialog dialog;

	IconClickListener(final Context context, final Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		KeepRunningUtil.vibrate(context);
		// The comparison must happen before setActiveIcon, which overwrites activeIndex with this
		// same position.
		final boolean change = position != IconManager.activeIndex;
		IconManager.setActiveIcon(context, position);
		if (change) {
			AndroidUtils.restartApp(context);
		}
		try {
			dialog.dismiss();
		} catch (final Throwable thr) {
		}
	}
}
