package com.sina.app.comic.base;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

/**
 * Base for screens built around one vertical XRecyclerView (R.id.recyclerView). The list is set
 * up before initData; pull-to-refresh is routed to refreshData and load-more to loadMoreData.
 */
public abstract class BaseRvActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    protected XRecyclerView mXRecyclerView;

    @Override
    void onViewsBound() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        if (hasPaddingTop()) {
            mXRecyclerView.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.dimen_6dp));
        }
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (hasDivider()) {
            ListDividerDecoration itemDecoration = new ListDividerDecoration(this, LinearLayoutManager.VERTICAL);
            itemDecoration.setFirstPadding(true);
            itemDecoration.setSkipSecond(hasPaddingTop());
            mXRecyclerView.addItemDecoration(itemDecoration);
        }
        mXRecyclerView.setLoadingListener(this);
    }

    protected boolean hasDivider() {
        return true;
    }

    protected boolean hasPaddingTop() {
        return false;
    }

    /** Ends the pull-to-refresh state. */
    protected void completeRefresh() {
        mXRecyclerView.refreshComplete();
    }

    @Override
    public void onRetry() {
        // Retry reloads through the same path as a refresh, as in BaseRvFragment.
        super.onRetry();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }

    /** Loads the first page. */
    protected abstract void refreshData();

    protected abstract void loadMoreData();
}
