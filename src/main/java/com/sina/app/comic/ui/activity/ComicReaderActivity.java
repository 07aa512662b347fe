/*
 * Runs the comic reading screen. It takes a local comic or an online work and chapter from the
 * launch intent or saved state, builds a pager or scrolling reader fragment from the orientation
 * and the saved mode, and opens the starting chapter once onLayoutReady is called. Chapter pages
 * are parsed into Sections, and the reader reports page changes back so the seek bar and page
 * counters stay in step. When the reader reaches either end of the loaded pages, the neighbouring
 * chapter is fetched. The toolbar and bottom menu slide through one shared AnimatorSet, and each
 * animation cancels the running one first.
 */
package com.sina.app.comic.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.db.bean.ComicModel;
import com.sina.app.comic.dialog.ReaderChapterDialog;
import com.sina.app.comic.dialog.ReaderSetDialog;
import com.sina.app.comic.dialog.ShareDialog;
import com.sina.app.comic.net.bean.AllChapterBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ExceptionEngine;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.utils.ComicSettings;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comicreader.util.DeviceLimits;
import com.sina.app.comicreader.comic.listener.ComicListener;
import com.sina.app.comicreader.comic.listener.ReaderView;
import com.sina.app.comicreader.comic.messages.Chapter;
import com.sina.app.comicreader.comic.messages.Section;
import com.sina.app.comicreader.comic.pager.ComicReaderFragment;
import com.sina.app.comicreader.comic.view.ReaderFragment;
import com.sina.app.comicreader.net.ChapterLoader;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for the seek bar, the chapter and settings dialogs and the reader
 * fragment's callbacks, and supplies the pager fragment's header and footer views.
 */
