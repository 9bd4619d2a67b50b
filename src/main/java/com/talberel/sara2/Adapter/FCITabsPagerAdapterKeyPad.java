/*
 * Supplies fragment pages to a ViewPager and mirrors them as icon-only action-bar tabs, keeping
 * the selected tab and the shown page in step in both directions. CreateTabs must run first: it
 * stores the pager and action bar, attaches this adapter, switches the bar to tab navigation and
 * adds one tab per entry in tabs, in array order. Choosing a tab moves the pager through
 * onTabSelected, and swiping a page selects the matching tab through the page-change listener.
 * That listener also tells the signal page, through PageLoad, when position 3 comes into view. The
 * length of tabs is the page count, so getItem is asked only for indices 0 to 5.
 */
package com.talberel.sara2.Adapter;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberel.sara2.FragmentAbout;
import com.talberel.sara2.FragmentAdvert;
import com.talberel.sara2.FragmentKeypad;
import com.talberel.sara2.FragmentNetworkInfo;
import com.talberel.sara2.FragmentSettings;
import com.talberel.sara2.FragmentSignal;
import com.talberel.sara2.FragmentStatistics2;
import com.talberel.sara2.R;
import com.talberel.util.PageLoad;

public class FCITabsPagerAdapterKeyPad extends FragmentPagerAdapter implements
        ActionBar.TabListener {

    /**
     * The order here fixes both the tab positions and the page count (six), and each name picks
     * its icon in CreateTabs; "signal" sits at position 3, the page that receives pageLoaded.
     */
    private String[] tabs = { "call", "info", "stat", "signal","network","about" };
    /**
     * Both this field and viewPager are set only by CreateTabs, and the tab and page listeners
     * dereference them, so those callbacks need CreateTabs to have run.
     */
    private ActionBar actionBar;
    private FragmentKeypad keyPad;
    private FragmentAdvert advert;
    private FragmentStatistics2 stat;
    private FragmentAbout abt;
    private ViewPager viewPager;
    /**
     * Holds the signal page most recently built by getItem; onPageSelected calls it when page 3 is
     * shown. A page restored after the activity is re-created does not pass through getItem, so
     * this may still be null then.
     */
    PageLoad pageLoad;

    public FCITabsPagerAdapterKeyPad(FragmentManager fm){
        super(fm);
    }
    public String[] getTabList() {
        return tabs;
    }

    @Override
    public Fragment getItem(int index) {
        // Keypad, info and statistics pages are cached; the others are created anew.
        Fragment fragment = null;
        Log.w("fragment index: ", index + "");
        switch (index) {
            case 0:
                if (keyPad == null) {
                    keyPad = new FragmentKeypad();
                }
                fragment = keyPad;
                break;
            case 1:
                if (advert == null) {
                    advert = new FragmentAdvert();
                }
                fragment = advert;
                break;
            case 2:
                if (stat == null) {
                    stat = new FragmentStatistics2();
                }
                fragment = stat;
                break;
            // Each time this index is built, a new signal page replaces pageLoad, so the page
            // listener always calls the instance built most recently.
            case 3: {
                FragmentSignal sig = new FragmentSignal();
                fragment = sig;
                pageLoad = sig;
                break;
            }
            case 4:
                fragment = new FragmentNetworkInfo();
                break;
            // The "about" tab at position 5 shows FragmentSettings.
            case 5:
                fragment = new FragmentSettings();
                break;
            case 6:
                fragment=new FragmentKeypad();
                break;

        }
        // Indices with no case return null; with getCount at six, only 0 to 5 are requested.
        return fragment;
    }

    /**
     * Adding a name to tabs adds both a page and, if CreateTabs has a branch for it, a tab;
     * getItem needs a matching case too.
     */
    public int getCount() {
        return tabs.length;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab position equals the page index only because CreateTabs adds one tab per name, in
        // page order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    public void CreateTabs(ViewPager vp, ActionBar ab) {
        viewPager = vp;
        actionBar = ab;

        vp.setAdapter(this);

        ab.setHomeButtonEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // 0xFFFFFF has a zero alpha byte, so this stacked-bar background is fully transparent.
        ab.setStackedBackgroundDrawable(new ColorDrawable(0xFFFFFF));

        // Each matched name adds exactly one tab. A name that matches no branch adds none, which
        // would shift every later tab off its page.
        for (String tab_name : tabs) {
            if (tab_name.equals("call")) {
                AddTab(ab, "", R.drawable.selector_keypad_tab_call);
            } else if (tab_name.equals("info")) {
                AddTab(ab, "", R.drawable.selector_keypad_tab_infocenter);
            } else if (tab_name.equals("stat")) {
                AddTab(ab, "", R.drawable.selector_keypad_tab_statistic);
            } else if (tab_name.equals("signal")) {
                AddTab(ab, "", R.drawable.selector_keypad_tab_signal);
            } else if(tab_name.equals("setting")) {
                AddTab(ab,"",R.drawable.tab_setting_1);
            }
            else if(tab_name.equals("network")){
                AddTab(ab,"",R.drawable.selector_keypad_network_info);

            }
            else if(tab_name.equals("about")){
                AddTab(ab,"",R.drawable.selector_keypad_settings);

            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                Log.w("page adapter contact", "on page change listener");
                // After a swipe, this keeps the highlighted tab on the page that is showing.
                actionBar.setSelectedNavigationItem(position);
                if(position==3 && pageLoad != null){
                    pageLoad.pageLoaded();
                }
                Log.w("PAGE SELECTED", "page selected " + position);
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
     * Inflates the tab_keypad layout as the tab's view and fills in its title and icon. If any
     * step throws, the stack trace is printed and that tab is not added, which would misalign tab
     * and page indices.
     */
    private void AddTab(ActionBar ab, String title, int imgResId) {
        try {
            ActionBar.Tab newTab = ab.newTab().setTabListener(this)
                    .setCustomView(R.layout.tab_keypad);
            TextView tv = (TextView) newTab.getCustomView().findViewById(
                    R.id.tab_title);
            tv.setText(title);
            ImageView img = (ImageView) newTab.getCustomView().findViewById(
                    R.id.tab_icon);
            img.setImageResource(imgResId);
            ab.addTab(newTab);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
