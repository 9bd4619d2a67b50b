/*
 * Keeps an action bar in tab mode and a ViewPager in step for a four-tab contacts screen, creating
 * each page's fragment in getItem. getItem and the page listener read baseActivity, so it is set
 * before pages are built or swiped. Selecting position 0, by tab or by swipe, finishes
 * baseActivity. Positions 1 to 3 show the contact, favourite and block fragments. Tab positions
 * match page indices because both follow the order of the tabs array.
 */
package com.talberel.sara2.Adapter;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talberel.sara2.FragmentBlock;
import com.talberel.sara2.FragmentBlockLoader;
import com.talberel.sara2.FragmentContact;
import com.talberel.sara2.FragmentContactLoader;
import com.talberel.sara2.FragmentFavorite;
import com.talberel.sara2.FragmentFavoriteLoader;
import com.talberel.sara2.R;

public class FCITabsPagerAdapterContact extends FragmentPagerAdapter implements
		ActionBar.TabListener {

	// which tabs to use
	private String tabs[] = { "keypad", "all", "favourite", "block" };

	public Activity baseActivity;

	private ViewPager viewPager;

	private ActionBar actionBar;

	public FCITabsPagerAdapterContact(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public String[] getTabList() {
		return tabs;
	}

	@Override
	public Fragment getItem(int index) {
Log.w("fragment idnex: ",""+index);
		ListFragment fragment = null;
		switch (index) {
		case 0:
		case 1:
				FragmentContactLoader cloader =new FragmentContactLoader(baseActivity);
			 fragment = new FragmentContact(baseActivity,cloader);
			break;
		case 2:
			FragmentFavoriteLoader favloader= new FragmentFavoriteLoader(baseActivity);
			fragment = new FragmentFavorite(baseActivity,favloader);
			break;
		case 3:
			FragmentBlockLoader fblockLoader =new FragmentBlockLoader(baseActivity);
			fragment = new FragmentBlock(baseActivity,fblockLoader);
			break;
		case 4:
			FragmentBlockLoader fblockLoader1 =new FragmentBlockLoader(baseActivity);
			fragment = new FragmentBlock(baseActivity,fblockLoader1);
			break;
		}

		return fragment;
	}

	/****
	 * Get a reference to the fragment object, then remove it.
	 ***/
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The fragment is removed in its own transaction rather than only detached, so when the
		// page comes back, getItem builds a fresh fragment.
		FragmentManager manager = ((Fragment) object).getFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		trans.remove((Fragment) object);
		trans.commit();

		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return tabs.length;
	}

	public void CreateTabs(ViewPager vp, ActionBar ab) {
		viewPager = vp;
		actionBar = ab;
		vp.setAdapter(this);

		ab.setHomeButtonEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// 0xffffff has zero alpha, so the stacked bar background is fully transparent.
		ab.setStackedBackgroundDrawable(new ColorDrawable(0xffffff));

		// adding tabs ...
		for (String tab_name : tabs) {

			// Each known name adds a tab with its icon; a name not matched here adds no tab, and
			// later tab positions would then no longer match page indices.
			if (tab_name.equals("keypad"))
				AddTab(ab, R.drawable.selector_keypad_tab_call);
			else if (tab_name.equals("all"))
				AddTab(ab, R.drawable.selector_contact_tab_all);
			else if (tab_name.equals("favourite"))
				AddTab(ab, R.drawable.selector_contact_tab_favourite);
			else if (tab_name.equals("block"))
				AddTab(ab, R.drawable.selector_contact_tab_block);

		}

		// on swiping the viewpager make respective tab selected
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						Log.w("page adapter contact",
								"on page change listener");
						// Swiping to page 0 finishes the activity; any other page selects the
						// matching tab, which calls onTabSelected and sets the same page again.
						if (position == 0)
							baseActivity.finish();
						else
							actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

				});
	}

	/**
	 * Each tab uses the tab_contact layout showing the given icon, with this adapter as its
	 * listener.
	 */
	private void AddTab(ActionBar ab, int imgResId) {

		Log.w("cur", "in add tab");
		ActionBar.Tab newTab = ab
				.newTab()
				.setTabListener(this)
				.setCustomView(R.layout.tab_contact);
		ImageView img = (ImageView) newTab.getCustomView().findViewById(
				R.id.tab_contact_icon);
		img.setImageResource(imgResId);

		// Added unselected: tab mode would select the first, the keypad tab, which finishes the
		// activity. The activity selects its opening tab itself.
		ab.addTab(newTab, false);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		// when tab is selected, switch to the fragment viewpager using the
		// position of the selected tab
		try {
			// Works because tab position equals page index. Exceptions here, such as viewPager
			// still being null before CreateTabs, are printed and ignored.
			viewPager.setCurrentItem(tab.getPosition());

			Log.w("cur", "" + tab.getPosition());
			switch (tab.getPosition()) {
			case 0:
				if (baseActivity != null) {
					baseActivity.finish();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}
}
