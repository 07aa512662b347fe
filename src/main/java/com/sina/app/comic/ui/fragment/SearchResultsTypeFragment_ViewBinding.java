/*
 * Connects the fragment's layout to its fields and sends clicks on five views to the fragment's
 * onClick, then undoes both in unbind. The constructor looks up every view by id; the lookup fails
 * if a view is absent or of the wrong type. For each clickable view it also keeps its own
 * reference, because unbind nulls the fragment's fields before it removes the listeners. The
 * parent binding runs first in both the constructor and unbind.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class SearchResultsTypeFragment_ViewBinding<T extends SearchResultsTypeFragment> extends
        BaseFragment_ViewBinding<T> {
    /**
     * Separate references to the five clickable views, so their listeners can still be removed
     * after the target's fields are set to null.
     */
    private View viewRelSearchInfo;
    private View viewTextNovelMore;
    private View viewTextAnimationMore;
    private View viewTextComicMore;
    private View viewRelSearchUser;

    public SearchResultsTypeFragment_ViewBinding(final T target, View source) {
        // The parent binding runs first, so the base fragment's views are bound before this
        // fragment's own.
        super(target, source);

        View view;
        target.mComicRecyclerView = Utils.findRequiredViewAsType(source, R.id.comicRecyclerView, "field 'mComicRecyclerView'", RecyclerView.class);
        target.llComic = Utils.findRequiredViewAsType(source, R.id.llComic, "field 'llComic'", LinearLayout.class);
        target.mAnimationRecyclerView = Utils.findRequiredViewAsType(source, R.id.animationRecyclerView, "field 'mAnimationRecyclerView'", RecyclerView.class);
        target.llAnimation = Utils.findRequiredViewAsType(source, R.id.llAnimation, "field 'llAnimation'", LinearLayout.class);
        target.mNovelRecyclerView = Utils.findRequiredViewAsType(source, R.id.novelRecyclerView, "field 'mNovelRecyclerView'", RecyclerView.class);
        target.llNovel = Utils.findRequiredViewAsType(source, R.id.llNovel, "field 'llNovel'", LinearLayout.class);
        // A single lookup serves both the field and the click listener. The description string
        // names the field and method in the error raised if the view cannot be found or cast.
        view = Utils.findRequiredView(source, R.id.textComicMore, "field 'mTextComicMore' and method 'onClick'");
        target.mTextComicMore = Utils.castView(view, R.id.textComicMore, "field 'mTextComicMore'", TextView.class);
        viewTextComicMore = view;
        // DebouncingOnClickListener drops taps that arrive before the previous tap's handling
        // resets it, so a quick double tap does not launch two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.textAnimationMore, "field 'mTextAnimationMore' and method 'onClick'");
        target.mTextAnimationMore = Utils.castView(view, R.id.textAnimationMore, "field 'mTextAnimationMore'", TextView.class);
        viewTextAnimationMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The empty view and the scroll view are fields only, with no click handling.
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'mEmptyView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.textNovelMore, "field 'mTextNovelMore' and method 'onClick'");
        target.mTextNovelMore = Utils.castView(view, R.id.textNovelMore, "field 'mTextNovelMore'", TextView.class);
        viewTextNovelMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relSearchUser, "field 'relSearchUser' and method 'onClick'");
        target.relSearchUser = Utils.castView(view, R.id.relSearchUser, "field 'relSearchUser'", LinearLayout.class);
        viewRelSearchUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.relSearchInfo, "field 'relSearchInfo' and method 'onClick'");
        target.relSearchInfo = Utils.castView(view, R.id.relSearchInfo, "field 'relSearchInfo'", LinearLayout.class);
        viewRelSearchInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.search_scrollview, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind() so the fields below can still be cleared
        // afterwards.
        SearchResultsTypeFragment target = (SearchResultsTypeFragment) this.target;
        super.unbind();

        // Nulls every bound field, which releases the views when the fragment's view is destroyed.
        target.mComicRecyclerView = null;
        target.llComic = null;
        target.mAnimationRecyclerView = null;
        target.llAnimation = null;
        target.mNovelRecyclerView = null;
        target.llNovel = null;
        target.mTextComicMore = null;
        target.mTextAnimationMore = null;
        target.mEmptyView = null;
        target.mTextNovelMore = null;
        target.relSearchUser = null;
        target.relSearchInfo = null;
        target.mScrollView = null;

        // Listeners are removed through the saved references, so no click on a released view can
        // reach the fragment.
        viewTextComicMore.setOnClickListener(null);
        viewTextComicMore = null;
        viewTextAnimationMore.setOnClickListener(null);
        viewTextAnimationMore = null;
        viewTextNovelMore.setOnClickListener(null);
        viewTextNovelMore = null;
        viewRelSearchUser.setOnClickListener(null);
        viewRelSearchUser = null;
        viewRelSearchInfo.setOnClickListener(null);
        viewRelSearchInfo = null;
    }
}
