/*
 * Base fragment that shows a RecyclerView inside a host activity implementing ScrollObserver and
 * reports its scrolling back to that host. The subclass adapter from createAdapter is wrapped in
 * WrapperAdapter, which adds a spacer row at position 0 sized to the host's header height and one
 * footer row at the end. onAttach must run first, because initData, onScrollOffset and header
 * binding all read the activity field. The state setters change loadState, emptyType or message
 * and then rebind the last position. When scrolling settles with the load-more footer laid out,
 * bindFooter calls loadMore while more items are available.
 */
package com.sina.app.comic.base.observable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.app.comic.control.TaggedDividerDecoration;
import com.sina.app.comic.utils.ViewUtils;
import com.sina.app.comic.view.EmptyLayoutView;
import com.sina.app.comic.view.observable.ObserverLinearLayoutManager;
import com.sina.app.comic.widget.xRv.LoadStateView;
import com.vdm.app.comic.R;

import java.io.Serializable;

public abstract class ObservableRecyclerFragment<T extends Serializable>
        extends ObservableFragment<T>
        implements EmptyLayoutView.RetryListener {
    /**
     * View types for the spacer row and the two footer kinds. The wrapped adapter must use other
     * view types, because getItemViewType passes its values through and onCreateViewHolder would
     * then build a spacer or footer for its rows.
     */
    protected static final int TYPE_HEADER = 355;
    protected static final int TYPE_HAS_MORE_FOOTER = 354;
    protected static final int TYPE_NO_MORE_FOOTER = 353;
    /**
     * Host set in onAttach and cleared in releaseActivity; it supplies getMaxScrollY for the
     * bottom margin and getHeaderHeight for the spacer row.
     */
    public ScrollObserver activity;
    public RecyclerView recyclerView;
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Set to a WrapperAdapter in initData, so getItemCount() - 1 is the footer position used by
     * every notifyItemChanged call below.
     */
    protected RecyclerView.Adapter adapter;
    // footer state passed to LoadStateView; 1 means more items can be loaded
    private int loadState = LoadStateView.STATE_NO_MORE;
    private String message;
    /**
     * Passed to EmptyLayoutView.showState: showEmpty sets 1, showError sets 2 and onRetry resets
     * it to 0.
     */
    private int emptyType = 0;
    protected int headerOffset = 0;

    private ObserverLinearLayoutManager layoutManager;

    @Override
    protected void initData() {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // extend the list below the bottom edge by the maximum scroll distance
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, -activity.getMaxScrollY());
        recyclerView.setLayoutParams(layoutParams);
        // A subclass whose createItemDecoration returns null gets the default
        // TaggedDividerDecoration.
        itemDecoration = createItemDecoration();
        if (itemDecoration == null) {
            itemDecoration = new TaggedDividerDecoration(getActivity());
        }
        recyclerView.addItemDecoration(itemDecoration);
        // The manager receives this fragment and getOrientation(); it is kept in a field so
        // onScrollOffset can call refreshBottomMargin.
        layoutManager = new ObserverLinearLayoutManager(this, getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        // createAdapter may return null; the wrapper then holds only the spacer and the footer.
        adapter = new WrapperAdapter(createAdapter());
        recyclerView.setAdapter(adapter);
        recyclerView.setClipToPadding(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // A state change is reported with a zero delta and the current scroll state.
                notifyScroll(0, recyclerView.getScrollState());
                // 当滑动到末尾的时候，主动获取footer
                if (newState == 0 && adapter.getItemCount() > 0) {
                    // newState 0 is RecyclerView.SCROLL_STATE_IDLE. findViewByPosition gives null
                    // unless the footer is laid out, so loading starts only once the list has been
                    // scrolled to its end.
                    View view = recyclerView.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
                    // With no content rows the footer is an EmptyLayoutView, so the type check
                    // limits this to the load-more footer.
                    if (view != null && view instanceof LoadStateView) {
                        bindFooter((LoadStateView) view);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the vertical delta is forwarded, together with the current scroll state.
                notifyScroll(dy, ObservableRecyclerFragment.this.recyclerView.getScrollState());
            }
        });
    }

    @Override
    public void stopScroll() {
        recyclerView.stopScroll();
    }

    @Override
    public int getPageIndex() {
        // Example: with the spacer's top at -120 and a top padding of 0, this returns 120, the
        // distance the spacer has scrolled up.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Position 0 is the spacer row; once it is recycled off screen, Integer.MAX_VALUE stands
        // for having scrolled past the whole header.
        if (linearLayoutManager.findViewByPosition(0) != null) {
            // headerView 的getTop 为负数，需要取反
            return -linearLayoutManager.findViewByPosition(0).getTop() + recyclerView.getPaddingTop();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_observer_recycler;
    }

    @Override
    public void scrollToOffset(int position) {
        // Guards against calls before initData. It places the spacer row at the given pixel offset
        // from the top, so -120 restores a scroll of 120.
        if (recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment can only attach to a context implementing ScrollObserver; any other host
        // throws at once.
        if (context instanceof ScrollObserver) {
            activity = (ScrollObserver) context;
        } else {
            throw new RuntimeException("Activity should be ObserverActivity");
        }
    }

    /**
     * By default there are no content rows, which leaves the spacer and an EmptyLayoutView footer.
     */
    public RecyclerView.Adapter createAdapter() {
        return null;
    }

    /**
     * Called when the footer is visible after scrolling stops;
     * starts loading the next page if more items can be loaded.
     */
    public void bindFooter(LoadStateView view) {
        // Only the footer view is switched to loading. loadState keeps its value until setHasMore,
        // startLoadMore or another caller changes it.
        if (loadState == LoadStateView.STATE_HAS_MORE) {
            view.setState(LoadStateView.STATE_LOADING, null);
            loadMore();
        }
    }

    public abstract void loadMore();

    public abstract void loadData();

    /**
     * Background of the spacer row; 0 is a fully transparent color int.
     */
    public int getEmptyBackgroundColor() {
        return 0;
    }

    public void startLoadMore() {
        // Re-arms loading and rebinds the footer so it shows the has-more state.
        loadState = LoadStateView.STATE_HAS_MORE;
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /**
     * Passed to ObserverLinearLayoutManager in initData.
     */
    public int getOrientation() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onScrollOffset(int position) {
        // Resizes the spacer row to the new offset, then re-applies the negative bottom margin
        // from the current getMaxScrollY and lets the layout manager refresh its own margin.
        View headerView = recyclerView.getLayoutManager().findViewByPosition(0);
        if (headerView != null) {
            ViewUtils.setHeight(headerView, position);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, -activity.getMaxScrollY());
        recyclerView.setLayoutParams(layoutParams);
        layoutManager.refreshBottomMargin();
    }

    @Override
    public void releaseActivity() {
        super.releaseActivity();
        // After release, any code that reads activity needs a new onAttach first.
        activity = null;
    }

    public void showEmpty(String message) {
        // The message shows only while the footer is an EmptyLayoutView, which happens when the
        // content adapter has no rows.
        this.message = message;
        emptyType = 1;
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    public void showError(String message) {
        this.message = message;
        emptyType = 2;
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    public void setHasMore(boolean hasMore) {
        // Rebinding the last position makes a LoadStateView footer pick up the new state.
        if (!hasMore) {
            loadState = LoadStateView.STATE_NO_MORE;
        } else {
            loadState = LoadStateView.STATE_HAS_MORE;
        }
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }


    @Override
    public void onRetry() {
        // emptyType is cleared first, so the footer's next bind shows state 0 while loadData runs.
        emptyType = 0;
        loadData();
    }

    /**
     * One holder type serves the spacer and both footers; only the item view tells them apart.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts one spacer row before and one footer row after the rows of the wrapped adapter, which
     * shifts each content position by one.
     */
    class WrapperAdapter extends RecyclerView.Adapter {

        private RecyclerView.Adapter wrapped;

        public WrapperAdapter(RecyclerView.Adapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public int getItemCount() {
            // Example: 5 content rows give 7 positions, with 0 the spacer, 1 to 5 the content and
            // 6 the footer.
            return wrapped == null ? 2 : wrapped.getItemCount() + 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_HEADER: {
                    // -1 is MATCH_PARENT; the height is read again from the host on each bind.
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams
                            (-1, activity.getHeaderHeight());
                    holder.itemView.setLayoutParams(params);
                    holder.itemView.setTag(0);
                    holder.itemView.setBackgroundColor(getEmptyBackgroundColor());
                    break;
                }
                case TYPE_NO_MORE_FOOTER:
                    ((EmptyLayoutView) holder.itemView).showState(emptyType, message);
                    ((EmptyLayoutView) holder.itemView).setOnReTryListener(ObservableRecyclerFragment.this);
                    holder.itemView.setTag(0);
                    break;
                case TYPE_HAS_MORE_FOOTER:
                    ((LoadStateView) holder.itemView).setState(loadState, null);
                    holder.itemView.setTag(0);
                    break;
                default:
                    // Position 3 in this adapter is position 2 in the wrapped one.
                    wrapped.onBindViewHolder(holder, position - 1);
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                // Example: no content rows give 2 positions and an EmptyLayoutView footer at 1,
                // while 3 content rows give 5 positions and a LoadStateView footer at 4.
                return getItemCount() > 2 ? TYPE_HAS_MORE_FOOTER : TYPE_NO_MORE_FOOTER;
            } else {
                return wrapped.getItemViewType(position - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case TYPE_HEADER: {
                    // A bare View; its size comes from the layout params set on bind.
                    holder = new FooterViewHolder(new View(ObservableRecyclerFragment.this.getContext()));
                    break;
                }
                case TYPE_HAS_MORE_FOOTER: {
                    holder = new FooterViewHolder(new LoadStateView(ObservableRecyclerFragment.this.getContext()));
                    break;
                }
                case TYPE_NO_MORE_FOOTER: {
                    holder = new FooterViewHolder(new EmptyLayoutView(ObservableRecyclerFragment.this.getContext()));
                    break;
                }
                default:
                    holder = wrapped.onCreateViewHolder(parent, viewType);
                    break;
            }
            return holder;
        }
    }
}
