/*
 * Stand-in for the billing service, which can't be had here: nothing is ever purchased.
 */
package de.peldevel.apk.billing.check;

import android.content.Context;

public class PurchaseChecker {

	public static boolean isPurchased(Context context) {
		return false;
	}
}
