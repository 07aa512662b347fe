package com.sina.app.comic.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;
import android.view.ViewGroup;

import java.util.List;

/**
 * Like TabFragmentAdapter, but it also remembers the last fragment handed to b(ViewGroup, int,
 * Object).
 */
public class TrackingTabFragmentAdapter extends r {
    public Fragment currentFragment;
    private final List<Fragment> fragments;
    private CharSequence[] titles;

    public TrackingTabFragmentAdapter(FragmentManager fm, CharSequence[] titles, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment a(int position) {
        return (Fragment) this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        // Recorded before delegating to the base. currentFragment stays null until the first call.
        this.currentFragment = (Fragment) object;
        super.b(container, position, object);
    }

    @Override
    public CharSequence c(int position) {
        return this.titles[position];
    }
}
