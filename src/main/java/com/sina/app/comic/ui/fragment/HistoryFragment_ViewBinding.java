/*
 * Binds HistoryFragment's tab RecyclerView and ViewPager by id, and adds a page change listener
 * that forwards only onPageSelected to the fragment. The pager view and listener are kept in
 * fields so that unbind can remove exactly that listener, then drop both references along with the
 * fragment's view fields.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class HistoryFragment_ViewBinding<T extends HistoryFragment> extends BaseFragment_ViewBinding<T> {
    private View mPageListenerView;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public HistoryFragment_ViewBinding(final T fragment, View source) {
        super(fragment, source);

        fragment.mTabRecyclerView = Utils.findRequiredViewAsType(source, R.id.tabRecyclerView, "field 'mTabRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageSelected'");
        fragment.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        mPageListenerView = view;
        // Scroll callbacks are left empty; only the selected position is passed on to the
        // fragment.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                fragment.onPageSelected(position);
            }
        };
        ((ViewPager) view).addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();
        target.mTabRecyclerView = null;
        target.mViewPager = null;
        ((ViewPager) mPageListenerView).removeOnPageChangeListener(mPageChangeListener);
        mPageChangeListener = null;
        mPageListenerView = null;
    }
}
