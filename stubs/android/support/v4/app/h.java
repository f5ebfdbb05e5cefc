/*
 * Stand-in for the support library's notification builder, under the obfuscated names the app
 * calls (no served artifact has them); it hands on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class h {
	private final Notification.Builder builder;

	public h(Context context) {
		builder = new Notification.Builder(context);
	}

	/** Title. */
	public h a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	/** Text. */
	public h b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	/** Ticker text. */
	public h c(CharSequence ticker) {
		builder.setTicker(ticker);
		return this;
	}

	public h a(PendingIntent contentIntent) {
		builder.setContentIntent(contentIntent);
		return this;
	}

	/** Small icon. */
	public h a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	/** Time stamp. */
	public h a(long when) {
		builder.setWhen(when);
		return this;
	}

	/** Auto cancel. */
	public h a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	/** Vibration pattern. */
	public h a(long[] pattern) {
		builder.setVibrate(pattern);
		return this;
	}

	/** Priority. */
	public h b(int priority) {
		builder.setPriority(priority);
		return this;
	}

	/** Builds the notification. */
	public Notification a() {
		return builder.build();
	}
}
