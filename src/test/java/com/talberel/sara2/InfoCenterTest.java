/*
 * Checks the info page, navigation item 1 of the keypad activity. Its list shows four rows, and
 * tapping row n starts BannerActivity with bannerID n + 1. On the banner, the order button and a
 * two-item long-press menu each start an ACTION_CALL intent for a star code, in which the '#'
 * appears encoded as %23.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoCenterTest {

	@After
	public void tearDown() {
		Device.finish();
	}

	@Before
	public void setUp() {
		Device.reset();
	}

	/**
	 * Robolectric records the banner intent but does not start it, so the activity is built by
	 * hand from the captured intent.
	 */
	private static BannerActivity openBanner(int row) {
		ActivityKeypad keypad = Device.launch();
		keypad.getActionBar().setSelectedNavigationItem(1);
		Device.idle();
		// The pager fragment is found by the "android:switcher:<pager id>:<position>" tag that a
		// FragmentPagerAdapter gives its pages.
		ListFragment info = (ListFragment) keypad.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		ListView lv = info.getListView();
		assertEquals(4, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		Intent banner = Device.nextStarted();
		assertEquals(row + 1, banner.getIntExtra("bannerID", 0));
		return Robolectric.buildActivity(BannerActivity.class, banner).setup().get();
	}

	@Test
	public void advertOpensBannerAndOrderDialsItsCode() {
		// One code per row, in the row order the loop below uses.
		String[] codes = { "tel:*123%23", "tel:*123*2%23", "tel:*100*999%23", "tel:*123*5*5%23" };
		for (int row = 0; row < 4; row++) {
			BannerActivity banner = openBanner(row);
			banner.findViewById(R.id.btnOrder).performClick();
			Intent call = Device.nextStarted();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals(codes[row], call.getDataString());
		}
	}

	@Test
	public void bannerContextMenuDials() {
		// The two codes offered, in menu order, by the banner of the last row (row 3, bannerID 4).
		String[] codes = { "tel:*123*5*5%23", "tel:*123*212*7%23" };
		BannerActivity banner = openBanner(3);
		for (int item = 0; item < 2; item++) {
			assertTrue(banner.findViewById(R.id.ivBanner).performLongClick());
			// The long click shows the menu as an AlertDialog, which Robolectric keeps as its
			// latest dialog.
			AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
			ListView items = menu.getListView();
			assertEquals(2, items.getAdapter().getCount());
			items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
			assertEquals(codes[item], Device.nextStarted().getDataString());
		}
		// The return button sits in the action bar's custom view and finishes the banner.
		banner.getActionBar().getCustomView().findViewById(R.id.butReturn).performClick();
		assertTrue(banner.isFinishing());
	}
}
