/*
 * Shows the detail screen of one work. It takes the work's type and id from the launching intent,
 * requests the detail over the network, and binds the result into a header and three pager pages:
 * details, comments and news. The empty layout shows loading, retry or "work down" states until
 * the first good response sets `detail`; retry taps and login events reload the work. Favorite and
 * push toggles go through a lazily created WorkFavHelper, whose results come back through onNext
 * and onErro. RxBus events for login, favorites and reading history keep the screen in step with
 * changes made elsewhere. onCreate registers with RxBus, and onDestroy unregisters and drops any
 * pending login reload.
 */
package com.sina.app.comic.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Optional;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.observable.ObservableFragment;
import com.sina.app.comic.base.observable.ObserverHeaderActivity;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.WorkInfoDialog;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.net.bean.WorkCommentBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.factory.ItemCommentFactory;
import com.sina.app.comic.ui.fragment.DetailCommentFragment;
import com.sina.app.comic.ui.fragment.DetailFragment;
import com.sina.app.comic.ui.fragment.DetailNewsFragment;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.CommentSendView;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.ScreenUtils;
import com.sina.app.comic.utils.TimeUtils2;
import com.sina.app.comic.view.EmptyLayoutView;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class DetailActivity extends ObserverHeaderActivity implements FavHelperListener {

    private WorkFavHelper favHelper;
    /**
     * Built on first use with this activity as both context and listener, so add, remove and hot
     * results from the helper arrive in onNext and onErro below.
     */
    private WorkFavHelper getFavHelper() {
        if (favHelper == null) {
            favHelper = new WorkFavHelper(this, this);
        }

        return favHelper;
    }

    private String workType;
    private String workId;
    /**
     * Puts the whole work bean under "info". onCreate prefers that extra and falls back to the
     * "type" and "id" extras only when it is absent.
     */
    public static final void start(Context context, WorkInfoBean bean){
        Intent intent = new Intent(context,DetailActivity.class );
        intent.putExtra("info", bean);
        context.startActivity(intent);
    }
    /**
     * @param type 作品type类型
     * @param work_id 作品id
     */
    public static void startByTypeAndId(Context context, String type, String work_id) {
        // Use this when only the type and id are known. onCreate reads these two extras only if no
        // "info" bean was put in the intent.
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", work_id);
        context.startActivity(intent);
    }

    @BindView(R.id.imgDetailHeader) ImageView mImgDetailHeader;
    @BindView(R.id.textTitle) TextView mTextTitle;
    @BindView(R.id.imgSub) ImageView mImgSub;
    @BindView(R.id.radioPush) RadioButton mRadioPush;
    @BindView(R.id.textFavCount) TextView mTextFavCount;
    @BindView(R.id.textAbout) TextView mTextAbout;
    @BindView(R.id.textAuthor) TextView mTextAuthor;
    @BindView(R.id.textRank) TextView mTextRank;
    @BindView(R.id.groupHotBg) View mGroupHotBg;
    @BindView(R.id.imgLabelType) ImageView mImgLabelType;
    @BindView(R.id.imgLabelState) ImageView mImgLabelState;

    /**
     * Stays null until the first response with a non-empty work id is bound. Click handlers, bus
     * events and count setters test it so they do nothing before that.
     */
    public DetailBean detail;

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public ObservableFragment[] createFragments () {
        return new ObservableFragment[]{
                new DetailFragment(),
                new DetailCommentFragment(),
                new DetailNewsFragment()
        };
    }

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * A running hide is cancelled, and a running show is left alone so repeated scroll callbacks
     * don't restart it. A hidden view is first made visible and pushed down by its own height,
     * then slid to 0 over 100 ms. For example, a 40 px title animates from translationY 40 to 0.
     */
    private void showToolbarTitle(View view) {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }

        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(view.getHeight());
        }
        showAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0).setDuration(100);
        showAnimator.start();
    }

    /**
     * Mirrors showToolbarTitle. It slides from the current translation down to the view's height
     * and leaves the view visible, so the next show can start from where this one stopped.
     */
    private void hideToolbarTitle(View view) {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        hideAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getHeight()).setDuration(100);
        hideAnimator.start();
    }

    /**
     * Reused on every scroll callback as the output buffer for getLocationOnScreen, where index 1
     * holds the on-screen y.
     */
    private int[] toolbarTitleLocation = new int[2];
    private CommentSendView commentHelper;
    public ItemCommentFactory.CommentItem commentItem;
    private WorkInfoDialog workInfoDialog;
    /**
     * Runs the delayed reload after login. onDestroy removes its callbacks so no reload fires on a
     * destroyed activity.
     */
    private final Handler loginHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // workType and workId are set before super.onCreate and before the first loadDetail. If
        // the intent carries neither form, they stay null and are passed to the request as they
        // are.
        final Intent intent = getIntent();
        if (intent != null) {
            final WorkInfoBean bean = (WorkInfoBean) intent.getSerializableExtra("info");
            if (bean != null) {
                workType = bean.type;
                workId = bean.id;
            } else {
                workType = intent.getStringExtra("type");
                workId = intent.getStringExtra("id");
            }
        }
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);

        // After a comment is sent, the comments page reloads only if it is the page on screen.
        // Sending from another page changes nothing here.
        commentHelper = new CommentSendView(this, mViewRoot, true);
        commentHelper.setOnCommentSentListener(new CommentSendView.OnCommentSentListener() {
            @Override
            public void onCommentSent(WorkCommentBean bean) {
                Fragment item = pagerAdapter.getCurrentFragment();
                if (item instanceof DetailCommentFragment) {
                    ((DetailCommentFragment) item).reload();
                }
            }
        });

        mGroupEmpty.setBackgroundResource(R.color.common_bg);
        mGroupEmpty.setClickable(true);
        // Retry shows the loading state again and repeats the same request with the stored type
        // and id.
        mGroupEmpty.setOnReTryListener(new EmptyLayoutView.RetryListener() {
            @Override
            public void onRetry() {
                mGroupEmpty.showLoading();
                loadDetail(workType,workId);
            }
        });

        mGroupEmpty.showLoading();
        loadDetail(workType, workId);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        // Drops a login reload that may still be pending, so it can't run after the activity is
        // gone.
        loginHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestHot(boolean isPush) {
        // Reads detail.mInfo, so it assumes a work has been bound. The analytics label is the work
        // name plus "_" plus the flag, for example "Name_true".
        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_2), detail.mInfo.name + "_" + isPush);
        getFavHelper().requestHot(detail.mInfo, isPush);
    }

    /**
     * Set when an add-favorite request starts. Any favorite result, bus event or error clears it.
     * If it is still set when a later reload is bound, bindDetail sends the add request again.
     */
    private boolean favPending = false;
    private void addFavorite() {
        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_1), detail.mInfo.name + "_1");
        favPending = true;
        getFavHelper().requestAddFav(detail.mInfo);
    }
    private void removeFavorite() {
        TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_1), detail.mInfo.name + "_0");
        getFavHelper().requestRemoveFav(detail.mInfo);
    }

    @Subscribe(tags = {
            @Tag("LOGIN")
    })
    public void notifyCommentItem(Integer integer) {
        if (commentItem != null) {
            commentItem.onLoginCallback(integer);
        }
        loginHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDetail(workType, workId);
            }
        },1000);
    }


    /**
     * The work id is passed in three request parameters. The response goes through NetTransformer,
     * and the subscription is handed to addSubscription. Good responses go to onDetailLoaded, and
     * API errors go to onError.
     */
    private void loadDetail(String type, String work_id) {
        addSubscription(
                Http.getService()
                        .requestDetail(type, work_id, work_id, work_id)
                        .compose(new NetTransformer<>())
                        .subscribe(new NetSubscriber<DetailBean>(DetailActivity.this) {
                            @Override
                            public void onNext(DetailBean s) {
                                onDetailLoaded(s);
                            }


                            @Override
                            protected void onError(ApiException e) {
                                // The retry state appears only if nothing has been bound yet. A
                                // failed reload leaves the work already on screen in place.
                                if (detail == null)
                                    mGroupEmpty.showRetry(e.message);
                            }

                            public void onDetailLoaded(DetailBean detailBean) {
                                // The "work down" empty state is shown only when nothing is on
                                // screen yet. Once detail is set, a later response without
                                // info is ignored and every other one goes to bindDetail.
                                if (detailBean.mInfo == null || TextUtils.isEmpty(detailBean.mInfo.id)) {
                                    if (detail == null)
                                        mGroupEmpty.showEmpty(DetailActivity.this.getResources().getString(R.string.detail_work_down));
                                }
                                else {
                                    // Hides the empty layout and makes the toolbar background
                                    // fully transparent. mutate() gives this drawable its own
                                    // state, so the alpha change doesn't reach other users of the
                                    // same resource.
                                    if (mEmptyLayoutView != null) {
                                        mGroupEmpty.hide();
                                        mToolbar.getBackground().mutate().setAlpha(0);
                                    }

                                    // Logged-out users have no server history, so the last read
                                    // chapter is looked up in the local ReadModel store.
                                    if (!UserInfo.isLogin())
                                        detailBean.mInfo.mHistoryChapter = ReadModel.findHistory(detailBean.mInfo);
                                    commentHelper.setWork(detailBean.mInfo);
                                    // True only on the first bind, because `detail` is still null
                                    // at that point and bindDetail sets it.
                                    bindDetail(detailBean, detail == null);
                                }
                            }

                        })
        );
    }

    private void bindDetail(DetailBean detailBean, boolean invokeChildren) {
        detail = detailBean;
        // Cleared so the next tap on the about text builds a dialog with the new info, not the
        // stale one.
        workInfoDialog = null;
        ImageLoaderUtils.loadImageOrDefault(this, detailBean.mInfo.cover, R.mipmap.bg_image_default, mImgDetailHeader);
        mToolbarTitle.setText(detailBean.mInfo.name);
        mTextTitle.setText(detailBean.mInfo.name);

        // Comic is the default. Anime and novel override it, and the empty comic branch keeps the
        // default.
        int labelType = R.mipmap.icon_label_comic;
        if (detailBean.mInfo.isAnime()) {//动漫
            labelType = R.mipmap.icon_label_animation;
        } else if (detailBean.mInfo.isNovel()) {//小说
            labelType = R.mipmap.icon_label_novel;
        } else if (detailBean.mInfo.isComic()) {//漫画
        }
        mImgLabelType.setImageResource(labelType);

        // A work that is not in its normal state gets the offline icon. Otherwise the end,
        // progress or forecast icon is used, and progress stays the default if no status matches.
        int labelState = R.mipmap.icon_label_state_progress;
        if (!detailBean.mInfo.isNomal()) {//不是正常状态
            labelState = R.mipmap.worksdetail_msg_offline;
        } else {
            if (detailBean.mInfo.isStatusEnd()) {//完结
                labelState = R.mipmap.icon_label_state_end;
            } else if (detailBean.mInfo.isStatusProgress()) {//更新中
                labelState = R.mipmap.icon_label_state_progress;
            } else if (detailBean.mInfo.isStatusForecast()) {//预告
                labelState = R.mipmap.icon_label_state_forecast;
            }
        }
        mImgLabelState.setImageResource(labelState);

        // Builds "题材：subject / 简介：intro", and leaves out the subject part when the subject is
        // empty.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(detailBean.mInfo.subject)) {
            sb.append("题材：");
            sb.append(detailBean.mInfo.subject);
            sb.append(" / ");
        }
        sb.append("简介：" + detailBean.mInfo.intro);
        if (!TextUtils.isEmpty(sb)) {
            float aboutTextWidth = mTextAbout.getPaint().measureText(sb.toString());
            float aboutWidth = ScreenUtils.getScreenWidth() * 0.6f;
            // If the measured text is wider than 60% of the screen, it keeps a share of characters
            // in proportion to the widths. For example, 100 characters measuring 800 px on a 1080
            // px screen gives a limit of 648 px, so 100 × 648 / 800 = 81 characters are kept,
            // followed by "...>".
            if (aboutTextWidth > aboutWidth) {
                float newLength = sb.length() * aboutWidth / aboutTextWidth;
                mTextAbout.setText(sb.substring(0, (int)newLength) + "...>");
            } else {
                mTextAbout.setText(sb.toString() + ">");
            }
        }

        // The author under key "1" wins over key "2". If neither key exists, the text view keeps
        // its previous value.
        if (detailBean.mInfo.mAuthorMap.containsKey("1")) {
            mTextAuthor.setText(detailBean.mInfo.mAuthorMap.get("1").author_name);
        } else if (detailBean.mInfo.mAuthorMap.containsKey("2")) {
            mTextAuthor.setText(detailBean.mInfo.mAuthorMap.get("2").author_name);
        }
        mTextRank.setText(detailBean.mInfo.rank_no);
        mTextFavCount.setText(detailBean.mInfo.fav_num);

        // The push toggle and its background are shown only for a favorited work, and GONE
        // otherwise.
        mImgSub.setSelected(detailBean.mInfo.isFav());
        mRadioPush.setVisibility(detailBean.mInfo.isFav() ? View.VISIBLE : View.GONE);
        mGroupHotBg.setVisibility(detailBean.mInfo.isFav() ? View.VISIBLE : View.GONE);

        // For logged-out users, the push flag of a favorited work comes from the local record.
        // isHot maps to 2 and otherwise to 1, matching the values onNext writes.
        if(!UserInfo.isLogin() && detailBean.mInfo.isFav()){
            ReadModel dbmodel = ReadModel.findByWorkId(detailBean.mInfo.id, detailBean.mInfo.type);
            if (dbmodel != null)
                detailBean.mInfo.is_hot = dbmodel.isHot ? 2 : 1;
        }
        mRadioPush.setSelected(detailBean.mInfo.isHot());

        // INVISIBLE rather than GONE keeps the space of the continue button when no chapter has
        // been read.
        mTextContinue.setVisibility(detailBean.mInfo.mHistoryChapter == null ? View.INVISIBLE : View.VISIBLE);
        mGroupEmpty.hide();

        // Only the first bind pushes data to every page. Later reloads, such as after a login
        // change, refresh page 0 only. Before the pager exists, initTabs hands the work over.
        if (invokeChildren) {
            for (int i = 0; pagerAdapter != null && i < pagerAdapter.getCount(); i++) {
                Fragment item = pagerAdapter.getFragment(i);
                if (item != null) {
                    ((ObservableFragment) item).setData(detailBean);
                }
            }
        } else {
            // An add request that had no result before this reload, such as one made just before
            // login, is sent again with the new info.
            if (favPending) {
                addFavorite();
            }

            // Later binds refresh only page 0.
            Fragment item = pagerAdapter.getFragment(0);
            if (item != null) {
                ((ObservableFragment) item).setData(detailBean);
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, int baseHeight, int headerHeight){
        super.onScrollChanged(scrollY, baseHeight, headerHeight);
        if(mViewPager.getCurrentItem() == 1) {
            if (isHeaderCollapsed()) {
                commentHelper.slideIn();
            } else {
                commentHelper.hide();
            }
        }

        mTextTitle.getLocationOnScreen(toolbarTitleLocation);


        if (toolbarTitleLocation[1] <= mToolbarTitle.getBottom()) {
            showToolbarTitle(mToolbarTitle);
        } else {
            hideToolbarTitle(mToolbarTitle);
        }
    }

    @Override
    public void initTabs() {

        {
            View view = View.inflate(this, R.layout.item_tab, null);
            Drawable bgDrawable = getResources().getDrawable(R.drawable.selector_tab_detail);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first. Without this step the icon would have empty bounds.
            bgDrawable.setBounds(0, 0, bgDrawable.getMinimumWidth(), bgDrawable.getMinimumHeight());
            TextView tv = ((TextView) view.findViewById(R.id.text));
            tv.setCompoundDrawables(bgDrawable, null, null, null);
            mTabLayout.getTabAt(0).setCustomView(view);
        }

        {
            View view = View.inflate(this, R.layout.item_tab, null);
            commentCountView = ((TextView) view.findViewById(R.id.text));
            Drawable bgDrawable = getResources().getDrawable(R.drawable.selector_tab_comment);
            bgDrawable.setBounds(0, 0, bgDrawable.getMinimumWidth(), bgDrawable.getMinimumHeight());
            commentCountView.setCompoundDrawables(bgDrawable, null, null, null);
            mTabLayout.getTabAt(1).setCustomView(view);
        }

        {
            View view = View.inflate(this, R.layout.item_tab, null);
            infoCountView = ((TextView) view.findViewById(R.id.text));
            Drawable bgDrawable = getResources().getDrawable(R.drawable.selector_tab_info);
            bgDrawable.setBounds(0, 0, bgDrawable.getMinimumWidth(), bgDrawable.getMinimumHeight());
            infoCountView.setCompoundDrawables(bgDrawable, null, null, null);
            mTabLayout.getTabAt(2).setCustomView(view);
        }
        mTabLayout.requestLayout();

        // A work that arrived before the pager existed goes to the new pages now.
        for (int i = 0; detail != null && i < pagerAdapter.getCount(); i++) {
            ((ObservableFragment) pagerAdapter.getFragment(i)).setData(detail);
        }
    }


    @Override
    public View createHeaderView() {
        View detailHeader = View.inflate(this, R.layout.include_detail_header, null);

        int paddingTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            paddingTop = getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailHeader.findViewById(R.id.imgDetailHeader).getLayoutParams();
        layoutParams.setMargins(0, paddingTop + getActionBarSize(), 0, 0);
        layoutParams = (RelativeLayout.LayoutParams) detailHeader.findViewById(R.id.imgDetailHeaderShade).getLayoutParams();
        layoutParams.setMargins(0, paddingTop + getActionBarSize() - getResources().getDimensionPixelSize(R.dimen.dimen_24dp), 0, 0);

        return detailHeader;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private TextView commentCountView;
    /**
     * A count of 0 clears the tab text, and other counts are formatted with formatCountWan. Once a
     * work is bound, the count is also stored in the info and passed to the details page, if page
     * 0 is a DetailFragment.
     */
    public void setCommentCount(int count) {
        if (commentCountView != null)
            commentCountView.setText(count == 0 ? "" : TimeUtils2.formatCountWan(count));
        if (detail != null) {
            detail.mInfo.comment_num = String.valueOf(count);
            Fragment fragment =getFragment(0);
            if (fragment != null && fragment instanceof DetailFragment) {
                ((DetailFragment)fragment).updateCommentCount(count);
            }
        }
    }
    private TextView infoCountView;
    /**
     * Same tab-text rule as setCommentCount, but only the news tab label is changed.
     */
    public void setInfoCount(int count) {
        if (infoCountView != null)
            infoCountView.setText(count == 0 ? "" : TimeUtils2.formatCountWan(count));
    }

    @OnPageChange(R.id.scrollView)
    public void onPageSelected(int position) {
        if (position != 1) {
            commentHelper.slideOut(0);
        } else {
            if (isHeaderCollapsed()) {
                commentHelper.slideIn();
            }
        }
        if (detail != null) {
            switch (position) {
                case 0:
                    TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_4), detail.mInfo.name);
                    break;
                case 1:
                    TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_5), detail.mInfo.name);
                    break;
                case 2:
                    TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_6), detail.mInfo.name);
                    break;
            }
        }

    }

    @OnClick({R.id.textAbout, R.id.textContinue, R.id.textAuthor, R.id.imgSub, R.id.radioPush})
    @Optional
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.textAbout:
                if (detail == null) {
                    return;
                }

                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_8), detail.mInfo.name);
                if (workInfoDialog == null)
                    workInfoDialog = WorkInfoDialog.newInstance(detail.mInfo);
                workInfoDialog.show(getSupportFragmentManager(), WorkInfoDialog.class.getSimpleName());
                break;
            case R.id.textContinue:
                if (detail == null || detail.mInfo.mHistoryChapter == null) {
                    return;
                }

                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_3), detail.mInfo.name);
                // The continue button is acted on only when a history chapter exists, which is
                // also when bindDetail and setHistoryChapter make it visible.
                detail.mInfo.mHistoryChapter.read(DetailActivity.this, detail.mInfo);
                break;
            case R.id.textAuthor:
                if (detail == null) {
                    return;
                }

                TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.detail_7), detail.mInfo.name);
                DetailRelateActivity.start(DetailActivity.this, detail.mInfo.type, detail.mInfo.id);
                break;

            case R.id.imgSub:
                if (!v.isSelected()) {
                    addFavorite();
                } else {
                    removeFavorite();
                }

                break;
            case R.id.radioPush:

                requestHot(!v.isSelected());
                break;
        }
    }

    @Override
    public void onNext(FavChangeEvent event) {
        if (detail == null || TextUtils.isEmpty(detail.mInfo.id)) {
            return;
        }


        favPending = false;
        switch(event.mTag) {
            case WorkFavHelper.TAG_ADD_FAV:
                detail.mInfo.fav_id = event.mFavId;
                mImgSub.setSelected(true);
                mRadioPush.setVisibility(View.VISIBLE);
                mGroupHotBg.setVisibility(View.VISIBLE);
                mRadioPush.setSelected(false);
                break;
            case WorkFavHelper.TAG_REM_FAV:
                detail.mInfo.fav_id = null;
                detail.mInfo.is_hot = 1;
                mImgSub.setSelected(false);
                mRadioPush.setVisibility(View.INVISIBLE);
                mGroupHotBg.setVisibility(View.INVISIBLE);
                mRadioPush.setSelected(false);
                break;
            case WorkFavHelper.TAG_ADD_HOT:
                detail.mInfo.is_hot = 2;
                mRadioPush.setSelected(true);
                break;
            case WorkFavHelper.TAG_REM_HOT:
                detail.mInfo.is_hot = 1;
                mRadioPush.setSelected(false);
                break;
        }

    }

    @Subscribe(tags = {
            @Tag("favorite")}, thread = EventThread.MAIN_THREAD)
    public void onFavChange(FavChangeEvent event) {
        favPending = false;
        // Events that isRequestFrom reports as coming from this activity are skipped here; only
        // changes made elsewhere to this work are applied.
        if (!event.isRequestFrom(this) && detail != null
                && detail.mInfo.getUniqueKey().equalsIgnoreCase(event.mWorkTyp + event.mWorkIds[0])) {
            onNext(event);
        }
    }


    @Override
    public boolean onErro(FavChangeEvent event, ApiException e) {
        favPending = false;
        return true;
    }

    @Subscribe(tags = {
            @Tag("history")}, thread = EventThread.MAIN_THREAD)
    public void onHistoryChange(WorkChapterBean chapter){
        setHistoryChapter(chapter);
    }

    public void setHistoryChapter(WorkChapterBean historyChapter){
        // Ignored while finishing, for a null chapter, before the detail has loaded, or for a
        // chapter of another work.
        if (isFinishing() || historyChapter == null)
            return;

        // The chapter is matched to the work through its unique key: the chapter's work type plus
        // work id, compared ignoring case.
        if (detail == null || TextUtils.isEmpty(detail.mInfo.id)
                || !detail.mInfo.getUniqueKey().equalsIgnoreCase(historyChapter.work_type + historyChapter.work_id)) {
            return;
        }

        // Stores the chapter and shows the continue button. The cast relies on page 0 being the
        // DetailFragment from createFragments.
        detail.mInfo.mHistoryChapter = historyChapter;
        mTextContinue.setVisibility(View.VISIBLE);

        Fragment item = pagerAdapter.getFragment(0);
        if (item != null) {
            ((DetailFragment)item).updateChapter(detail.mInfo.mHistoryChapter);
        }
    }

}
