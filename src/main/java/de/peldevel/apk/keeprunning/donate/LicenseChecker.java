/*
 * Runs a license check through LicenseCheck and stores the result's data and the final licensed
 * state in Flags. For donators, when asked, it also broadcasts the outcome to a license package.
 */
package de.peldevel.apk.keeprunning.donate;

import android.content.Context;
import android.content.Intent;

import de.peldevel.apk.license.cache.BaseLicenseChecker;
import de.peldevel.apk.license.cache.LicenseCheck;
import de.peldevel.apk.license.cache.LicenseResult;
import de.peldevel.apk.keeprunning.service.Flags;

public class LicenseChecker extends BaseLicenseChecker {
	Context context;

	public LicenseChecker(final Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void log(final String text) {
	}

	@Override
	public void checkLicense(final boolean sendBroadcast, final boolean rerunInit) {
		final LicenseResult result = new LicenseCheck(context).check(true);

		Flags.setLicenseData(result.getData());

		Flags.licensed = result.isLicensed();
		// The raw result is then refined. A licensed result goes through checkDonator and an
		// unlicensed one through checkFree, and that return value becomes the final
		// Flags.licensed.
		Flags.licensed = (Flags.licensed) ? checkDonator(context) : checkFree(context);

		if ((sendBroadcast) && (result.isDonator())) {
			log("[DONATOR] init");
			final String licensePackage = getLicensePackage(context);
			// An empty package name from getLicensePackage means there is no target, so no
			// broadcast is sent.
			if (licensePackage.length() > 0) {
				log("[DONATOR] send broadcast");
				final Intent licenseIntent = new Intent();
				licenseIntent.setPackage(licensePackage);
				licenseIntent.setAction("de.peldevel.apk.action.LICENSE");
				licenseIntent.putExtra("pkg", context.getPackageName());
				licenseIntent.putExtra("ver", 215);
				licenseIntent.putExtra("now", !Flags.licensed);
				// arl is true only when rerunInit was requested and the final state is unlicensed.
				// For example, rerunInit true with licensed false gives true, and any other pair
				// gives false.
				licenseIntent.putExtra("arl", (!rerunInit) ? false : (!Flags.licensed) ? true : false);
				context.sendBroadcast(licenseIntent);
			}
			log("[DONATOR] done");
		}
	}
}
