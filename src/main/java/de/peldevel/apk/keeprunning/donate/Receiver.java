/*
 * Broadcast receiver that keeps the Context of the latest onReceive call in a field before passing
 * the intent on to BaseReceiver. Its log output is discarded.
 */
package de.peldevel.apk.keeprunning.donate;

import android.content.Context;
import android.content.Intent;

import de.peldevel.apk.license.cache.BaseReceiver;

public class Receiver extends BaseReceiver {
	Context context;

	@Override
	protected void log(final String text) {
	}

	public Receiver() {
		super();
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.context = context;
		super.onReceive(context, intent);
	}
}
