/*
 * Owns the extra views and flags of a refreshable, paged list: WrapAdapter places the refresh
 * header, the added header views and the footer frame around the caller's adapter, and the methods
 * all read the same flags (refreshing, loadingMore, noMore, footerHidden and the two enable
 * switches). Pull-to-refresh runs in onTouchEvent, which resizes RefreshHeader from the finger's
 * movement and on release either starts a refresh or collapses it. Load-more checks come from the
 * scroll callbacks and the footer's click, both through canLoadMore, and updateFooter turns the
 * flags into the footer's visibility and state after each change.
 */
package com.sina.app.comic.widget.xRv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.comic.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is wrapped:
 * adapter position 0 is the refresh header (0 high unless pulled or refreshing), then the views
 * of addHeaderView, then the wrapped rows, and last the load-more footer. convertPosition maps a
 * wrapped row to its adapter position. Range notifications of the wrapped adapter are passed on
 * as they are, so they take adapter positions: adapter.notifyItemChanged(convertPosition(row)).
 * <p>
 * Refresh starts by pulling the list down from the top past the header height, by
 * setRefreshing(true) or by refresh(); it calls LoadingListener.onRefresh and lasts until
 * refreshComplete. Load-more starts when the list comes to rest with the footer showing (and the
 * rows do not all fit on screen), or when the footer is tapped; it calls onLoadMore and lasts
 * until loadMoreComplete or setNoMore.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * View types from 10000 up are reserved: 10000 refresh header, 10001 footer, 10002 + i the
     * i-th added header. The wrapped adapter's own types must not fall in 10000 to 10001 + number
     * of headers, or isFixedType takes its rows for fixed views.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    /**
     * Finger movement is divided by this: a 224 px pull makes the header 112 px high.
     */
    private static final float DRAG_RATE = 2f;

    /**
     * Kept in order; index i is shown at adapter position i + 1.
     */
    private final List<View> headerViews = new ArrayList<>();
    private RefreshHeader refreshHeader;
    private FrameLayout footerContainer;
    private LoadStateView footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private boolean footerHidden;
    /**
     * Last raw y of the finger, or -1 between gestures.
     */
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footerView = new LoadStateView(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through the same checks as a scroll, so it does nothing while loading
                // or refreshing, after setNoMore(true) or without a listener.
                if (canLoadMore()) startLoadMore();
            }
        });
        // The footer sits in a frame so that hiding it also takes away its height.
        footerContainer = new FrameLayout(context);
        footerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContainer.addView(footerView);
        updateFooter();
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // Collapses the header at once unless a refresh is showing; a running refresh keeps its
        // header until refreshComplete.
        if (!enabled && !refreshing) refreshHeader.reset();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // A load in progress is forgotten, so re-enabling shows the "more" state instead of
        // loading.
        if (!enabled) loadingMore = false;
        updateFooter();
    }

    /** Starts a refresh as a pull would, if pull-to-refresh is enabled. */
    public void refresh() {
        // Unlike setRefreshing(true), does nothing while a refresh runs, so onRefresh is not
        // called twice.
        if (pullRefreshEnabled && !refreshing) setRefreshing(true, true);
    }

    /** true: shows the refresh header and calls onRefresh (when pull-to-refresh is enabled). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (pullRefreshEnabled) setRefreshing(true, true);
        } else {
            refreshComplete();
        }
    }

    /** true: shows the refresh header, calling onRefresh only when notify is true. */
    public void setRefreshing(boolean refreshing, boolean notify) {
        if (!refreshing) {
            refreshComplete();
            return;
        }
        // The header opens even without a listener.
        this.refreshing = true;
        refreshHeader.showRefreshing();
        if (notify && loadingListener != null) loadingListener.onRefresh();
    }

    /** Ends a refresh; load-more is possible again (setNoMore(false)). */
    public void refreshComplete() {
        refreshing = false;
        refreshHeader.reset();
        // setNoMore(false) also clears footerHidden and loadingMore, so a refresh brings back a
        // footer hidden by setNoMore(true, true).
        setNoMore(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        setNoMore(noMore, false);
    }

    /** noMore stops load-more and shows "no more"; hideFooter hides the footer altogether. */
    public void setNoMore(boolean noMore, boolean hideFooter) {
        this.noMore = noMore;
        this.footerHidden = hideFooter;
        // Any pending load counts as finished.
        loadingMore = false;
        updateFooter();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A new header shifts every later position, so the whole list is refreshed; headers added
        // before setAdapter need no notice.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** Adapter position of row position of the wrapped adapter. */
    public int convertPosition(int position) {
        // The refresh header is always counted: with two added headers, row 0 is adapter position
        // 3.
        return position + getHeaderCount();
    }

    /** Scrolls so that the given adapter position is at the top. */
    public void moveToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    public void setPaddingTop(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    private int getHeaderCount() {
        // 1 for the refresh header, which stays in the adapter at 0 height even with
        // pull-to-refresh off.
        return 1 + headerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The previous wrapper stops observing its adapter, so that adapter's later changes no
        // longer reach this list.
        if (wrapAdapter != null) wrapAdapter.release();
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // Run here and in setLayoutManager, since either may be called first and the lookup needs
        // both.
        applySpanLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        applySpanLookup();
    }

    /** In a grid the refresh header, the headers and the footer take a whole row. */
    private void applySpanLookup() {
        if (wrapAdapter == null || !(getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
        // A lookup set by an earlier call is unwrapped, so repeated calls replace the wrapper
        // instead of nesting wrappers; inner is the caller's lookup or the grid's default.
        final GridLayoutManager.SpanSizeLookup inner = current instanceof FullSpanLookup ? ((FullSpanLookup) current).inner : current;
        grid.setSpanSizeLookup(new FullSpanLookup(inner) {
            @Override
            public int getSpanSize(int position) {
                // Wrapped rows ask the caller's lookup with their row position; everything else
                // takes the full span count. With one added header, adapter position 4 asks for
                // row 2.
                return wrapAdapter.isWrappedRow(position) ? inner.getSpanSize(position - getHeaderCount()) : grid.getSpanCount();
            }
        });
    }

    private abstract static class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        final GridLayoutManager.SpanSizeLookup inner;

        FullSpanLookup(GridLayoutManager.SpanSizeLookup inner) {
            this.inner = inner;
        }
    }

    private void updateFooter() {
        // GONE inside a WRAP_CONTENT frame leaves the footer position with no height, while the
        // adapter still counts it.
        footerView.setVisibility(loadingMoreEnabled && !footerHidden ? View.VISIBLE : View.GONE);
        // noMore outranks loadingMore; with neither set the footer shows "more".
        footerView.setState(noMore ? LoadStateView.STATE_NO_MORE
                : loadingMore ? LoadStateView.STATE_LOADING : LoadStateView.STATE_HAS_MORE, null);
    }

    private boolean canLoadMore() {
        // All must hold; a running refresh also blocks load-more.
        return loadingListener != null && wrapAdapter != null && loadingMoreEnabled && !footerHidden
                && !loadingMore && !noMore && !refreshing;
    }

    private void startLoadMore() {
        // Flag and footer are set before onLoadMore, so a listener that finishes at once with
        // loadMoreComplete or setNoMore leaves its own state in place.
        loadingMore = true;
        updateFooter();
        loadingListener.onLoadMore();
    }

    private void checkLoadMore() {
        LayoutManager layoutManager = getLayoutManager();
        if (!canLoadMore() || layoutManager == null) return;
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            // Also covers GridLayoutManager, a subclass.
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            last = -1;
            // One last position per span; the largest counts.
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        } else {
            // Other layout managers never load more from scrolling; the footer tap still works.
            return;
        }
        // Loads when the footer, the last adapter position, is on screen and not every item fits:
        // with 30 items and 9 children showing position 29 it loads, with 6 items all on screen it
        // does not.
        if (layoutManager.getChildCount() > 0 && last >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) checkLoadMore();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Scrolls made by code (scrollBy, scrollToPosition) end without a state change.
        if (dy > 0 && getScrollState() == SCROLL_STATE_IDLE) checkLoadMore();
    }

    private boolean isOnTop() {
        // The header view has this list as parent only while position 0 is laid out, which stands
        // for the list being at its top.
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down starts the count here, giving a delta of 0.
                if (lastY == -1) lastY = ev.getRawY();
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    // Upward moves shrink an open header; onMove ignores them while the header is
                    // closed.
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // While the header is pulled out the list itself does not scroll.
                    if (refreshHeader.getVisibleHeight() > 0) return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && refreshHeader.getVisibleHeight() > 0) {
                    // Only an up past the threshold refreshes; a cancel, or an up short of it,
                    // collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshHeader.isReleaseToRefresh()) {
                        setRefreshing(true, true);
                    } else {
                        refreshHeader.reset();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Header whose height follows the pull; it stays open at full height while refreshing. */
    private static class RefreshHeader extends LinearLayout {
        /**
         * 56 dp: both the pull needed to refresh and the height held while refreshing.
         */
        private final int refreshHeight;
        private final AVLoadingIndicatorView progressView;
        private final TextView textView;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            // Starts 0 high; the height in these params is the header's visible height.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            progressView = new AVLoadingIndicatorView(context);
            progressView.setDefSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
            addView(progressView);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // A sixth of 56 dp, about 9 dp, between spinner and text.
            textView.setPadding(refreshHeight / 6, 0, 0, 0);
            addView(textView);
            reset();
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Clamped at 0, so pushing up past closed leaves it closed.
            params.height = Math.max(0, height);
            setLayoutParams(params);
        }

        boolean isReleaseToRefresh() {
            return getVisibleHeight() >= refreshHeight;
        }

        void onMove(float delta) {
            // From closed the header only opens on a downward pull: at 0 height a delta of -10
            // changes nothing, +10 opens it to 10.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                progressView.setVisibility(View.GONE);
                // The hint switches from pull to release once the height reaches refreshHeight.
                textView.setText(isReleaseToRefresh() ? R.string.refresh_release : R.string.refresh_pull);
            }
        }

        void showRefreshing() {
            setVisibleHeight(refreshHeight);
            progressView.setVisibility(View.VISIBLE);
            textView.setText(R.string.refresh_loading);
        }

        void reset() {
            setVisibleHeight(0);
            progressView.setVisibility(View.GONE);
            textView.setText(R.string.refresh_pull);
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // Each fixed view exists once and belongs to this holder, so the holder is kept out of
            // the recycle pool.
            setIsRecyclable(false);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // A null adapter gives only the fixed positions.
            if (adapter != null) adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            if (adapter != null) adapter.unregisterAdapterDataObserver(observer);
        }

        boolean isWrappedRow(int position) {
            // Between the headers and the footer: with one added header and 5 rows, itemCount is 8
            // and rows are positions 2 to 6.
            return position >= getHeaderCount() && position < getItemCount() - 1;
        }

        private boolean isFixedType(int viewType) {
            // Refresh header, footer and every added header: with 2 headers, types 10000 to 10003.
            return viewType >= TYPE_REFRESH_HEADER && viewType < TYPE_HEADER_BASE + headerViews.size();
        }

        @Override
        public int getItemCount() {
            // Refresh header, added headers, rows and footer; a null or empty adapter with no
            // added headers still gives 2 positions.
            return getHeaderCount() + (adapter == null ? 0 : adapter.getItemCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            // Position 1 is the first added header, type 10002.
            if (position < getHeaderCount()) return TYPE_HEADER_BASE + position - 1;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            // Reached only when there are rows, so adapter is not null here.
            return adapter.getItemViewType(position - getHeaderCount());
        }

        @Override
        public long getItemId(int position) {
            return isWrappedRow(position) ? adapter.getItemId(position - getHeaderCount()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) return new FixedViewHolder(refreshHeader);
            if (viewType == TYPE_FOOTER) return new FixedViewHolder(footerContainer);
            // The type minus 10002 is the header's index.
            if (isFixedType(viewType)) return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isWrappedRow(position)) adapter.onBindViewHolder(holder, position - getHeaderCount());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isWrappedRow(position)) adapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (adapter != null) adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (adapter != null) adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isFixedType(holder.getItemViewType())) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // In a staggered grid, fixed views span every column.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                // Only holders the wrapped adapter created are passed to it.
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isFixedType(holder.getItemViewType())) adapter.onViewDetachedFromWindow(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!isFixedType(holder.getItemViewType())) adapter.onViewRecycled(holder);
        }
    }
}
