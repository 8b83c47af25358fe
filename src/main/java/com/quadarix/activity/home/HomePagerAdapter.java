/*
 * Supplies the home screen's pages to a FragmentPagerAdapter. The titles array fixes both the page
 * count and the tab labels, and getItem builds a fresh fragment for a requested position.
 */
package com.quadarix.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadarix.activity.home.dailypost.DailyPostFragment;
import com.quadarix.activity.home.discovery.DiscoveryFragment;
import com.quadarix.activity.home.personal.PersonalCenterFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private final String[] titles = {"发现", "日报", "我的"};

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {
        // Position 0 gives discovery, 1 the daily post, and any other index, such as 2, the
        // personal center. Keep this order aligned with titles.
        if (i == 1) {
            return DailyPostFragment.newInstance();
        }
        return i == 0 ? DiscoveryFragment.newInstance() : PersonalCenterFragment.newInstance();
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles[i];
    }
}
