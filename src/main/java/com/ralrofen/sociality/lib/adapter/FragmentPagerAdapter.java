/*
 * Serves a fixed list of fragment instances to a ViewPager through FragmentStatePagerAdapter.
 */
package com.ralrofen.sociality.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list, kept as given. Positions must be valid indexes into it, and getItem
     * returns the same instance each time.
     */
    private List<Fragment> mFragments;

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
