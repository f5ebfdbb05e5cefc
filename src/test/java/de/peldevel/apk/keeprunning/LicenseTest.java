/*
 * Checks that every license path leaves the app in its free edition with all four paid flags in
 * Flags false: a stored license string checked at boot, a license broadcast, and the import
 * screen. Each test starts from resetState, so flags and files never carry over from an earlier
 * test.
 */
package de.peldevel.apk.keeprunning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import de.peldevel.apk.keeprunning.donate.Import;
import de.peldevel.apk.keeprunning.donate.Receiver;
import de.peldevel.apk.keeprunning.service.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		resetState();
	}

	/**
	 * Fails if any one paid flag is set, because the free edition needs all four to be false.
	 */
	private static void assertFree() {
		assertFalse(Flags.donate || Flags.donated || Flags.advanced || Flags.extendedFeatures);
	}

	@Test
	public void checkRunsAndIsRefusedLeavingTheFreeEdition() {
		// Stale license data is stored first so that the boot-time check has something to refuse.
		Flags.setLicenseData("stale");
		new Starter().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFree();
		// the free edition may run, with its limits
		assertTrue(Flags.licensed);
		Main main = launchMain();
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6 }, main.menuIds);
		assertFree();
	}

	@Test
	public void licenceBroadcastAndImportChangeNothing() {
		new Receiver().onReceive(context(), new Intent("de.peldevel.apk.action.LICENSE"));
		assertFree();

		// The import screen gets a key extra; accepting its dialog must still enable nothing, and
		// the screen must finish by starting the Launch0 alias.
		Import importer = Robolectric.buildActivity(Import.class, new Intent().putExtra("key", "any")).setup().get();
		pressYes((AlertDialog) ShadowDialog.getLatestDialog());
		assertFree();
		assertTrue(importer.isFinishing());
		assertEquals(context().getPackageName() + ".Launch0", shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
	}
}
