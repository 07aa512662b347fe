/*
 * Builds and fills the header area of a work's detail page: createHeaderView inflates the layout,
 * caches its child views and attaches a chapter-list adapter, and setData then binds the update
 * line, the source buttons, the related works and the favoriting users. Source buttons share one
 * chapter list: tapping a button calls bindSource, which swaps the adapter's data and records the
 * chosen source in currentSource. The btnMore click reads currentSource to open the full chapter
 * list. setData binds nothing until createHeaderView has run, and onAttach requires the host to be
 * a DetailActivity.
 */
package com.sina.app.comic.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.observable.ObservableScrollFragment;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.net.bean.UserBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;
import com.sina.app.comic.ui.activity.ChapterListActivity;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.DetailRelateActivity;
import com.sina.app.comic.ui.activity.FeedbackActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.adapter.ChapterListAdapter;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.TimeUtils;
import com.sina.app.comic.view.RatioImageView;
import com.sina.app.comic.view.StateButton;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

public class DetailFragment extends ObservableScrollFragment<DetailBean>
        implements OnClickListener{

    TextView updateText;
    ViewGroup sourceGroup;
    ViewGroup subImagesGroup;
    View relatedGroup;
    ViewGroup relatedImagesGroup;
    View subGroup;
    View relateMoreView;
    /**
     * Chapter list for the selected source; the single adapter below is refilled by bindSource
     * rather than replaced.
     */
    private ListView versionList;
    View moreButton;
    DetailActivity activity;

    private ChapterListAdapter versionAdapter;
    private LayoutInflater inflater;
    /**
     * Last source passed to bindSource, read by the btnMore click. It is null until the first
     * bind, and the empty-source branch leaves it as it was.
     */
    private WorkSourceBean currentSource;
    View detailView;
    View reportView;
    public DetailFragment() {

    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        inflater = LayoutInflater.from(getContext());
        detailView = inflater.inflate(R.layout.fragment_detail, null);
        // Minimum height is the shared observer's total height minus its header height, e.g. 1800
        // - 600 = 1200, so the content is never shorter than the space below the header.
        // onScrollOffset recomputes it the same way.
        detailView.setMinimumHeight(scrollObserver.getTotalHeight()-scrollObserver.getHeaderHeight());
        reportView = detailView.findViewById(R.id.jubao);
        reportView.setOnClickListener(this);
        updateText = (TextView) detailView.findViewById(R.id.textUpdate);
        relatedImagesGroup = (ViewGroup) detailView.findViewById(R.id.groupRelatedImages);
        relatedGroup = detailView.findViewById(R.id.groupRelated);
        subImagesGroup = (ViewGroup) detailView.findViewById(R.id.groupSubImages);
        subGroup = detailView.findViewById(R.id.groupSub);
        sourceGroup = (ViewGroup) detailView.findViewById(R.id.groupSource);
        relateMoreView = detailView.findViewById(R.id.viewRelateMore);
        relateMoreView.setOnClickListener(this);
        moreButton = detailView.findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        // Must run after inflation, because it looks the list up inside detailView.
        initVersionList();

        return detailView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a DetailActivity makes this cast throw ClassCastException. The
        // reference is cleared again in onDestroyView.
        activity = (DetailActivity) context;
    }

    @Override
    public void setData(final DetailBean detail) {
        super.setData(detail);
        // super.setData stores the bean either way, but the views are filled only once detailView
        // exists. bindUpdateText runs before bindSourceButtons, so for an empty source list the
        // empty-source message set later wins.
        if (detailView != null) {
            bindUpdateText(detail);   //更新
            bindSourceButtons(detail);
            bindRelated(detail);
            bindFavorites(detail);

        }
    }

    private void initVersionList() {
        versionList = (ListView) detailView.findViewById(R.id.recyclerViewVersion);
        versionAdapter = new ChapterListAdapter(getActivity());
        versionList.setAdapter(versionAdapter);
    }

    /**
     * Makes source the active one. The adapter decides through hasFullPage whether btnMore is
     * shown. The button at the source's list index is then marked selected. Buttons are added in
     * mSourceList order, so child i matches list entry i. A source missing from the list gives
     * index -1, and no button is selected.
     */
    private void bindSource(final DetailBean detail, WorkSourceBean source) {
        currentSource = source;
        versionAdapter.setData(detail.mInfo, source);
        if (versionAdapter.hasFullPage()) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        if (sourceGroup.getChildCount() > 0) {
            int index = detail.mInfo.mSourceList.indexOf(source);
            for (int i = 0; i < sourceGroup.getChildCount(); i++) {
                sourceGroup.getChildAt(i).setSelected(index == i);
            }
        }
    }

    /**
     * Looks for the source whose source_id equals the update chapter's source_id and renders the
     * formatted time, the site name and the chapter name into one HTML line, each padded with two
     * non-breaking spaces. If several sources match, the last one wins. If none match, or there is
     * no update chapter, the text is left untouched.
     */
    private void bindUpdateText(DetailBean detail) {
        if (detail.mInfo.mUpdateChapter != null) {
            for (final WorkSourceBean source : detail.mInfo.mSourceList) {
                if (detail.mInfo.mUpdateChapter.source_id.equals(source.source_id)) {
                    updateText.setMaxLines(1);
                    updateText.setText(Html.fromHtml(String.format(getString(R.string.detail_update_text),
                            TimeUtils.formatTimestamp(detail.mInfo.mUpdateChapter.update_time)+"&nbsp;&nbsp;",
                            source.mSite.site_name+"&nbsp;&nbsp;",
                            "更新"+detail.mInfo.mUpdateChapter.chapter_name)));
                }
            }
        }
    }

    /**
     * Rebuilds every source button from scratch, so repeated setData calls do not stack
     * duplicates. It then selects the source of the reading-history chapter, or the first source.
     */
    private void bindSourceButtons(final DetailBean detail) {
        WorkSourceBean selTemp = null;
        sourceGroup.removeAllViews();
        if (!detail.mInfo.mSourceList.isEmpty()) {
            for (final WorkSourceBean source : detail.mInfo.mSourceList) {
                final StateButton button = (StateButton) inflater.inflate(R.layout.include_detail_btn_source, sourceGroup, false);
                sourceGroup.addView(button);
                button.setText(source.mSite.site_name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindSource(detail, source);
                        // The event label joins the work name from the stored data field and the
                        // site name with an underscore.
                        TCAgent.onEvent(VdmApplication.instance,
                                AppContext.getString(R.string.detail_9),
                                data.mInfo.name+"_"+source.mSite.site_name);

                    }
                });
                if (detail.mInfo.mHistoryChapter != null &&
                        detail.mInfo.mHistoryChapter.source_id.equals(source.source_id)) {
                    final WorkSourceBean src = source;
                    final StateButton btn = button;
                    // getLeft() is 0 until the button has been laid out, so the scroll waits for
                    // the next global layout. The listener then removes itself so it fires only
                    // once. API 16 and later use removeOnGlobalLayoutListener, and older APIs use
                    // the earlier method name. sourceGroup's parent must be a
                    // HorizontalScrollView, or the cast throws.
                    button.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    ((HorizontalScrollView) sourceGroup.getParent()).scrollTo(btn.getLeft(), 0);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            });
                    // If several sources match the history chapter, the last match is kept.
                    selTemp = src;
                }
            }

            // Example: with sources A, B and C and history on B, B is bound. With no history
            // match, A is bound.
            bindSource(detail, selTemp != null ? selTemp : detail.mInfo.mSourceList.get(0));
        } else {
            // With no sources, the update line shows the empty-source message over up to two
            // lines, and the adapter receives a null source.
            updateText.setText(R.string.detail_empty_source);
            updateText.setMaxLines(2);
            versionAdapter.setData(detail.mInfo, null);
        }
    }

    /**
     * Fills a fixed row of four slots from the related list. The layout must provide at least four
     * child groups, each holding an image at index 0 and a text at index 1.
     */
    private void bindRelated(final DetailBean detail) {
        if (!detail.mRelateList.isEmpty()) {
            relatedGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                ViewGroup childGroup = (ViewGroup) relatedImagesGroup.getChildAt(i);
                RatioImageView imageView = (RatioImageView) childGroup.getChildAt(0);
                TextView textView = (TextView) childGroup.getChildAt(1);
                if (detail.mRelateList.size() > i) {
                    childGroup.setVisibility(View.VISIBLE);
                    textView.setText(detail.mRelateList.get(i).name);
                    ImageLoaderUtils.loadImageOrDefault(getContext(), detail.mRelateList.get(i).cover, R.mipmap.bg_image_default, imageView);

                    // A final copy of i, because the anonymous listener captures it after the loop
                    // has moved on.
                    final int index = i;
                    childGroup.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DetailActivity.startByTypeAndId(getContext(),
                                    detail.mRelateList.get(index).type,
                                    detail.mRelateList.get(index).id);
                            TCAgent.onEvent(VdmApplication.instance,
                                    AppContext.getString(R.string.detail_11),
                                    data.mInfo.name);
                        }
                    });
                } else {
                    // INVISIBLE keeps the slot's space so the row keeps its spacing. Clearing the
                    // listener stops a slot left over from an earlier bind from opening an old
                    // work.
                    childGroup.setVisibility(View.INVISIBLE);
                    childGroup.setOnClickListener(null);
                }
            }

            // Example: 2 related works shows slots 0 and 1 and hides the more link. 4 or more
            // works fills every slot and shows the link.
            if (detail.mRelateList.size() >= 4) {
                relateMoreView.setVisibility(View.VISIBLE);
            } else {
                relateMoreView.setVisibility(View.GONE);
            }
        } else {
            relatedGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Same four-slot scheme for users who favorited the work. Each shown slot gets an avatar, a
     * sex icon selected when isMen() is true, and a click that opens that user's homepage.
     */
    private void bindFavorites(DetailBean detail) {
        if (!detail.mFavList.isEmpty()) {
            subGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < 4; i++) {
                View childGroup = subImagesGroup.getChildAt(i);
                if (detail.mFavList.size() > i) {
                    childGroup.setVisibility(View.VISIBLE);
                    final UserBean user = detail.mFavList.get(i);
                    ImageView imageAvatar = (ImageView) childGroup.findViewById(R.id.imgAvatar);
                    ImageView imageSex = (ImageView) childGroup.findViewById(R.id.imgSex);
                    imageSex.setSelected(detail.mFavList.get(i).isMen());

                    ImageLoaderUtils.loadHeaderImage(getContext(), user.user_avatar, R.mipmap.bg_image_avatar_default, imageAvatar);

                    childGroup.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PersonalHomepageActivity.launch(getContext(), user.user_id);
                            TCAgent.onEvent(VdmApplication.instance,
                                    AppContext.getString(R.string.detail_13),
                                    data.mInfo.name);
                        }
                    });
                    user.setSexIcon(imageSex);
                } else {
                    childGroup.setVisibility(View.INVISIBLE);
                    childGroup.setOnClickListener(null);
                }
            }
        } else {
            subGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the latest read chapter to the adapter. It does nothing for a null chapter or before
     * the adapter exists.
     */
    public void updateChapter(WorkChapterBean workChapterBean) {
        if (workChapterBean != null) {
            if (versionAdapter != null) {
                versionAdapter.setHistoryChapter(workChapterBean);
            }
        }
    }


    @Override
    protected String getPageName() {
        return "0";
    }

    @Override
    public void onScrollOffset(int scrollOffset) {
        super.onScrollOffset(scrollOffset);
        detailView.setMinimumHeight(scrollObserver.getTotalHeight()-scrollObserver.getHeaderHeight());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    /**
     * Stores the count as a string on the work info and pushes it to the adapter. Without data, it
     * changes nothing.
     */
    public void updateCommentCount(int commentNum) {
        if (data != null) {
            data.mInfo.comment_num = String.valueOf(commentNum);
            if (versionAdapter != null) {
                versionAdapter.setCommentNum(commentNum);
            }
        }
    }

    /**
     * btnMore needs both data and a current source, and the event is logged even when no source is
     * set. The jubao view opens feedback unconditionally. The related-more link opens the related
     * list by the work's type and id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnMore:
                if (data != null) {
                    TCAgent.onEvent(VdmApplication.instance,
                            AppContext.getString(R.string.detail_10),
                            data.mInfo.name);
                    if (currentSource != null) {
                        ChapterListActivity.start(getActivity(), data.mInfo, currentSource.source_id);
                    }
                }
                break;
            case R.id.jubao:
                FeedbackActivity.start(getContext());
                break;
            case R.id.viewRelateMore:
                if (data != null) {
                    TCAgent.onEvent(VdmApplication.instance,
                            AppContext.getString(R.string.detail_12),
                            data.mInfo.name);
                   DetailRelateActivity.start(getContext(), data.mInfo.type, data.mInfo.id);
                }
                break;
        }

    }
}
