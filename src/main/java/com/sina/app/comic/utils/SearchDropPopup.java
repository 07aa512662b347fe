/*
 * Shows search suggestions as a drop-down list in a PopupWindow just below an anchor view.
 * showResults inflates the layout and builds the window and RecyclerView on its first call, binds
 * the list it is given to a SearchDropAdapter, and on later calls only notifies that adapter
 * before placing the popup centred under the anchor. Outside touches reach onOutsideTouch through
 * PopupTouchListener, which dismisses the window.
 */
package com.sina.app.comic.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sina.app.comic.net.bean.search.SearchPopBean;
import com.sina.app.comic.ui.adapter.SearchDropAdapter;
import com.vdm.app.comic.R;

import java.util.List;

public class SearchDropPopup {
    private PopupWindow popupWindow;
    private View popupView;
    private Context context;
    private View anchorView;
    private SearchDropAdapter adapter;
    private RecyclerView recyclerView;

    public SearchDropPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    private void initPopup(View contentView) {

        // The window is built only once; later calls keep the first one even when given another
        // view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            preparePopup(popupWindow);
        }

    }

    // attaches touch listener to handle outside touches
    private void preparePopup(PopupWindow popupWindow) {
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(PopupTouchListener.create(popupWindow));
        // PopupWindow needs a background drawable for outside touches to be handled on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 点击弹窗外的地方，弹窗消失
     */
    static boolean onOutsideTouch(PopupWindow popupWindow, View view, MotionEvent event) {
        // Only ACTION_OUTSIDE is consumed; other events return false, so the popup's own views
        // still receive them.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 显示搜索框中的下拉列表
     */
    public void showPopup() {
        // Does nothing until showResults has created the window and its view.
        if (anchorView != null && popupWindow != null && popupView != null) {
            // Measuring with UNSPECIFIED gives the content's natural width, which is needed to
            // centre it: with the anchor at x=100 and 400 wide and a popup 200 wide, x = 100 + 200
            // - 100 = 200, and y sits 2 px below the anchor's bottom.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int measuredWidth = popupView.getMeasuredWidth();
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - measuredWidth / 2, location[1]+anchorView.getHeight()+2);
        }
    }

    public void showResults(List<SearchPopBean> results) {
        if (context != null && anchorView != null && results != null) {
            if (popupView == null)  {
                popupView = LayoutInflater.from(context).inflate(R.layout.activity_search_pop, null);
                initPopup(popupView);
            }

            if (recyclerView == null) {
                recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                // vertical orientation
                mLayoutManager.setOrientation(1);
                recyclerView.setLayoutManager(mLayoutManager);
            }

            if (adapter == null) {
                adapter = new SearchDropAdapter(context, results);
                recyclerView.setAdapter(adapter);
            } else {
                // Later result lists are not rebound; only the list passed on the first call is
                // redrawn, so callers change that list in place, for example through getAdapter,
                // before calling again.
                adapter.notifyDataSetChanged();
            }

            showPopup();


        }
    }

    /**
     * Null until showResults has run once.
     */
    public SearchDropAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        return null;
    }

    /**
     * Does nothing if the popup has not been created yet.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
