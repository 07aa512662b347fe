/*
 * Hosts the discovery screen: a toolbar plus a tab strip over a ViewPager with three
 * FindChildFragment pages, typed "comic", "anime" and "novel", at positions 0, 1 and 2. initData
 * builds the toolbar and then the pages, and mPosition carries the chosen page through selectTab,
 * page swipes and saved state. Child pages call addFilterCallback to get the shared
 * ComicFilterBean. The first caller starts one network request, and later callers queue until it
 * answers. After a successful answer the bean is cached and handed out directly.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.base.TabFragmentAdapter;
import com.sina.app.comic.net.bean.ComicFilterBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.SearchActivity;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.AppContext;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FindFragment extends BaseFragment {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Set from getActivity() in onCreate and kept by attachActivity if still null; used for the
     * action bar, the network subscriber and starting the search screen.
     */
    private MainActivity mActivity;
    /**
     * Created in initToolbar; its index order (comic, anime, novel) is the page position that
     * selectTab, onLeave and the analytics branches rely on.
     */
    private List<Fragment> mFragments;
    /**
     * Current page index; selectTab may set it before the view exists, and initPages then applies
     * it with setCurrentItem.
     */
    private int mPosition;
    /**
     * Cached filter response, null until the first successful request; once set, addFilterCallback
     * answers at once.
     */
    private ComicFilterBean mFilterBean;

    private void initPages() {
        FindChildFragment comicFragment = new FindChildFragment();
        comicFragment.setType("comic");
        mFragments.add(comicFragment);

        FindChildFragment animeFragment = new FindChildFragment();
        animeFragment.setType("anime");
        mFragments.add(animeFragment);
        FindChildFragment novelFragment = new FindChildFragment();
        novelFragment.setType("novel");
        mFragments.add(novelFragment);

        // The adapter pairs these titles with mFragments by index, so the array order must follow
        // comic, anime, novel.
        String[] tabTitles = getResources().getStringArray(R.array.spinnerArrays);
        TabFragmentAdapter mPageAdapter = new TabFragmentAdapter(getChildFragmentManager(), tabTitles, mFragments);
        viewPager.setAdapter(mPageAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs never recreates
        // a child.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(mPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // notify the page being left before switching
                onLeave();
                mPosition = position;
                if (position == 0) {
                    TCAgent.onEvent(context, AppContext.getString(R.string.find_comic));
                } else if (position == 1) {
                    TCAgent.onEvent(context, AppContext.getString(R.string.find_animation));
                } else {
                    TCAgent.onEvent(context, AppContext.getString(R.string.find_novel));
                }
            }
        });
    }

    /**
     * Sets the toolbar as the action bar only when MainActivity's currentTab is 1. It also creates
     * mFragments, so it must run before initPages fills the list.
     */
    private void initToolbar() {
        mToolbar.setTitle("");
        if (mActivity.currentTab == 1) {
            mActivity.setSupportActionBar(mToolbar);
        }
        mFragments = new ArrayList<>();
    }

    @Override
    protected void initData() {
        initToolbar();
        initPages();
    }

    @Override
    public void onLeave() {
        // mFragments is null until initData runs, so an early call does nothing.
        if (mFragments != null) {
            BaseFragment fragment = (BaseFragment) mFragments.get(mPosition);
            if (fragment != null)
                fragment.onLeave();
        }
    }

    /**
     * Issues a single filter request; both outcomes empty the pending queue head-first under the
     * Vector's lock, calling and then removing each callback.
     */
    public void requestFilters() {
        addSubscription(Http.getService()
                .requestFilters()
                .compose(new NetTransformer())
                .subscribe(new NetSubscriber<ComicFilterBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        // Nothing is cached on failure and the queue ends empty, so the next
                        // addFilterCallback starts a fresh request.
                        if (mPendingCallbacks.size() > 0) {
                            synchronized (mPendingCallbacks) {
                                while (mPendingCallbacks.size() > 0) {
                                    FilterCallback call = mPendingCallbacks.get(0);
                                    call.onLoadFailed();
                                    mPendingCallbacks.remove(call);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(ComicFilterBean comicFilterBean) {
                        // Cached before notifying, so callers added afterwards get the bean
                        // without another request.
                        mFilterBean = comicFilterBean;
                        if (mPendingCallbacks.size() > 0) {
                            synchronized (mPendingCallbacks) {
                                while (mPendingCallbacks.size() > 0) {
                                    FilterCallback call = mPendingCallbacks.get(0);
                                    call.onLoaded(comicFilterBean);
                                    mPendingCallbacks.remove(call);
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    public void attachActivity(MainActivity activity) {
        if (mActivity == null) {
            mActivity = activity;
        }
        mActivity.setSupportActionBar(mToolbar);
    }

    public interface FilterCallback {
        void onLoaded(ComicFilterBean bean);

        void onLoadFailed();
    }

    /**
     * Filled by addFilterCallback and drained by requestFilters; a Vector so the drain loops can
     * lock it.
     */
    private Vector<FilterCallback> mPendingCallbacks = new Vector<FilterCallback>();

    /**
     * Example: three pages call this before any response; the first adds itself and sends the
     * request, the second and third see size 2 and 3 and just wait; onNext then calls all three in
     * the order they were added.
     */
    public void addFilterCallback(FilterCallback callback) {
        if (mFilterBean != null) {
            callback.onLoaded(mFilterBean);
        } else {
            mPendingCallbacks.add(callback);
            // a request is already running for earlier callbacks
            if (mPendingCallbacks.size() > 1) {
                return;
            }
            requestFilters();
        }
    }

    /**
     * Unknown or null types map to page 0. With right false, only mPosition changes; e.g.
     * selectTab("anime", false) stores 1, and initPages or the next save applies it.
     */
    public void selectTab(String type, boolean right) {
        int position;
        if ("novel".equals(type)) {
            position = 2;
        } else if ("anime".equals(type)) {
            position = 1;
        } else {
            position = 0;
        }
        if (right && viewPager != null)
            viewPager.setCurrentItem(position);
        mPosition = position;
    }

    /**
     * Search notifies the current child's onLeave, logs the event and opens SearchActivity,
     * returning true; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandler = true;

        if (item.getItemId() == R.id.action_search) {
            onLeave();
            TCAgent.onEvent(context, AppContext.getString(R.string.find_search));
            ActivityUtils.startActivity(mActivity, SearchActivity.class);
        } else {
            isHandler = super.onOptionsItemSelected(item);
        }
        return isHandler;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mActivity = (MainActivity) getActivity();
        if (savedInstanceState != null) {
            // Restores the index stored under "position" by onSaveInstanceState(Bundle), defaulting to the first
            // page.
            mPosition = savedInstanceState.getInt("position", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate(Bundle) and onViewStateRestored(Bundle).
        outState.putInt("position", mPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("position", 0);
        }
    }
}
