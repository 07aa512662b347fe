/*
 * Base fragment that places its content inside an ObservableScrollView and reports scrolling to
 * the shared scrollObserver. A spacer view at the top of the content takes the observer's header
 * height, and the content column keeps at least the observer's total height. initData sets both
 * values and onScrollOffset applies them again when the offset changes. The view from
 * createHeaderView is appended below the spacer, and scroll callbacks go straight to notifyScroll.
 */
package com.sina.app.comic.base.observable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.comic.utils.ViewUtils;
import com.sina.app.comic.view.observable.ObservableScrollView;
import com.vdm.app.comic.R;

import java.io.Serializable;

public abstract class ObservableScrollFragment<T extends Serializable>
        extends ObservableFragment<T> {

    private View headerHolder;
    protected LinearLayout content;
    private ObservableScrollView scrollView;

    @Override
    protected void initData() {
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        content = (LinearLayout) rootView.findViewById(R.id.groupContent);
        headerHolder = rootView.findViewById(R.id.viewHeaderHolder);
        // The spacer starts at the header height, so the content begins below the host's header.
        headerHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollObserver.getHeaderHeight()));
        content.setMinimumHeight(scrollObserver.getTotalHeight());

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View scrollView, int x, int y) {
                // The listener's x and y are passed on unchanged.
                notifyScroll(x, y);
            }
        });

        content.addView(createHeaderView(content));
    }

    @Override
    public void stopScroll() {
        scrollView.stopScroll();
    }

    @Override
    public int getPageIndex() {
        // Reports 0 until initData has found the scroll view.
        return scrollView == null ? 0 : scrollView.getScrollY();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_observer_scroll;
    }

    public View createHeaderView(ViewGroup container) {
        return null;
    }

    @Override
    public void scrollToOffset(int position) {
        // The offset is negated, so -200 scrolls the view to y 200.
        scrollView.scrollTo(0, -position);
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onScrollOffset(int position) {
        content.setMinimumHeight(scrollObserver.getTotalHeight());
        // The spacer's height follows the new offset.
        ViewUtils.setHeight(headerHolder, position);
    }
}
