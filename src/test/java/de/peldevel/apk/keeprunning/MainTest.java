package de.peldevel.apk.keeprunning;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		resetState();
		installApp("com.example.zeta", "Zeta", false);
		installApp("com.example.alpha", "alpha", true);
	}

	@Test
	public void launcherStartListsAppsByLabel() {
		Main main = launchMain();
		ListView list = main.getContentList();
		assertEquals("alpha", rowText(list, 0, R.id.item_label));
		assertEquals("com.example.alpha", rowText(list, 0, R.id.item_package));
		assertEquals("Zeta", rowText(list, list.getAdapter().getCount() - 1, R.id.item_label));
	}
}
