/*
 * Shows search results for one keyword in three sections (comic, animation and novel), each with
 * its own vertical list, plus user and news entries that lead to fuller searches. initData reads
 * the keyword and hot-words flag that newInstance stores in the arguments, then loadData hides the
 * scroll view, shows the loading layout and sends one search request. On success, showSearchHome
 * shows or hides each section by the size of its list and gives that section's RecyclerView a
 * fresh adapter. On error, the scroll view stays hidden and the error message is shown. Tapping an
 * item opens the detail screen, and the "more" links and the user/news entries open a search-more
 * screen for the same keyword.
 */
package com.sina.app.comic.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.net.bean.search.SearchHomeBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.SearchMoreActivity;
import com.sina.app.comic.ui.adapter.SearchResultsTypeAdapter;
import com.vdm.app.comic.R;

import java.util.List;

public class SearchResultsTypeFragment extends BaseFragment {
    @BindView(R.id.comicRecyclerView)
    RecyclerView mComicRecyclerView;
    @BindView(R.id.llComic)
    LinearLayout llComic;
    @BindView(R.id.animationRecyclerView)
    RecyclerView mAnimationRecyclerView;
    @BindView(R.id.llAnimation)
    LinearLayout llAnimation;
    @BindView(R.id.novelRecyclerView)
    RecyclerView mNovelRecyclerView;
    @BindView(R.id.llNovel)
    LinearLayout llNovel;
    @BindView(R.id.textComicMore)
    TextView mTextComicMore;
    @BindView(R.id.textAnimationMore)
    TextView mTextAnimationMore;
    @BindView(R.id.emptyview)
    TextView mEmptyView;
    @BindView(R.id.textNovelMore)
    TextView mTextNovelMore;
    @BindView(R.id.relSearchUser)
    LinearLayout relSearchUser;
    @BindView(R.id.relSearchInfo)
    LinearLayout relSearchInfo;

    /**
     * Kept GONE while a request is loading and after an error, so the result sections only appear
     * once a response has arrived.
     */
    @BindView(R.id.search_scrollview)
    ScrollView mScrollView;
    /**
     * Read once from the arguments, then reused by every request and by every search-more screen
     * opened from onClick.
     */
    private String keyword;
    /**
     * Chooses the tab type sent with the request. onNext clears it after the first successful
     * response, so a later retry searches with "0". A retry after an error still uses "hot_words".
     */
    private boolean hotWords = false;

    @Override
    protected void initData() {
        // The arguments must be present, so the fragment has to be created through newInstance or
        // given the same keys. A missing "hot_words" key reads as false.
        keyword = getArguments().getString("keyword");
        hotWords = getArguments().getBoolean("hot_words");
        loadData();
    }

    private void loadData() {
        mScrollView.setVisibility(View.GONE);
        showLoadingLayout();
        requestSearch();
    }

