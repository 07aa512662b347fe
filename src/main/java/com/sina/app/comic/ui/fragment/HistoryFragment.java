/*
 * Shows reading history as a horizontal tab strip over a ViewPager of three HistoryListFragment
 * pages, for comic, anime and novel. The two are kept in step both ways: a tapped tab reaches
 * onItemSelected and moves the pager, and a pager page change reaches onPageSelected and
 * highlights the tab. Tab titles come from the same spinnerArrays as the discovery screen, so
 * index i of the strip matches page i.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnPageChange;

import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.ui.adapter.common.SelectAdapter;
import com.sina.app.comic.ui.adapter.common.ViewPagerFragmentAdapter;
import com.vdm.app.comic.R;

public class HistoryFragment extends BaseFragment implements SelectAdapter
        .OnItemSelectListener {

    @BindView(R.id.tabRecyclerView)
    RecyclerView mTabRecyclerView;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private SelectAdapter mAdapter;

    @Override
    protected void initData() {
        mAdapter = new SelectAdapter(getContext(), getResources().getStringArray(R.array
                .spinnerArrays));
        mAdapter.setClickListener(this);
        mTabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        mTabRecyclerView.setAdapter(mAdapter);


        // Page order must match the title order of spinnerArrays, because positions pass unchanged
        // between strip and pager.
        Fragment[] fragments = {HistoryListFragment.newInstance("comic"),
                HistoryListFragment.newInstance("anime"),
                HistoryListFragment.newInstance("novel")};
        ViewPagerFragmentAdapter<Fragment> pagerAdapter = new ViewPagerFragmentAdapter<>(getChildFragmentManager(), mViewPager, fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps all history lists loaded while switching.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void onItemSelected(int position, String text) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Called through the listener that HistoryFragment_ViewBinding registers on the pager.
     */
    @OnPageChange(R.id.viewPager)
    public void onPageSelected(int position) {
        mAdapter.selectItem(position);
    }
}
