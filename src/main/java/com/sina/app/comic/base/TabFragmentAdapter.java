package com.sina.app.comic.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed fragment list. titles must have at least as many entries as
 * fragments, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private CharSequence[] titles;

    public TabFragmentAdapter(FragmentManager fm, CharSequence[] titles, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
