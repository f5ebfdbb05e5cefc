/*
 * Carries out a confirmed removal of one row from the Selected list, found by the list position
 * captured when the row was tapped.
 */
package de.peldevel.apk.keeprunning;

import android.content.DialogInterface;

import de.peldevel.apk.util.AndroidUtils;
import de.peldevel.apk.keeprunning.apps.AppEntry;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final AppItemClickListener owner;

	private final int position;

	DeleteConfirmListener(AppItemClickListener appItemClickListener, int position) {
		this.owner = appItemClickListener;

		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			KeepRunningUtil.vibrate(owner.owner.getApplicationContext());

			// The package must leave Main.keeperList before its index leaves
			// Flags.selectedIndices, because the lookup goes through that index.
			Main.keeperList.remove(((AppEntry) Main.pendingList.get(Flags.selectedIndices.get(position))).packageName);

			Flags.selectedIndices.remove(position);

			// After both shared lists change, the runner restarts and the list is rebuilt,
			// applying the scroll target set at tap time.
			Main.restartRunner(true);

			AndroidUtils.showToast(owner.owner.context, owner.owner.getString(R.string.removed_app));
			owner.owner.updateList();
			break;
		}
	}
}
