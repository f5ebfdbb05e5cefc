/*
 * When a row in the Selected list is tapped, this works out where the list should scroll once it
 * is rebuilt, then asks whether to remove the row. A list position maps through
 * Flags.selectedIndices into Main.pendingList, the same mapping Selected.updateList uses to build
 * the rows, so the dialog title and the confirm listener resolve the same entry. Confirming goes
 * to DeleteConfirmListener with the tapped position, and cancelling goes to DeleteCancelListener.
 */
package de.peldevel.apk.keeprunning;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.keeprunning.apps.AppEntry;
import de.peldevel.apk.keeprunning.service.Flags;
import de.peldevel.apk.keeprunning.service.KeepRunningUtil;

class AppItemClickListener implements AdapterView.OnItemClickListener {

	final Selected owner;

	AppItemClickListener(Selected selected) {
		owner = selected;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		KeepRunningUtil.vibrate(owner.context);
		// remember where the list should scroll to after it is rebuilt
		if (owner.listView.getLastVisiblePosition() - owner.listView.getFirstVisiblePosition() > 5) {
			if (owner.listView.getFirstVisiblePosition() + 2 >= position)
				owner.scrollTarget = owner.listView.getFirstVisiblePosition() - 1;
			else if (owner.listView.getLastVisiblePosition() - 2 <= position)
				owner.scrollTarget = owner.listView.getFirstVisiblePosition() + 1;
			else {
				if (owner.listView.getLastVisiblePosition() + 1 == owner.listView.getCount())
					owner.scrollTarget = owner.listView.getCount() - 1;
				else
					owner.scrollTarget = owner.listView.getFirstVisiblePosition();
			}
		}
		else
			owner.scrollTarget = -1;

		final DialogInterface.OnClickListener finalListener = new DeleteConfirmListener(this, position);

		final DialogInterface.OnCancelListener cancelListener = new DeleteCancelListener(this);

		final AlertDialog.Builder ad = new AlertDialog.Builder(owner.context);
		ad.setTitle(((AppEntry) Main.pendingList.get(Flags.selectedIndices.get(position))).label);
		ad.setMessage(owner.getString(R.string.delete_msg));
		// Only a positive button is set. Because the dialog is cancelable, back or an outside
		// touch reaches the cancel listener instead.
		ad.setPositiveButton(owner.getString(R.string.yes), finalListener);
		ad.setCancelable(true);
		ad.setOnCancelListener(cancelListener);
		ad.create().show();
	}
}
