/*
 * Sets up a vertical list with an optional top padding and an optional divider, then forwards the
 * list's refresh and load-more callbacks. Subclasses tune the setup by overriding usesTopPadding,
 * usesDivider and getDividerDrawable, which are read once while the views are initialized.
 */
package com.sina.app.comic.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import butterknife.BindView;

import com.sina.app.comic.control.ListDividerDecoration;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

/**
 * Base for fragments built around one vertical XRecyclerView. Pull-to-refresh is routed to
 * refreshData and load-more to loadMoreData, so subclasses only implement those two.
 */
public abstract class BaseRvFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Stays null when usesDivider returns false, since only that branch creates it.
     */
    protected ListDividerDecoration itemDecoration;
    @BindView(R.id.viewRoot)
    protected ViewGroup mViewRoot;
    @BindView(R.id.recyclerView)
    protected XRecyclerView mXRecyclerView;
    public int pageNumber;

    private void setupRecyclerView() {
        // The list view is bound as optional, so a layout without it skips the whole setup,
        // including the loading listener.
        if (mXRecyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mXRecyclerView.setLayoutManager(layoutManager);

            if (usesTopPadding()) {
                mXRecyclerView.setPaddingTop(getResources().getDimensionPixelSize(R.dimen.dimen_6dp));
            }

            mXRecyclerView.setItemAnimator(new DefaultItemAnimator());

            if (usesDivider()) {
                itemDecoration = new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL);
                itemDecoration.setFirstPadding(true);
                // With no custom drawable the decoration keeps its own default divider.
                if (getDividerDrawable()!=null){
                    itemDecoration.setDivider(getDividerDrawable());
                }
                // When top padding is used, the decoration is also told to skip its second
                // divider.
                itemDecoration.setSkipSecond(usesTopPadding());
                mXRecyclerView.addItemDecoration(itemDecoration);
            }

            // Registers this fragment, so pull-to-refresh and load-more reach onRefresh and
            // onLoadMore.
            mXRecyclerView.setLoadingListener(this);
        }
    }

    protected boolean usesTopPadding() {
        return false;
    }

    protected boolean usesDivider() {
        return true;
    }

    protected Drawable getDividerDrawable(){
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupRecyclerView();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry reloads through the same path as pull-to-refresh, ending in refreshData.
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

    protected abstract void refreshData();

    protected abstract void loadMoreData();
}
