/*
 * Serves a fixed array of fragments to a ViewPager and lets callers get the fragment shown on a
 * page. instantiateItem writes whatever instance the pager uses back into the array, and
 * getFragment first asks the FragmentManager by the pager's tag. After a restore, callers
 * therefore get the live instance rather than a stale one.
 */
package com.sina.app.comic.ui.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

/**
 * 描述: ViewPagerFragmetn生成类
 */

public class ViewPagerFragmentAdapter<T> extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    private ViewPager viewPager;

    public ViewPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager) {
        this(fm, viewPager, null);
    }

    public ViewPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager, Fragment[] fragments) {
        super(fm);
        fragmentManager = fm;
        setFragments(fragments);
        this.viewPager = viewPager;
    }

    private static String makeFragmentTag(int viewId, long id) {
        // Matches the tag FragmentPagerAdapter gives its fragments; with the default item id equal
        // to the position, page 2 of a pager with id v gets "android:switcher:v:2".
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);

        fragments[position] = (Fragment) ret;

        return ret;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    public Fragment getCurrentFragment() {
        return getFragment(viewPager.getCurrentItem());
    }


    public Fragment getFragment(int index) {
        String tag = makeFragmentTag(viewPager.getId(), getItemId(index));

        Fragment ret = fragmentManager.findFragmentByTag(tag);

        if (ret == null) {
            ret = fragments[index];
        }
        return ret;
    }

}
