/*
 * Sets up the launcher screen. The pager from activity_keypad is passed, together with the action
 * bar, to the adapter's CreateTabs, which links each page to a tab.
 */
package com.talberel.sara2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.talberel.sara2.Adapter.FCITabsPagerAdapterKeyPad;

/**
 * Main screen: a ViewPager whose pages and action-bar tabs come from FCITabsPagerAdapterKeyPad.
 */
public class ActivityKeypad extends FragmentActivity {

	private ViewPager viewPager;
	private FCITabsPagerAdapterKeyPad mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keypad);

		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new FCITabsPagerAdapterKeyPad(getSupportFragmentManager());
		mAdapter.CreateTabs(viewPager, getActionBar());
	}
}