public class ComicReaderActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ReaderChapterDialog.ChapterClickListener, ReaderSetDialog.ModeChangeListener, ComicListener, ComicReaderFragment.HeaderFooterHost {
    @BindView(R.id.seekBarFloatView)
    TextView mSeekBarFloatView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.textIndex)
    TextView mTextIndex;
    @BindView(R.id.groupMenu)
    LinearLayout mGroupMenu;
    @BindView(R.id.groupToolbar)
    View mGroupToolbar;
    @BindView(R.id.groupComment)
    ViewGroup mGroupComment;
    @BindView(R.id.viewCurrentPosition)
    TextView mViewCurrentPosition;
    @BindView(R.id.textCommentCount)
    TextView mTextCommetCount;
    @BindView(R.id.btnOrination)
    TextView mBtnOrination;


    /**
     * The current reader fragment, seen through its ReaderView interface. It is replaced each time
     * loadReaderFragment runs.
     */
    private ReaderView readerView;
    /**
     * The ordered chapter list. onLoadStart and onLoadEnd use a chapter's index field as a
     * position in this list, so each chapter's index must match its position here.
     */
    private ArrayList<Chapter> chapters;
    private ReaderChapterDialog chapterDialog;
    /**
     * Filled from the intent, from saved state, from the first local chapter, or from applySection
     * as pages change.
     */
    public Chapter currentChapter;
    /**
     * chapterIndex is a position in chapters. sectionIndex is the page within that chapter; it is
     * the opening page and, for local comics, the saved bookmark.
     */
    private int chapterIndex, sectionIndex;
    /**
     * Seek bar progress units per image. applySection keeps it odd and at least 3.
     */
    private int seekStep;
    private ReaderSetDialog setDialog;
    private ShareDialog shareDialog;
    private ComicModel comicModel;
    private WorkInfoBean workInfo;
    /**
     * 标志是否弹出设置对话框
     */
    private boolean setDialogPending;
    /**
     * Page count of the current chapter, shown in the floating seek label.
     */
    private int imageCount;

    /**
     * 滚动模式下是否显示操作指引
     */
    private boolean scrollHelpFirst;
    /**
     * 翻页模式下是否显示操作指引
     */
    private boolean pagerHelpFirst;
    /**
     * Shared by every toolbar and menu animation, so a new animation can cancel one still running
     * on the same translationY.
     */
    private AnimatorSet animatorSet;
    String title = "";

    /**
     * Must run after the views are bound, because every step here uses them.
     */
    private void initViews() {

        // Cleared because the custom toolbarTitle TextView shows the title instead.
        mToolbar.setTitle("");

        ((TextView) findViewById(R.id.toolbarTitle)).setText(title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSeekBar.setOnSeekBarChangeListener(this);

        // Local comics hide the comment entry; only online works have a workInfo to open comments
        // for.
        if (comicModel != null) {
            mGroupComment.setVisibility(View.GONE);
        }

        // The menu height is known only after layout, so the menu is pushed down by its own height
        // at that point, which starts it hidden below the screen.
        mGroupMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ObjectAnimator.ofFloat(mGroupMenu, "translationY", new float[]{(float) mGroupMenu.getMeasuredHeight(), (float) mGroupMenu.getMeasuredHeight()}).setDuration(0).start();
                if (Build.VERSION.SDK_INT >= 16) {
                    // Removed after the first call so that later layouts do not hide the menu
                    // again while it is shown.
                    mGroupMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mGroupMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    /**
     * The chapterDialog null check makes this run once, even though onLayoutReady can be reached
     * more than once.
     */
    private void initReaderDialogs() {
        if (chapterDialog == null) {
            // A count of "0" is shown as blank.
            if (workInfo != null)
                mTextCommetCount.setText("0".equals(workInfo.comment_num) ? "" : workInfo.comment_num);
            // The dialog gets the chapters list as it is now, so chapters must be filled before
            // this runs.
            chapterDialog = ReaderChapterDialog.newInstance(chapters);
            setDialog = new ReaderSetDialog();
            shareDialog = new ShareDialog();
        }
    }

    /**
     * Returns the thumb's x offset for the floating label. Example: width 500, padding 20,
     * progress 30 of 60 gives (500 - 40) * 0.5 = 230.
     */
    private float getSeekBarThumbX() {
        int paddingStart = Build.VERSION.SDK_INT >= 17 ? mSeekBar.getPaddingStart() : mSeekBar.getPaddingLeft();
        float progressFraction = (float) mSeekBar.getProgress() / (float) mSeekBar.getMax();
        return (float) (mSeekBar.getWidth() - 2 * paddingStart) * progressFraction;
    }

    /**
     * Rebuilds the reader. Any fragment tagged "BaseReader" is removed, and the new one is added
     * under the same tag so the next call can find it.
     */
    private void loadReaderFragment() {
        showLoadingLayout();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment baseReader = getSupportFragmentManager().findFragmentByTag("BaseReader");

        if (baseReader != null) {
            transaction.remove(baseReader);
        }

        // The button offers the opposite of the current orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBtnOrination.setText(R.string.read_orination_horination);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_selector_reader_landscape);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnOrination.setCompoundDrawables(null, drawable, null, null);
        } else {
            mBtnOrination.setText(R.string.read_orination_portrait);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_selector_reader_vertical);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnOrination.setCompoundDrawables(null, drawable, null, null);
        }

        // The pager fragment is used only in portrait and only when the saved mode is not 1.
        // Landscape always uses ReaderFragment.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && ComicSettings.getComicMode() != 1) {
            readerView = ComicReaderFragment.newInstance(null);
        } else {
            readerView = ReaderFragment.newInstance(null);
        }

        transaction.add(R.id.groupContainer, (Fragment) readerView, "BaseReader").commit();
    }

    /**
     * Rounds progress to the nearest image. With step 5, progress 12 gives (12+2)/5 = 2 and
     * progress 13 gives 3. Because the step is odd, no whole progress value sits exactly halfway
     * between two images.
     */
    private int progressToSection(SeekBar seekBar) {
        return (seekBar.getProgress() + seekStep / 2) / seekStep;
    }

    /**
     * Opens a local comic. Any open reader is finished first, so only the new one remains.
     */
    public static void launch(Context context, ComicModel model) {
        finishExistingReaders();

        Intent intent = new Intent(context, ComicReaderActivity.class);
        intent.putExtra("PARAM_COMIC_MODE", model);
        context.startActivity(intent);
    }

    /**
     * Opens an online work. The chapter is passed under "chapter", and restoreState reads it back
     * as a Chapter.
     */
    public static void launch(Context context, WorkInfoBean workInfo, WorkChapterBean chapter) {
        finishExistingReaders();

        Intent intent = new Intent(context, ComicReaderActivity.class);
        intent.putExtra("chapter", chapter);
        intent.putExtra("work_info", workInfo);
        context.startActivity(intent);
    }

    /**
     * Intent extras are read first and saved state overrides them. For a local comic, the opening
     * page then comes from the model's bookmark, even over a saved section.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (getIntent() != null) {
            comicModel = getIntent().getParcelableExtra("PARAM_COMIC_MODE");

            currentChapter = (Chapter) getIntent().getSerializableExtra("chapter");
            workInfo = (WorkInfoBean) getIntent().getSerializableExtra("work_info");
            if (workInfo != null) {
                title = workInfo.name;
            }
        }
        if (savedInstanceState != null) {
            currentChapter = (Chapter) savedInstanceState.getSerializable("chapter");
            chapterIndex = savedInstanceState.getInt("index");
            sectionIndex = savedInstanceState.getInt("section");
            comicModel = savedInstanceState.getParcelable("PARAM_COMIC_MODE");
            workInfo = (WorkInfoBean) savedInstanceState.getSerializable("work_info");
        }
        if (comicModel != null) {
            title = comicModel.getComicName();
            chapters = comicModel.parseChapter();
            if (chapters != null && !chapters.isEmpty()) {
                // A local comic starts from its first chapter; chapterIndex is not changed here.
                currentChapter = chapters.get(0);
            }
            sectionIndex = comicModel.getBookMark();
        }
    }

    /**
     * Fetches the full chapter list for an online work. On success the list is copied into
     * chapters and onLayoutReady runs again, which now takes its chapters branch. An empty list
     * shows the error view.
     */
    private void loadAllChapters(final WorkChapterBean chapterBean) {
        addSubscription(Http.getService().requestAllChapter(chapterBean.work_type, chapterBean.work_id,
                chapterBean.work_id, chapterBean.work_id, chapterBean.source_id)
                .compose(new NetTransformer()).subscribe(new NetSubscriber<AllChapterBean>(this) {

                    @Override
                    public void onNext(AllChapterBean allChapterBean) {
                        try {
                            allChapterBean.parse(chapterBean);
                            // The starting position comes from the chapter bean once the response
                            // has been parsed with it.
                            chapterIndex = chapterBean.index;
                            if (allChapterBean.mChapterList.isEmpty()) {
                                showErrorView(null);
                            } else {
                                chapters = new ArrayList<>();
                                chapters.addAll(allChapterBean.mChapterList);
                                onLayoutReady();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON parse failure goes to the same path as a network error, so an
                            // empty view with a message is shown.
                            onError(ExceptionEngine.handleException(e));
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {
                        showEmptyView(e.message);
                    }

                }));
    }


    /**
     * Shows a chapter starting at page index. Local chapters already hold their sections; remote
     * ones are fetched and parsed. Either way the reader's sections are replaced from the given
     * index.
     */
    private void openChapter(final Chapter chapter, final int index) {
        if (chapterDialog != null && chapterDialog.getDialog() != null && chapterDialog.getDialog().isShowing()) {
            chapterDialog.dismiss();
        }
        // The loading layout is shown only when the empty layout is not already visible.
        if (mEmptyLayoutView.getVisibility() != View.VISIBLE)
            showLoadingLayout();
        if (chapter.isLocal) {
            applySection(chapter.sections.get(index));
            readerView.replaceSectionsAt(chapter.sections, index);
        } else {
            ChapterLoader.loadChapter(chapter.id, new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // With no connection the message says the network is unavailable. Otherwise
                    // showEmptyView falls back to the generic failure text.
                    if (!NetworkUtils.isNetworkConnected(ComicReaderActivity.this))
                        showEmptyView(getResources().getString(R.string.error_net_unavailable));
                    else
                        showEmptyView(null);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The reply can arrive after the activity has started to finish, so views
                        // are left alone in that case.
                        if (!isFinishing()) {
                            List<Section> sections = Section.parse(chapter, response.body().string());
                            // The counters are updated only when the page exists. The sections are
                            // handed to the reader either way.
                            if (sections.size() > index) {
                                applySection(sections.get(index));
                            }
                            readerView.replaceSectionsAt(sections, index);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while parsing, including a missing body, is reported as a
                        // failed load.
                        onFailure(null, null);
                    }
                }
            });
        }
    }

    /**
     * Slides the toolbar up and the menu down by their own heights. When fromMenuBottom is false,
     * the menu starts from the fully hidden position instead of where it is. needLock true leaves
     * the reader's lock state unchanged; false unlocks it.
     */
    private void animateMenus(boolean needLock, int durationTime, boolean fromMenuBottom) {

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        if (readerView != null && !needLock) {
            readerView.setLocked(false);
        }

        ObjectAnimator toolbarAnim = ObjectAnimator.ofFloat(mGroupToolbar, "translationY", new float[]{mGroupToolbar.getTranslationY(), (float) (-mGroupToolbar.getMeasuredHeight())});
        ObjectAnimator menuAnim = ObjectAnimator.ofFloat(mGroupMenu, "translationY", new float[]{fromMenuBottom ? mGroupMenu.getTranslationY() : mGroupMenu.getMeasuredHeight(), (float) mGroupMenu.getMeasuredHeight()});
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(durationTime);
        animatorSet.play(toolbarAnim).with(menuAnim);
        animatorSet.start();
    }

    private void animateMenus(boolean needLock, boolean fromMenuBottom) {
        animateMenus(needLock, 300, fromMenuBottom);
    }

    /**
     * Slides the toolbar and menu back to translation 0, starting from wherever they are.
     */
    private void showMenus(boolean needLock) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        if (readerView != null && !needLock) {
            readerView.setLocked(false);
        }

        ObjectAnimator toolbarAnim = ObjectAnimator.ofFloat(mGroupToolbar, "translationY", new float[]{mGroupToolbar.getTranslationY(), 0});
        ObjectAnimator menuAnim = ObjectAnimator.ofFloat(mGroupMenu, "translationY", new float[]{mGroupMenu.getTranslationY(), 0});
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(toolbarAnim, menuAnim);
        animatorSet.start();

    }

    /**
     * Hides both bars from their current positions in 300 ms.
     */
    private void hideMenus(boolean needLock) {
        animateMenus(needLock, 300, true);
    }


    /**
     * Updates the stored position, the seek bar and both page counters from the reader's current
     * page.
     */
    private void applySection(Section section) {
        currentChapter = section.chapter;
        chapterIndex = section.chapter.index;
        sectionIndex = section.index;
        imageCount = section.chapter.image_num;
        // 每张图片对应的进度步长，至少为3且为奇数
        seekStep = 100 / section.chapter.image_num;
        if (seekStep < 3)
            seekStep = 3;
        if (seekStep % 2 == 0)
            seekStep++;

        mSeekBar.setMax((section.chapter.image_num - 1) * seekStep);
        mSeekBar.setProgress(section.index * seekStep);
        // Page numbers are shown starting from 1.
        mTextIndex.setText(section.index + 1 + "/" + section.chapter.image_num);
        mViewCurrentPosition.setText(section.index + 1 + "/" + section.chapter.image_num);
    }

    /**
     * 销毁之前已打开的阅读界面Activity
     */
    public static void finishExistingReaders() {
        // Finishes any reader in the activity list that is not already finishing.
        LinkedList<Activity> activities = AccountController.getInstance().getActivities();
        if (activities != null && !activities.isEmpty()) {
            for (Activity activity : activities) {
                if ((activity instanceof ComicReaderActivity) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Inflates a new loading layout on every call, so the header and footer are separate instances
     * of the same layout.
     */
    @Override
    public ViewGroup getHeaderView() {
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.comic_reader_pager_loading_layout, null);
    }

    @Override
    public ViewGroup getFooterView() {
        return getHeaderView();
    }

    /**
     * After a new reading mode is chosen, the reader is rebuilt and the settings dialog is marked
     * to reopen once the new reader shows content (see onScrolled).
     */
    @Override
    public void onModeSelected(int mode) {
        loadReaderFragment();
        setDialogPending = true;
    }

    @Override
    public void onChapterClick(Chapter chapter) {
        openChapter(chapter, 0);
    }

    /**
     * Called when the reader reaches the start of its loaded pages. The first chapter, or a page
     * with no chapter, turns off loading at the start. Otherwise the previous chapter is fetched
     * and prepended.
     */
    @Override
    public void onLoadStart(Section section) {
        final Chapter chapter = section != null && section.chapter != null ? section.chapter : null;
        int chapterIndex = chapter != null ? chapter.index : -1;
        if (chapterIndex <= 0) {
            readerView.setLoadStartEnabled(false);
            readerView.finishStartLoading();
        } else {
            final Chapter last = chapters.get(chapterIndex - 1);
            readerView.setLoadStartEnabled(true);
            ChapterLoader.loadChapter(last.id, new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isFinishing()) {
                        // The reader's start loading is ended on failure as well, with a message
                        // chosen by connectivity.
                        readerView.finishStartLoading();
                        if (!NetworkUtils.isNetworkConnected(ComicReaderActivity.this))
                            ToastUtils.show(ComicReaderActivity.this, R.string.error_net_unavailable);
                        else {
                            String error_http_fail = VdmApplication.instance.getResources().getString(R.string.error_http_fail);
                            ToastUtils.show(ComicReaderActivity.this, error_http_fail);
                        }
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (isFinishing())
                            return;
                        readerView.prependSections(Section.parse(last, response.body().string()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(null, null);
                    }
                    readerView.finishStartLoading();
                }
            });
        }
    }

    /**
     * The menus show while content is loading and hide afterwards. needLock is true, so the
     * reader's lock state is left as it is.
     */
    @Override
    public void onLoadingStateChanged(Boolean isLoading) {
        if (isLoading) {
            showMenus(true);
        } else {
            hideMenus(true);
        }
    }

    /**
     * Also shows a toast, using the generic failure text when no message is given.
     */
    @Override
    protected void showEmptyView(String errorMsg) {
        super.showEmptyView(errorMsg);
        String error_http_fail = VdmApplication.instance.getResources().getString(R.string.error_http_fail);
        ToastUtils.show(this, TextUtils.isEmpty(errorMsg) ? error_http_fail : errorMsg);
    }

    /**
     * Called when the reader reaches the end of its loaded pages. With 5 chapters, index 4 turns
     * off loading at the end, while index 2 fetches chapters.get(3) and appends it.
     */
    @Override
    public void onLoadEnd(Section section) {
        final Chapter chapter = section != null && section.chapter != null ? section.chapter : null;
        int chapterIndex = chapter != null ? chapter.index : -1;
        if (chapterIndex < 0 || chapterIndex >= chapters.size() - 1) {
            readerView.setLoadEndEnabled(false);
            readerView.finishEndLoading();
        } else {
            final Chapter next = chapters.get(chapterIndex + 1);
            readerView.setLoadEndEnabled(true);
            ChapterLoader.loadChapter(next.id, new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isFinishing()) {
                        readerView.finishEndLoading();
                        if (!NetworkUtils.isNetworkConnected(ComicReaderActivity.this))
                            ToastUtils.show(ComicReaderActivity.this, R.string.error_net_unavailable);
                        else {
                            String error_http_fail = VdmApplication.instance.getResources().getString(R.string.error_http_fail);
                            ToastUtils.show(ComicReaderActivity.this, error_http_fail);
                        }
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (isFinishing())
                            return;
                        readerView.appendSections(Section.parse(next, response.body().string()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(null, null);
                    }
                    readerView.finishEndLoading();
                }
            });
        }
    }

    /**
     * The given message is ignored. Calling super.showEmptyView skips this class's toast, and the
     * toolbar slides in so the user can still leave the screen.
     */
    @Override
    protected void showErrorView(String errorMsg) {
        super.showEmptyView(getResources().getString(R.string.empty));
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        ObjectAnimator toolbarAnim = ObjectAnimator.ofFloat(mGroupToolbar, "translationY", new float[]{mGroupToolbar.getTranslationY(), 0});
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(toolbarAnim);
        animatorSet.start();
    }

    /**
     * The reader reports each page change here, which keeps the counters and bookmark position
     * current.
     */
    @Override
    public void onSectionChanged(Section section) {
        applySection(section);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reader;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Sets up the views first, because loadReaderFragment updates the orientation button.
     */
    @Override
    protected void initData() {
        initViews();
        loadReaderFragment();
    }

    /**
     * If the empty layout is visible or the toolbar is fully hidden, back leaves the screen.
     * Otherwise the first back press only hides the menus.
     */
    @Override
    public void onBackPressed() {
        if ((mEmptyLayoutView.getVisibility() == View.VISIBLE) || mGroupToolbar.getTranslationY() <= -mGroupToolbar.getMeasuredHeight()) {
            super.onBackPressed();
        } else {
            hideMenus(false);
        }
    }

    @OnClick({R.id.btnSet, R.id.viewPre, R.id.viewNext, R.id.btnCatalog, R.id.groupComment, R.id.btnOrination})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewNext:
                // Next and previous do nothing at the ends of the list, but the menus hide in
                // every case.
                if (chapterIndex < chapters.size() - 1) {
                    openChapter(chapters.get(chapterIndex + 1), 0);
                }
                animateMenus(false, false);
                break;
            case R.id.viewPre:
                if (chapterIndex > 0) {
                    openChapter(chapters.get(chapterIndex - 1), 0);
                }
                animateMenus(false, false);
                break;
            case R.id.btnSet:
                setDialog.show(getFragmentManager(), "ReaderSetDialog");
                animateMenus(false, false);
                break;
            case R.id.btnCatalog:
                // The reader is unlocked before the catalog opens, and the menus are left in
                // place.
                readerView.setLocked(false);
                chapterDialog.show(getFragmentManager(), "ReaderChapterDialog");
                break;
            case R.id.groupComment:
                if (workInfo != null) {
                    CommentActivity.launch(this, workInfo.type, workInfo.id);
                }
                break;
            // Requests the opposite orientation. loadReaderFragment chooses the fragment type from
            // the orientation whenever it runs.
            case R.id.btnOrination:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // restoreState runs before super.onCreate, so the fields are already set when the base
        // class's setup runs.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        float screenBrightness = ComicSettings.getScreenBrightness();
        // Brightness is applied only when it lies between 0 and 1; other stored values leave the
        // screen brightness alone.
        if (screenBrightness >= 0 && screenBrightness <= 1) {
            DeviceLimits.setScreenBrightness(this, screenBrightness);
        }

        scrollHelpFirst = ComicSettings.isScrollHelpFirst();
        pagerHelpFirst = ComicSettings.isPagerHelpFirst();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The menus are hidden before the share dialog opens. Home finishes the reader.
            case R.id.share:
                animateMenus(false, false);
                shareDialog.show(getFragmentManager(), "ShareDialog");
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local comics save the current page as their bookmark on each pause.
        if (comicModel != null) {
            comicModel.setBookMark(sectionIndex);
            comicModel.save();
        }
        // The current chapter is posted under the "history" tag on every pause.
        if (currentChapter != null)
            RxBus.get().post("history", currentChapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows only while the user drags, so the programmatic progress set in
        // applySection does not change it.
        if (mSeekBarFloatView.getVisibility() == View.VISIBLE) {
            mSeekBarFloatView.setTranslationX(getSeekBarThumbX());
            mSeekBarFloatView.setText((this.progressToSection(seekBar) + 1) + "/" + imageCount);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones restoreState reads.
        outState.putSerializable("chapter", currentChapter);
        outState.putInt("index", chapterIndex);
        outState.putInt("section", sectionIndex);
        outState.putParcelable("PARAM_COMIC_MODE", comicModel);
        outState.putSerializable("work_info", workInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekBarFloatView.setVisibility(View.VISIBLE);
        mSeekBarFloatView.setTranslationX(getSeekBarThumbX());
        mSeekBarFloatView.setText((this.progressToSection(seekBar) + 1) + "/" + imageCount);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the thumb to the nearest image and scrolls the reader there. With step 11,
        // releasing at 40 gives (40+5)/11 = 4, so progress becomes 44. The second call reads 44
        // and also returns 4.
        seekBar.setProgress(progressToSection(seekBar) * seekStep);
        readerView.scrollToSection(chapterIndex, progressToSection(seekBar));
        mSeekBarFloatView.setVisibility(View.INVISIBLE);
    }

    /**
     * The toolbar slides into view while loading, so the user can still navigate.
     */
    @Override
    protected void showLoadingLayout() {
        super.showLoadingLayout();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        ObjectAnimator toolbarAnim = ObjectAnimator.ofFloat(mGroupToolbar, "translationY", new float[]{mGroupToolbar.getTranslationY(), 0});
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(toolbarAnim);
        animatorSet.start();

    }

    /**
     * Uses the chapter list if there is one. Otherwise an online chapter triggers a fetch of the
     * full list, and anything else shows the error view.
     */
    @Override
    public void onLayoutReady() {
        if (chapters != null && !chapters.isEmpty()) {
            openChapter(chapters.get(chapterIndex), sectionIndex);
            initReaderDialogs();
        } else if (currentChapter != null && currentChapter instanceof WorkChapterBean) {
            loadAllChapters((WorkChapterBean) currentChapter);
        } else {
            showErrorView(null);
        }
    }

    /**
     * Hides the toolbar once content is shown.
     */
    @Override
    protected void showContentLayout() {
        super.showContentLayout();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        ObjectAnimator toolbarAnim = ObjectAnimator.ofFloat(mGroupToolbar, "translationY", new float[]{mGroupToolbar.getTranslationY(), (float) (-mGroupToolbar.getMeasuredHeight())});
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(toolbarAnim);
        animatorSet.start();
    }

    @Override
    public void onScrolled() {
        // The first scroll while the empty layout is visible switches to content and, after a mode
        // change, reopens the settings dialog.
        if (mEmptyLayoutView.getVisibility()== View.VISIBLE) {
            showContentLayout();

            if (setDialogPending)
                setDialog.show(getFragmentManager(), "ReaderSetDialog");
        }
        // Cleared on every scroll, so the dialog reopens at most once per mode change.
        setDialogPending = false;
    }
}
