/*
 * Shows one media type's lists (comic, anime or novel, chosen by the "type" argument) from a
 * user's personal page in a three-column grid, with a horizontal row of filter tabs above it.
 * initData reads the type, registers with RxBus, builds both recyclers and then hands the fragment
 * to PersonalHomepageActivity as its data callback. onUserLoaded stores the user bean and shows
 * the favourites list through refreshList, and a tab tap calls applyFilter, which picks the
 * matching list from that stored bean. RxBus events toggle the filter row ("CLOSE_FILTER") or
 * switch to favourite mode and re-register ("favorite"), so the next load reapplies the selected
 * tab.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.net.bean.PersonalFavItemBean;
import com.sina.app.comic.net.bean.PersonalUserBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.adapter.PersonalFilterAdapter;
import com.sina.app.comic.ui.adapter.PersonalHomePageAdapter;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalPageChildFragment extends BaseFragment implements PersonalHomepageActivity.PersonalDataCallback {


    /**
     * Bundle key written by newInstance and read back in initData.
     */
    private static String TYPE_KEY = "type";

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    XRecyclerView mRecyclerView;

    @BindView(R.id.styleRecyclerView)
    RecyclerView mStyleRecyclerView;

    private PersonalFilterAdapter filterAdapter;

    @BindView(R.id.llChiose)
    LinearLayout mLlChiose;

    private PersonalHomePageAdapter homeAdapter;
    private PersonalUserBean userBean;

    /**
     * Favourites list for pageType, replaced by reference in onUserLoaded; the click listener set
     * in refreshList reads this field at click time, so it follows later replacements.
     */
    private List<PersonalFavItemBean> favItems = new ArrayList<>();
    /**
     * MODE_NORMAL is the first load, where refreshList attaches the adapter; MODE_FAVORITE is set
     * by onFavChange, after which refreshList defers to applyFilter for the selected tab.
     */
    private int MODE_NORMAL = 1;
    private int MODE_FAVORITE = 2;
    private int currentMode = MODE_NORMAL;

    /**
     * applyFilter, onUserLoaded and the click listeners call equals or switch on this value, so a
     * type must be passed through newInstance before any data arrives.
     */
    private String pageType;

    /**
     * The type goes into the fragment arguments rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static PersonalPageChildFragment newInstance(String type) {
        PersonalPageChildFragment fragment = new PersonalPageChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getString(TYPE_KEY);
        }

        // Balanced by the unregister in onDestroyView.
        RxBus.get().register(this);
        setupRecycler();

        setupFilter();
        // Comes after both recyclers are set up so homeAdapter and filterAdapter exist when the
        // activity delivers data.
        registerPageListener();
    }

    private void setupFilter() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStyleRecyclerView.setLayoutManager(layoutManager);
        filterAdapter = new PersonalFilterAdapter(getActivity(), getResources().getStringArray(R.array
                .personalFilterArray));
        mStyleRecyclerView.setAdapter(filterAdapter);
        // Tab 0 is preselected to match onUserLoaded, which first shows the favourites list.
        filterAdapter.selectIndex(0);

        filterAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                filterAdapter.selectIndex(position);
                // Hides the filter row and posts CHANGE_STATE with 0, the same pair the grid's
                // scroll listener sends.
                hideViews(mLlChiose);
                RxBus.get().post("CHANGE_STATE", 0);
                applyFilter(position);
            }
        });
    }

    // Shows the list for the selected filter tab: 0 favourites, 1 hot, 2 same, 3 different
    private void applyFilter(int position) {
        // Without a loaded user bean there is nothing to filter, so the default error is shown
        // instead.
        if (userBean == null) {
            showDefaultError();
        } else {
            // Starts empty so an unmatched pageType or a position outside 0–3 ends in the empty
            // view; a bean field can still leave it null. For example, position 2 with pageType
            // "anime" takes AnimationSameList.
            List<PersonalFavItemBean> items = new ArrayList<>();
            switch (position) {
                case 0:
                    if (pageType.equals("comic")) {
                        items = userBean.ComicFavList;
                    } else if (pageType.equals("anime")) {
                        items = userBean.AnimationFavList;
                    } else if (pageType.equals("novel")) {
                        items = userBean.NovelFavList;
                    }
                    break;
                case 1:
                    if (pageType.equals("comic")) {
                        items = userBean.ComicHotList;
                    } else if (pageType.equals("anime")) {
                        items = userBean.AnimationHotList;
                    } else if (pageType.equals("novel")) {
                        items = userBean.NovelHotList;
                    }
                    break;
                case 2:
                    if (pageType.equals("comic")) {
                        items = userBean.ComicSameList;
                    } else if (pageType.equals("anime")) {
                        items = userBean.AnimationSameList;
                    } else if (pageType.equals("novel")) {
                        items = userBean.NovelSameList;
                    }
                    break;
                case 3:
                    if (pageType.equals("comic")) {
                        items = userBean.ComicDifferentList;
                    } else if (pageType.equals("anime")) {
                        items = userBean.AnimationDifferentList;
                    } else if (pageType.equals("novel")) {
                        items = userBean.NovelDifferentList;
                    }
                    break;

            }

            // Both branches still pass items to the adapter, so an empty tab also clears the grid
            // behind the empty message.
            if (homeAdapter != null) {
                if (items == null || items.size() == 0) {
                    showErrorView(getString(R.string.personal_empty));
                    showItems(items);
                } else {
                    showContentLayout();
                    showItems(items);
                }
            }
        }
    }

    /**
     * Sets the adapter's data and replaces its click listener with one bound to this exact list,
     * so a tapped position indexes the filtered list; each type reads its own id field and opens
     * DetailActivity only when that id is non-empty. The adapter is not attached here; refreshList
     * does that in normal mode.
     */
    private void showItems(final List<PersonalFavItemBean> items) {

        homeAdapter.setData(items);
        homeAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (pageType) {
                    case "comic":
                        String comic_id = items.get(position).comic_id;
                        if (!StringUtils.isEmpty(comic_id)) {
                            DetailActivity.startByTypeAndId(getActivity(), "comic", comic_id);
                        }
                        break;
                    case "anime":
                        String anime_id = items.get(position).anime_id;
                        if (!StringUtils.isEmpty(anime_id)) {
                            DetailActivity.startByTypeAndId(getActivity(), "anime", anime_id);
                        }
                        break;
                    case "novel":
                        String novel_id = items.get(position).novel_id;
                        if (!StringUtils.isEmpty(novel_id)) {
                            DetailActivity.startByTypeAndId(getActivity(), "novel", novel_id);
                        }
                        break;
                }

            }
        });
    }

    /**
     * In normal mode it shows empty or content and attaches homeAdapter to the grid either way; in
     * favourite mode with items and a filter row it hands off to applyFilter for the current tab.
     */
    private void refreshList() {
        if (currentMode == MODE_NORMAL) {
            if (favItems == null || favItems.size() == 0) {
                showErrorView(getString(R.string.personal_empty));
                homeAdapter.setData(favItems);
                mRecyclerView.setAdapter(homeAdapter);
            } else {
                showContentLayout();
                homeAdapter.setData(favItems);
                mRecyclerView.setAdapter(homeAdapter);
            }
        } else if (currentMode == MODE_FAVORITE) {
            if (favItems == null || favItems.size() == 0) {
                showErrorView(getString(R.string.personal_empty));
                homeAdapter.setData(favItems);
            } else {
                showContentLayout();
                homeAdapter.setData(favItems);
                if (filterAdapter != null) {
                    applyFilter(filterAdapter.getSelectedIndex());
                    // Returning skips the favItems listener below, since applyFilter's showItems
                    // has already installed one over the filtered list.
                    return;
                }
            }

        }
        // Reached in normal mode and for an empty favourite list; positions index favItems, the
        // unfiltered favourites.
        homeAdapter.setClickListener(new ClickRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (pageType) {
                    case "comic":
                        String comic_id = favItems.get(position).comic_id;
                        if (!StringUtils.isEmpty(comic_id)) {
                            DetailActivity.startByTypeAndId(getActivity(), "comic", comic_id);
                        }
                        break;
                    case "anime":
                        String anime_id = favItems.get(position).anime_id;
                        if (!StringUtils.isEmpty(anime_id)) {
                            DetailActivity.startByTypeAndId(getActivity(), "anime", anime_id);
                        }
                        break;
                    case "novel":
                        String novel_id = favItems.get(position).novel_id;
                        if (!StringUtils.isEmpty(novel_id)) {
                            DetailActivity.startByTypeAndId(getActivity(), "novel", novel_id);
                        }
                        break;
                }

            }
        });
    }

    private void setupRecycler() {
        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(manager);

        // Pull-to-refresh and load-more are off; the grid only shows lists handed over by
        // onUserLoaded or applyFilter.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        // Created here but first attached to the grid in refreshList.
        homeAdapter = new PersonalHomePageAdapter(getActivity());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // States 1 and 0 are RecyclerView's SCROLL_STATE_DRAGGING and SCROLL_STATE_IDLE,
                // so the filter row hides when a drag starts and again when scrolling stops.
                if (newState == 1 || newState == 0) {
                    hideViews(mLlChiose);
                    RxBus.get().post("CHANGE_STATE", 0);
                }
            }
        });
    }

    // The activity delivers the user data through the callback once registered
    private void registerPageListener() {
        ((PersonalHomepageActivity) getActivity()).addCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_child;
    }

    /**
     * The error is shown only while homeAdapter is null or getItemCount() returns 0; items already listed
     * stay on screen. A null exception gives an empty message.
     */
    @Override
    public void onLoadError(ApiException exception) {
        if (homeAdapter == null || homeAdapter.getItemCount() == 0) {
            showEmptyView(exception == null ? "" : exception.getMessage());
        }
    }

    @Override
    public void onUserLoaded(PersonalUserBean userBean) {
        // A null bean shows the empty message and leaves any earlier userBean in place for
        // applyFilter.
        if (userBean == null) {
            showErrorView(getString(R.string.personal_empty));
        } else {
            showContentLayout();
            // Kept so applyFilter can later pick the hot, same or different lists without a new
            // load.
            this.userBean = userBean;
            if (pageType.equals("comic")) {
                favItems = userBean.ComicFavList;
            } else if (pageType.equals("anime")) {
                favItems = userBean.AnimationFavList;
            } else if (pageType.equals("novel")) {
                favItems = userBean.NovelFavList;
            }
            refreshList();
        }

    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Subscribe(tags = @Tag("CLOSE_FILTER"), thread = EventThread.MAIN_THREAD)
    public void closeFilter(int[] states) {
        if (states[0] == 0) {
            if (states[1] == 0) {
                showViews(mLlChiose);
            } else {
                hideViews(mLlChiose);
            }
        } else if (states[0] == 1) {
            if (states[1] == 0) {
                showViews(mLlChiose);
            } else {
                hideViews(mLlChiose);
            }
        } else if (states[0] == 2) {
            if (states[1] == 0) {
                showViews(mLlChiose);
            } else {
                hideViews(mLlChiose);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Registering again asks the activity for the user data once more.
        registerPageListener();
    }

    @Subscribe(tags = @Tag("favorite"), thread = EventThread.MAIN_THREAD)
    public void onFavChange(FavChangeEvent event) {
        // The mode changes before re-registering so the next onUserLoaded takes refreshList's
        // favourite branch and keeps the selected tab instead of resetting to favourites.
        currentMode = MODE_FAVORITE;
        registerPageListener();
    }
}
