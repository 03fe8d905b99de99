/*
 * Backs a ViewPager with fragments added in order through addFragment. Each fragment is paired by
 * index with a tab title and a key held in parallel lists.
 */
package com.lanvera.banglabrowser.ui.search_result;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Appends to all three lists together, so index i always refers to the same fragment, title
     * and key; getItem and getPageTitle depend on that.
     */
    public void addFragment(Fragment fragment, String title, String key) {
        fragments.add(fragment);
        titles.add(title);
        keys.add(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
