package com.talberel.sara2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.talberel.sara2.Adapter.FCITabsPagerAdapterContact;

/**
 * Contact screen with the tabs keypad, all, favourite and block. It opens on "all"; the keypad
 * tab closes it.
 */
public class ActivityContact extends FragmentActivity {

	private ViewPager viewPager;
	private FCITabsPagerAdapterContact mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new FCITabsPagerAdapterContact(getSupportFragmentManager());
		mAdapter.baseActivity = this;
		mAdapter.CreateTabs(viewPager, getActionBar());
		getActionBar().setSelectedNavigationItem(1);
	}
}
