/*
 * Hosts a header that collapses upward above tabs and a pager of ObservableFragment pages, sharing
 * one scroll position between all pages. A page reports its scroll through onScrollChanged, which
 * clamps it, slides the header up by that amount and fades the toolbar and status bar in. The
 * pager is built only once the header has a non-zero height, and later header height changes are
 * pushed to every page through onScrollOffset. beforeBind inserts the subclass header view before
 * binding, and initData then sets up the toolbar and the header observer.
 */
package com.sina.app.comic.base.observable;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.ui.adapter.common.ViewPagerFragmentAdapter;
import com.sina.app.comic.view.EmptyLayoutView;
import com.sina.app.comic.view.observable.ObserverView;
import com.sina.app.comic.view.observable.ObserverViewPager;
import com.vdm.app.comic.R;

public abstract class ObserverHeaderActivity extends BaseActivity implements ScrollObserver {
    private int toolbarColor;
    /**
     * Header height last pushed to the pages; it starts at 0 and is not set when the pager is
     * first built, so the next layout pass with a non-zero height pushes that height to every
     * page.
     */
    private int lastHeaderHeight = 0;
    /**
     * Top inset for the toolbar and title group, set in initData; 0 below API 19.
     */
    private int statusBarHeight;

    @BindView(R.id.groupEmpty)
    protected EmptyLayoutView mGroupEmpty;
    @BindView(R.id.groupTitle)
    ViewGroup mGroupTitle;
    @BindView(R.id.headerView)
    protected LinearLayout mHeaderView;
    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;
    @BindView(R.id.textContinue)
    protected TextView mTextContinue;
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    protected TextView mToolbarTitle;
    @BindView(R.id.viewObserver)
    ObserverView mViewObserver;
    @BindView(R.id.scrollView)
    protected ObserverViewPager mViewPager;

    protected ViewPagerFragmentAdapter pagerAdapter;

