/*
 * Base for pager pages that report their scrolling to the hosting activity and can be moved to
 * match the shared header. The host must implement ScrollObserver, checked in onAttach; scroll
 * events go to it only from the page the user can see. The page's data is kept across recreation
 * in the saved state and replayed through setData when the view is created.
 */
package com.sina.app.comic.base.observable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.ui.fragment.DetailCommentFragment;
import com.sina.app.comic.utils.LogUtils;

import java.io.Serializable;

public abstract class ObservableFragment<T extends Serializable> extends BaseFragment {
    /**
     * Set in onAttach and cleared in releaseActivity.
     */
    protected ScrollObserver scrollObserver;
    protected T data;

    public abstract void stopScroll();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Restored data, or data handed over before the view existed, goes through setData so that
        // overriding subclasses can build from it. With no data setData is not called.
        if (savedInstanceState != null) {
            this.data = (T) savedInstanceState.getSerializable("DATA");
        }
        if (this.data != null) {
            setData(this.data);
        }
        return v;
    }

    public abstract int getPageIndex();

    public abstract void scrollToOffset(int i);

    public void notifyScroll(int dy, int type) {
        // Only the visible page forwards its scroll, so hidden pages do not move the shared
        // header.
        if (getUserVisibleHint()) {
            this.scrollObserver.onScrollChanged(getPageIndex(), dy, type);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails at attach time with a RuntimeException.
        if (context instanceof ScrollObserver) {
            this.scrollObserver = (ScrollObserver) context;
            return;
        }
        throw new RuntimeException("Activity should be ObserverActivity");
    }

    /**
     * Stores the value so it is available when the view is created and when state is saved.
     */
    public void setData(T data) {
        this.data = data;
    }

    public abstract void onScrollOffset(int i);

    public void syncScroll(int y, int max) {
        if (this instanceof DetailCommentFragment) {
            LogUtils.log("Jordan", "syncScroll: " + y + "  " + max + " " + getPageIndex() + " " + y);
        }
        // When the condition holds, the page is moved to the negated header scroll; for example y
        // 200 gives scrollToOffset(-200).
        if (y < max || getPageIndex() < y) {
            scrollToOffset(-y);
        }
    }

    @Override
    public void releaseActivity() {
        super.releaseActivity();
        this.scrollObserver = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "DATA" key that onCreateView reads back, which is why the type
        // bound requires Serializable.
        outState.putSerializable("DATA", this.data);
        super.onSaveInstanceState(outState);
    }
}
