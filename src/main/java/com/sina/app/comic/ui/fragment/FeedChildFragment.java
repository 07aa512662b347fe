/*
 * Shows a paged feed with an optional banner header and a short-lived bar counting new items.
 * initData sets up the XRecyclerView, whose refresh loads page 1 and load-more loads currentPage +
 * 1; loadFeed sends the request and handleFeedList merges each page into feedItems, updating page
 * counts, reqTime and the firstLoad and noData flags before refreshAdapter redraws. Banner data
 * arrives separately through loadBanner into bannerList and is drawn only while
 * MainActivity.autoLoad is true, which closing the banner clears. The fragment registers with
 * RxBus in initData and unregisters in onDestroy.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.control.ClickActionRouter;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.FeedBillBean;
import com.sina.app.comic.net.bean.FeedBillListBean;
import com.sina.app.comic.net.bean.FeedListBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.factory.FeedNewsFactory;
import com.sina.app.comic.ui.factory.FeedOpusFactory;
import com.sina.app.comic.ui.factory.FindInlineEmptyFactory;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.PrefsHelper;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.view.FlyBanner;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import recycler.item.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表界面
 */
public class FeedChildFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.textNews)
    TextView mTextNews;
    @BindView(R.id.relNews)
    RelativeLayout mRelNews;

    /**
     * Divider drawable for the ListDividerDecoration that refreshAdapter adds once.
     */
    private int dividerRes = R.drawable.item_divider_list;

    /**
     * Set when new banner data arrives and at the end of refreshAdapter when the feed has data;
     * updateBannerView only redraws while it is true and then clears it.
     */
    private boolean hasBanner = false;
    private List<FeedBillBean> bannerList = new ArrayList<>();
    private View headerView, bannerView;
    private ImageView closeBillImage;
    private FlyBanner banner;
    /**
     * req_time from the last non-empty page, sent with every later page; page 1 sends "0" instead.
     */
    private String reqTime = "";
    private ItemAdapter adapter;

    private List<Object> feedItems = new ArrayList<>();
    /**
     * Page last merged and the server's page_total; with currentPage 2 and totalPages 3, load-more
     * asks for page 3, after which setNoMore(true) stops further loads.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * True until the first response has been shown; decides whether an error fills the screen or
     * only shows a toast.
     */
    private boolean firstLoad = true;
    /**
     * True when feedItems holds only the Integer 0 placeholder; in that state the banner stays
     * hidden.
     */
    private boolean noData = false;
    private ListDividerDecoration itemDecoration;

    public boolean isPrivate = false;

    private MainActivity mainActivity;

    public static FeedChildFragment newInstance(boolean isPrivate) {
        Bundle args = new Bundle();
        FeedChildFragment fragment = new FeedChildFragment();
        args.putBoolean("isPrivate", isPrivate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {

        // Unregistered again in onDestroy().
        RxBus.get().register(this);

        // autoLoad lives on the activity, so it decides for this fragment whether banners are
        // loaded and shown, and closing the banner here changes it for the activity.
        mainActivity = (MainActivity) getActivity();
        isPrivate = getArguments().getBoolean("isPrivate");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mainActivity.autoLoad) {
                    loadBanner();
                }
                loadFeed(1);
            }

            @Override
            public void onLoadMore() {
                TCAgent.onEvent(context, AppContext.getString(R.string.feed_load_more));
                loadFeed(currentPage + 1);
            }
        });
        firstLoad = true;
        showLoadingLayout();
        // currentPage is 1 on a new instance, so the first request is page 1 and sends "0" as its
        // time.
        loadFeed(currentPage);

        if (mainActivity.autoLoad) {
            loadBanner();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info_item;
    }

    private void loadBanner() {
        addSubscription(Http.getService().requestFeedBill("feed").compose(
                new NetTransformer())
                .subscribe(new NetSubscriber(
                        getActivity()) {
                    @Override
                    public void onNext(Object t) {
                        FeedBillListBean bean = (FeedBillListBean) t;
                        handleBannerList(bean);
                    }

                    @Override
                    protected void onError(ApiException e) {

                    }
                }));
    }

    private void handleBannerList(FeedBillListBean bean) {
        // A null or empty banner list leaves bannerList and hasBanner as they were.
        if (bean != null && bean.mBannerList.size() > 0) {
            hasBanner = true;
            if (bannerList != null && bannerList.size() > 0) {
                bannerList.clear();
            }
            bannerList.addAll(bean.mBannerList);

            // Before any feed items exist the banner data is only stored; refreshAdapter draws it
            // once the feed arrives.
            if (feedItems == null || feedItems.size() == 0) {
                return;
            }
            if (mainActivity.autoLoad) {
                updateBannerView();
            }
        }
    }

    private void hideBanner() {
        if (bannerView != null) hideViews(bannerView);
    }

    private void loadFeed(final int page) {
        String type = isPrivate ? "private" : "default";
        String reqTimeValue = page == 1 ? "0" : reqTime;
        addSubscription(Http.getService().requestFeed(String.valueOf(page), reqTimeValue, type).compose(
                new NetTransformer())
                .subscribe(new NetSubscriber(
                        getActivity()) {
                    @Override
                    public void onNext(Object t) {
                        FeedListBean bean = (FeedListBean) t;
                        handleFeedList(bean, page);
                    }

                    @Override
                    protected void onError(ApiException e) {

                        // Before anything is shown, an error hides the banner and replaces the
                        // screen with the empty view and message (an empty message when e is
                        // null). After that, only the spinner for this page is stopped, and a
                        // toast shows unless the error is UNAUTHORIZED.
                        if (firstLoad) {

                            hideBanner();

                            String errorMsg = e == null ? "" : e.getMessage();

                            showEmptyView(errorMsg);
                        } else {
                            if (page == 1) {
                                mXRecyclerView.refreshComplete();
                            } else {
                                mXRecyclerView.loadMoreComplete();
                            }
                            if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                ToastUtils.show(getActivity(), getResources().getString(R.string.error_http_connection));
                            }
                        }

                    }
                }));
    }

    private void handleFeedList(FeedListBean bean, int page) {
        // Non-empty page: page 1 replaces the list and checks the new-item count, while later
        // pages append; req_time and page_total come from each such response.
        if (bean != null && bean.feedList.size() > 0) {
            reqTime = bean.req_time;
            noData = false;
            if (page == 1) {
                feedItems.clear();
                mXRecyclerView.refreshComplete();
                showNewsUpdate(bean.rows_total);
            }
            feedItems.addAll(bean.feedList);
            currentPage = page;
            totalPages = bean.page_total;

            if (firstLoad) {
                showContentLayout();
                firstLoad = false;
            }
            refreshAdapter();
            // With page_total 3, after page 3 currentPage >= totalPages and the list stops
            // offering more.
            if (currentPage >= totalPages) {
                mXRecyclerView.setNoMore(true);
            } else {
                mXRecyclerView.setNoMore(false);
                mXRecyclerView.loadMoreComplete();
            }
        } else {
            // Empty or null response: stop the matching spinner, and for page 1 also drop the old
            // items.
            if (page == 1) {
                feedItems.clear();
                mXRecyclerView.refreshComplete();
            } else {
                mXRecyclerView.loadMoreComplete();
            }

            // An empty list gets a single Integer 0 placeholder item, and setNoMore(true, true)
            // with noData marks the empty state.
            if (feedItems.size() == 0) {
                feedItems.add(0);
                mXRecyclerView.setNoMore(true, true);
                noData = true;
            }
            else {
                // The list holds only the earlier placeholder, e.g. page 1 came back empty and a
                // later load did too, so the empty-state end marker is kept.
                if (noData){
                    mXRecyclerView.setNoMore(true, true);
                }
            }

            if (firstLoad) {
                showContentLayout();
                firstLoad = false;
                refreshAdapter();
            } else {
                // Real items exist and the server ran out of pages, so the spinners stop and
                // no-more is set without touching the adapter.
                if (!noData) {
                    // 到达页尾
                    mXRecyclerView.refreshComplete();
                    mXRecyclerView.loadMoreComplete();
                    mXRecyclerView.setNoMore(true);
                } else {
                    refreshAdapter();
                    hideBanner();
                }
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry reloads currentPage, which stays 1 if the first load failed, and shows the loading
        // layout again.
        firstLoad = true;
        showLoadingLayout();
        loadFeed(currentPage);
        if (mainActivity.autoLoad) {
            loadBanner();
        }
    }

    void onBannerCloseClicked(final View v) {
        hideBanner();
        // Clearing autoLoad stops later loadBanner calls and keeps showBannerIfNeeded from showing
        // the banner again.
        mainActivity.autoLoad = false;
    }

    private void showBannerIfNeeded() {
        if (mainActivity.autoLoad) {
            if (bannerView != null) showViews(bannerView);
        }
    }

    private void startNewsAnimation() {
        // Fades the news bar from 60% to full opacity over 1000 ms.
        AlphaAnimation m = new AlphaAnimation(0.6f, 1.0f);
        m.setDuration(1000);
        m.setInterpolator(new AccelerateInterpolator());
        mTextNews.startAnimation(m);
    }

    private void updateBannerView() {
        if (hasBanner && bannerList.size() > 0) {
            // URLs keep bannerList order, so a clicked position indexes straight into bannerList
            // in onBannerClicked.
            List<String> list = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                list.add(bannerList.get(i).image_url);
            }

            // The header is inflated and added to the list once; later calls only swap its images.
            if (headerView == null) {
                headerView = View.inflate(getActivity(), R.layout.auto_header_viewpager, null);
                bannerView = headerView.findViewById(R.id.banner_client);

                banner = (FlyBanner) headerView.findViewById(R.id.flyBanner);
                closeBillImage = (ImageView) headerView.findViewById(R.id.imgCloseBill);

                banner.setAutoPlayAble(true);
                banner.setImagesUrl(list);
                banner.setOnItemClickListener(position -> onBannerClicked(position));
                closeBillImage.setOnClickListener(v -> onBannerCloseClicked(v));

                mXRecyclerView.addHeaderView(headerView);
            } else {
                banner.setImagesUrl(list);
            }

            if (noData) {
                hideBanner();
            }

            // Cleared so the images are set once per update; refreshAdapter sets it again when the
            // feed has data.
            hasBanner = false;
        }
    }

    private void refreshAdapter() {
        if (mainActivity.autoLoad) {
            updateBannerView();
        }

        // Created once, because every addItemDecoration call adds another divider to the list.
        if (itemDecoration == null) {
            itemDecoration = new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, dividerRes);
            mXRecyclerView.addItemDecoration(itemDecoration);
        }

        // First time: the adapter wraps feedItems with three item factories; the empty-item
        // factory gets the list height minus 100 pixels and a message chosen by isPrivate.
        if (adapter == null) {
            adapter = new ItemAdapter(feedItems);
            adapter.addItemFactory(new FeedNewsFactory());
            adapter.addItemFactory(new FeedOpusFactory());
            int height = mXRecyclerView.getHeight() - 100;

            String text = isPrivate ? getResources().getString(R.string.info_private_empty) : getResources().getString(R.string.info_empty);

            adapter.addItemFactory(new FindInlineEmptyFactory(height, text, null));
            mXRecyclerView.setAdapter(adapter);
        } else {
            // Later refreshes hand back the same list and notify a full change.
            adapter.setDataList(feedItems);
            adapter.notifyDataSetChanged();
        }

        // 刷新后，如果无数据，则不显示banner
        if (noData) {
            hasBanner = false;
            hideBanner();
        } else {
            hasBanner = true;
            showBannerIfNeeded();
        }
    }

    final void hideNewsBar() {
        hideViews(mRelNews);
    }

    /**
     * Compares rows_total with the count saved under a key per feed type; with 40 saved and 45 now
     * it shows 5 new items and saves 45. A saved 0 or a missing key only stores the total and
     * hides the bar, and a total not above the saved count leaves both unchanged.
     */
    private void showNewsUpdate(final int totalRows) {
        int oldRows;
        if (isPrivate) {
            oldRows = PrefsHelper.getInstance().getInt("isPrivateRefresh", 0);
        } else {
            oldRows = PrefsHelper.getInstance().getInt("isRefresh", 0);
        }

        if (oldRows <= 0) {
            hideViews(mRelNews);
            if (isPrivate) {
                PrefsHelper.getInstance().putInt("isPrivateRefresh", totalRows);
            } else {
                PrefsHelper.getInstance().putInt("isRefresh", totalRows);
            }
            return;
        }
        int currentNum = totalRows - oldRows;
        if (currentNum <= 0) {
            // 不显示
            return;
        }
        mTextNews.setText("更新了" + currentNum + "条资讯");//更新了N条资讯
        showViews(mRelNews);
        startNewsAnimation();
        // 延迟3s后消失
        new Handler().postDelayed(() -> hideNewsBar(), 3000);
        if (isPrivate) {
            PrefsHelper.getInstance().putInt("isPrivateRefresh", totalRows);
        } else {
            PrefsHelper.getInstance().putInt("isRefresh", totalRows);
        }
    }

    void onBannerClicked(int position) {
        TCAgent.onEvent(context, AppContext.getString(R.string.feed_bill));
        if (bannerList != null && bannerList.get(position) != null) {
            // Banners with click_type 8 are routed only for a logged-in user, otherwise a login
            // dialog opens; every other type is routed directly.
            if (8 == Integer.parseInt(bannerList.get(position).click_type)) {
                if (UserInfo.isLogin()) {
                    ClickActionRouter.routeFeedBill(getActivity(), bannerList.get(position));
                } else {
                    //跳个登录页面
                    showLoginDialog(mainActivity, 5, null);
                }
            } else {
                ClickActionRouter.routeFeedBill(getActivity(), bannerList.get(position));
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData.
        RxBus.get().unregister(this);
    }
}