    private void requestSearch() {
        // Example: a fragment built with hotKey true sends "hot_words" until a response succeeds;
        // otherwise it sends "0".
        String tabType = hotWords ? "hot_words" : "0";
        // The subscription is handed to the base fragment through addSubscription, so the request
        // is registered with it rather than held here.
        addSubscription(
                Http.getService().requestSearchHome(keyword, tabType)
                        .compose(new NetTransformer())
                        .subscribe(new NetSubscriber<SearchHomeBean>(getActivity()) {
                            @Override
                            public void onNext(SearchHomeBean bean) {
                                // the hot-words source is only used for the first request
                                hotWords = false;
                                // Replaces the loading layout first, then reveals the scroll view
                                // that loadData hid.
                                showContentLayout();
                                mScrollView.setVisibility(View.VISIBLE);
                                // A null body counts as no results: the empty view shows and all
                                // three sections hide. The user and news entries are left as they
                                // are.
                                if (bean != null) {
                                    showSearchHome(bean);
                                } else {
                                    showViews(mEmptyView);
                                    hideViews(llComic, llAnimation,
                                            llNovel);
                                }
                            }

                            @Override
                            protected void onError(ApiException e) {
                                // Hides the results again so that only the message passed to
                                // showEmptyView is visible.
                                mScrollView.setVisibility(View.GONE);
                                showEmptyView(e.message);
                            }
                        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_results_type;
    }

    /**
     * Stores keyword and hotKey under the same keys initData reads back, so these key strings must
     * stay in step. Each call returns a new fragment with its own Bundle.
     */
    public static SearchResultsTypeFragment newInstance(String keyword,
            boolean hotKey) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putBoolean("hot_words", hotKey);
        SearchResultsTypeFragment fragment = null;
        if (fragment == null) {
            fragment = new SearchResultsTypeFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles each section the same way. A non-empty list shows the section and sets up its
     * RecyclerView; its "more" link is shown only above three items and is otherwise set invisible
     * through setViewsInvisible. An empty list hides the section. The three list beans and their
     * lists must be non-null, because they are used without checks. Example: comic 5, animation 0,
     * novel 3 shows comic with its "more" link, hides animation, shows novel without a link, and
     * hides the empty view.
     */
    private void showSearchHome(SearchHomeBean bean) {
        boolean dataEmpty = true;
        int comicSize, animaSize, novelSize;

        // 漫画
        List<WorkInfoBean> comicList = bean.comicListBean.opusBeanList;

        comicSize = comicList.size();
        if (comicSize > 0) {
            dataEmpty = false;
            showViews(llComic);

            // The test is strictly greater than three: four items show the link, and exactly three
            // do not.
            if (comicSize > 3) {
                showViews(mTextComicMore);
            } else {
                setViewsInvisible(mTextComicMore);
            }
            setupComicList(comicList);
        } else {
            dataEmpty = true;
            hideViews(llComic);
        }

        // 动画
        List<WorkInfoBean> animaList = bean.animaListBean.opusBeanList;
        animaSize = animaList.size();
        if (animaSize > 0) {
            dataEmpty = false;
            showViews(llAnimation);
            if (animaSize > 3) {
                showViews(mTextAnimationMore);
            } else {
                setViewsInvisible(mTextAnimationMore);
            }
            setupAnimationList(animaList);
        } else {
            hideViews(llAnimation);
        }

        // 小说
        List<WorkInfoBean> novelList = bean.novelListBean.opusBeanList;
        novelSize = novelList.size();
        if (novelSize > 0) {
            dataEmpty = false;
            showViews(llNovel);
            if (novelSize > 3) {
                showViews(mTextNovelMore);
            } else {
                setViewsInvisible(mTextNovelMore);
            }
            setupNovelList(novelList);
        } else {
            hideViews(llNovel);
        }

        // 无数据
        if (dataEmpty) {
            showViews(mEmptyView);
            hideViews(llComic, llAnimation, llNovel);
        } else {
            hideViews(mEmptyView);
        }
    }

    // 漫画列表init
    private void setupComicList(List<WorkInfoBean> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        SearchResultsTypeAdapter adapter = new SearchResultsTypeAdapter(
                getActivity());
        adapter.setWorkList(list);
        adapter.setClickListener((v, position) -> onComicItemClick(list, v,
                position));

        int color = ContextCompat.getColor(getContext(), R.color.divider);
        int gap = getResources().getDimensionPixelOffset(R.dimen.filter_divider_normal);
        ListDividerDecoration decoration = new ListDividerDecoration(
                getActivity(), 1, gap, color);

        mComicRecyclerView.addItemDecoration(decoration);
        mComicRecyclerView.setLayoutManager(linearLayoutManager);
        mComicRecyclerView.setAdapter(adapter);
    }

    /**
     * position must be a valid index into the list given to the adapter, and its elements are cast
     * to WorkInfoBean.
     */
    void onComicItemClick(List list, View v, int position) {
        WorkInfoBean workBean = (WorkInfoBean) list.get(position);
        DetailActivity.start(getActivity(), workBean);
    }

    // 动画列表init
    private void setupAnimationList(List<WorkInfoBean> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        SearchResultsTypeAdapter adapter = new SearchResultsTypeAdapter(
                getActivity());
        adapter.setWorkList(list);
        adapter.setClickListener((v, position) -> onAnimationItemClick(list,
                v, position));

        int color = ContextCompat.getColor(getContext(), R.color.divider);
        int gap = getResources().getDimensionPixelOffset(R.dimen.filter_divider_normal);
        ListDividerDecoration decoration = new ListDividerDecoration(
                getActivity(), 1, gap, color);
        mAnimationRecyclerView.addItemDecoration(decoration);

        mAnimationRecyclerView.setLayoutManager(linearLayoutManager);
        mAnimationRecyclerView.setAdapter(adapter);
    }

    void onAnimationItemClick(List list, View v, int position) {
        WorkInfoBean workBean = (WorkInfoBean) list.get(position);
        DetailActivity.start(getActivity(), workBean);
    }

    // 小说列表init
    private void setupNovelList(List<WorkInfoBean> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        SearchResultsTypeAdapter adapter = new SearchResultsTypeAdapter(
                getActivity());
        adapter.setWorkList(list);
        adapter.setClickListener((v, position) -> onNovelItemClick(list, v,
                position));

        mNovelRecyclerView.setLayoutManager(linearLayoutManager);
        int color = ContextCompat.getColor(getContext(), R.color.divider);
        int gap = getResources().getDimensionPixelOffset(R.dimen.filter_divider_normal);
        ListDividerDecoration decoration = new ListDividerDecoration(
                getActivity(), 1, gap, color);
        mNovelRecyclerView.addItemDecoration(decoration);
        mNovelRecyclerView.setAdapter(adapter);
    }

    void onNovelItemClick(List list, View v, int position) {
        WorkInfoBean workBean = (WorkInfoBean) list.get(position);
        DetailActivity.start(getActivity(), workBean);
    }

    @Override
    protected String getPageName() {
        // Returns the runtime class's simple name, which is "SearchResultsTypeFragment" for this
        // class.
        return this.getClass().getSimpleName();
    }

    /**
     * Runs the base retry handling, then loadData hides the results and sends the request again
     * with the current hotWords value.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        showLoadingLayout();
        loadData();
    }

    /**
     * Maps each clickable id to a type string ("user", "news", "comic", "anime", "novel") and a
     * display title for SearchMoreActivity, always with the current keyword. Ids outside these
     * five fall through the switch and do nothing.
     */
    @OnClick({R.id.relSearchUser, R.id.relSearchInfo,
            R.id.textComicMore, R.id.textAnimationMore, R.id.textNovelMore})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.relSearchUser:
            SearchMoreActivity.start(getActivity(), keyword, "user", "用户");
            break;
        case R.id.relSearchInfo:
            SearchMoreActivity.start(getActivity(), keyword, "news", "资讯");
            break;
        case R.id.textComicMore:
            SearchMoreActivity.start(getActivity(), keyword, "comic", "漫画");
            break;
        case R.id.textAnimationMore:
            SearchMoreActivity.start(getActivity(), keyword, "anime", "动画");
            break;
        case R.id.textNovelMore:
            SearchMoreActivity.start(getActivity(), keyword, "novel", "小说");
            break;
        }
    }
}
