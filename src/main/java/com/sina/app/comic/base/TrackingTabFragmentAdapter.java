/*
 * Pager adapter over a fixed fragment list that also remembers which fragment the pager currently
 * shows. Titles are read by position, so the titles array needs an entry for every fragment.
 */
package com.sina.app.comic.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TrackingTabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Null until the pager first reports a primary item; afterwards updated on each call to
     * setPrimaryItem.
     */
    public Fragment currentFragment;
    private final List<Fragment> fragments;
    private CharSequence[] titles;

    public TrackingTabFragmentAdapter(FragmentManager fm, CharSequence[] titles, List<Fragment> fragments) {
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
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object passed here is the fragment the pager is showing; the superclass call then
        // updates the fragments' visibility hints.
        this.currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
