/*
 * Hosts three tabs, subscriptions, history and local, each backed by its own fragment in a
 * ViewPager linked to a TabLayout. On creation and on each new intent it clears the subscribe dot
 * and posts a "Dot Update" event on RxBus. A new intent with "show_subcribe" set switches back to
 * the first tab. currentPosition follows the selected page through a page-change listener.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.TabFragmentAdapter;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.ui.fragment.HistoryFragment;
import com.sina.app.comic.ui.fragment.NativeFragment;
import com.sina.app.comic.ui.fragment.SubscriberFragment;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */

public class MySubscriptionActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Titles are matched to fragments by index, so the order here must follow the order in which
     * setupViewPager adds the fragments.
     */
    private CharSequence[] tabTitles = {"订阅", "历史", "本地"};
    private List<Fragment> fragments = new ArrayList();
    /**
     * Index of the visible tab, kept current by onPageSelected; it decides whether onNewIntent
     * needs to switch tabs.
     */
    private int currentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mysubscriber;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    public static final void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MySubscriptionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sets the "show_subcribe" extra, which only onNewIntent reads; on a fresh start the first tab
     * is shown anyway, since currentPosition starts at 0.
     */
    public static final void startWithSubscribe(Activity activity, boolean show) {
        Intent intent = new Intent(activity, MySubscriptionActivity.class);
        intent.putExtra("show_subcribe", show);
        intent.setClass(activity, MySubscriptionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        setupViewPager();
        // The subscribe dot is dismissed and an empty DotBean is posted under "Dot Update" for
        // listeners on that tag.
        DotManager.dismissSubscribeDot();
        DotBean dotBean = new DotBean();
        RxBus.get().post("Dot Update", dotBean);
    }

    /**
     * Runs when a running instance receives a new intent; it repeats the dot clearing that
     * initData does on first start.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DotManager.dismissSubscribeDot();
        DotBean dotBean = new DotBean();
        RxBus.get().post("Dot Update", dotBean);
        if (intent.getBooleanExtra("show_subcribe", false)) {
            // The pager only moves when another tab is showing.
            if (currentPosition != 0) {
                mViewPager.setCurrentItem(0);
                currentPosition = 0;
            }
        }
    }


    private void setupViewPager() {
        setupToolbar(mToolbar, "");
        fragments.add(new SubscriberFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new NativeFragment());
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, fragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(mTabLayout.MODE_FIXED);
        // A limit of 2 around any of the three pages keeps all three fragments alive while
        // switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only page selection is tracked; scroll callbacks are left empty.
                currentPosition = i;
            }
        });
    }

}