    /**
     * Pushes the toolbar and title group below the status bar using statusBarHeight, so initData
     * computes that height before calling this.
     */
    private void setupToolbar() {
        ((RelativeLayout.LayoutParams) this.mToolbar.getLayoutParams()).setMargins(0, this.statusBarHeight, 0, 0);
        ((RelativeLayout.LayoutParams) this.mGroupTitle.getLayoutParams()).setMargins(0, this.statusBarHeight, 0, 0);
        this.mToolbar.setTitle("");
        setSupportActionBar(this.mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTranslucentStatus();
        this.toolbarColor = getResources().getColor(R.color.colorPrimaryDark);
        // Starts with the status bar fully opaque in the toolbar color; onScrollChanged changes
        // the alpha later.
        setStatusBarColor(this.toolbarColor, 255);

        // Keep the title centered by padding both sides with the width of the continue button
        this.mTextContinue.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = ObserverHeaderActivity.this.mTextContinue.getWidth();
                // Padding is changed only when it differs, so a layout pass that changes nothing
                // does not set it again.
                if (ObserverHeaderActivity.this.mToolbarTitle.getPaddingLeft() != w) {
                    ObserverHeaderActivity.this.mToolbarTitle.setPadding(w, ObserverHeaderActivity.this.mToolbarTitle.getPaddingTop(), w, ObserverHeaderActivity.this.mToolbarTitle.getPaddingBottom());
                }
            }
        });
    }

    private void setupHeaderObserver() {
        this.mViewObserver.setHeaderView(this.mHeaderView);
        this.mViewObserver.setScrollView(this.mViewPager);
        this.mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero height means the header has not been laid out yet, so nothing is built or
                // pushed.
                if (ObserverHeaderActivity.this.mHeaderView.getHeight() > 0) {
                    if (ObserverHeaderActivity.this.pagerAdapter == null) {
                        // Runs once, on the first layout pass with a header height, since
                        // pagerAdapter is non-null afterwards.
                        ObserverHeaderActivity.this.setupPager();
                    } else if (ObserverHeaderActivity.this.lastHeaderHeight != ObserverHeaderActivity.this.mHeaderView.getHeight()) {
                        for (int i = 0; i < ObserverHeaderActivity.this.pagerAdapter.getCount(); i++) {
                            ((ObservableFragment) ObserverHeaderActivity.this.pagerAdapter.getFragment(i)).onScrollOffset(ObserverHeaderActivity.this.mHeaderView.getHeight());
                        }
                        ObserverHeaderActivity.this.lastHeaderHeight = ObserverHeaderActivity.this.mHeaderView.getHeight();
                    }
                }
            }
        });
    }

    private void setupPager() {
        this.pagerAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this.mViewPager);
        this.pagerAdapter.setFragments(createFragments());
        // Keeps up to three pages on each side of the current one in memory.
        this.mViewPager.setOffscreenPageLimit(3);
        this.mViewPager.setAdapter(this.pagerAdapter);
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        // initTabs runs after the tab layout is attached to the pager, so the tabs it works on
        // already exist.
        initTabs();
    }

    public abstract void initTabs();

    @Override
    public int getHeaderHeight() {
        return this.mHeaderView.getHeight();
    }

    public Fragment getFragment(int pagerIndex) {
        return this.pagerAdapter != null ? this.pagerAdapter.getFragment(pagerIndex) : null;
    }

    @Override
    public void onScrollChanged(int y, int dy, int type) {
        int color;
        // Type 1 makes the observer view cancel via requestCancel before the header moves.
        if (type == 1) {
            this.mViewObserver.requestCancel();
        }
        int maxY = getMaxScrollY();
        // Clamps y to 0..getMaxScrollY, so the header never slides below its rest position or past
        // the tabs.
        if (y < 0) {
            y = 0;
        } else if (y > maxY) {
            y = maxY;
        }
        this.mHeaderView.setTranslationY((float) (-y));
        // Example: header width 1080 and status bar 60 give a threshold of 782.4; y 391 gives
        // alpha 127, and any y of 782.4 or more gives 255.
        float threshold = (((float) this.mHeaderView.getWidth()) * 0.78f) - ((float) this.statusBarHeight);
        if (((float) y) >= threshold) {
            color = 255;
        } else {
            color = (int) Math.abs((255.0f * ((float) y)) / threshold);
        }
        // mutate keeps this alpha change on this toolbar's background rather than on drawable
        // state shared with other views.
        this.mToolbar.getBackground().mutate().setAlpha(color);
        setStatusBarColor(this.toolbarColor, color);
    }

    @Override
    public int getScrollY() {
        // The scroll is kept only as the header's negated translation; with no header view it
        // reads 0.
        return this.mHeaderView == null ? 0 : (int) (-this.mHeaderView.getTranslationY());
    }

    @Override
    public int getMaxScrollY() {
        // How far the header can slide before only the tabs remain below the toolbar; example:
        // header 900, tabs 120, toolbar 150 and top margin 60 give 570.
        return (this.mHeaderView.getHeight() - this.mTabLayout.getHeight()) - this.mToolbar.getHeight() - ((RelativeLayout.LayoutParams) this.mToolbar.getLayoutParams()).topMargin;
    }

    @Override
    public boolean isHeaderCollapsed() {
        // Exact equality, true only when the header sits at its clamped maximum.
        return getMaxScrollY() == getScrollY();
    }

    @Override
    public int getTotalHeight() {
        return this.mViewPager.getHeight() + getMaxScrollY();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData() {
        // Computed before setupToolbar, which uses it for the margins.
        this.statusBarHeight = Build.VERSION.SDK_INT >= 19 ? getStatusBarHeight() : 0;
        setupToolbar();
        setupHeaderObserver();
    }

    @Override
    public void syncOtherFragments() {
        // Needs the pager to be built; every page except the visible one is moved to the current
        // header scroll.
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            if (i != this.mViewPager.getCurrentItem()) {
                ((ObservableFragment) this.pagerAdapter.getFragment(i)).syncScroll(getScrollY(), getMaxScrollY());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls stopScroll on the visible page.
     */
    @Override
    public void refreshCurrentFragment() {
        ((ObservableFragment) this.pagerAdapter.getFragment(this.mViewPager.getCurrentItem())).stopScroll();
    }

    /**
     * The header view is added at index 0 of the header container, full width and wrapped height,
     * before the base binding runs.
     */
    @Override
    protected void beforeBind() {
        super.beforeBind();
        ((ViewGroup) findViewById(R.id.headerView)).addView(createHeaderView(), 0, new LinearLayout.LayoutParams(-1, -2));
    }

    public abstract View createHeaderView();

    public abstract ObservableFragment[] createFragments();
}
