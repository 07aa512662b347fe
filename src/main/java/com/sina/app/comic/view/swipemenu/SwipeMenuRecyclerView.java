/*
 * List view that keeps at most one row's swipe menu open and routes touches between list scrolling
 * and row swiping. Handlers set on it are wrapped in fixed proxies that setAdapter installs into a
 * SwipeMenuAdapter. Because of this, the creator and click listener may be set before or after the
 * adapter. On touch down it finds the row under the finger. If another row's menu is open, it
 * closes that menu and consumes the touch; otherwise it remembers the touched row's swipe layout.
 * While moving, resolveIntercept hands mostly-horizontal drags to the row and also tells the
 * parent whether it may steal the gesture.
 */
package com.sina.app.comic.view.swipemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sina.app.comic.widget.xRv.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuRecyclerView extends XRecyclerView {

    /**
     * Coordinates of the last down event; resolveIntercept measures drag distance from these.
     */
    private int downX;
    private int downY;

    private boolean swipeEnabled = true;

    /**
     * Adapter position and layout of the row whose menu may be open, recorded on touch down and
     * cleared only when a menu is closed here.
     */
    protected int openPosition = RecyclerView.NO_POSITION;
    protected SwipeMenuLayout openMenuLayout;
    protected ViewConfiguration viewConfiguration;

    private SwipeMenuCreator menuCreator;
    private MenuItemClickListener menuItemClickListener;


    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewConfiguration = ViewConfiguration.get(getContext());
    }

    /**
     * Stays installed in the adapter and reads menuCreator on every call, so a later
     * setSwipeMenuCreator takes effect without calling setAdapter again.
     */
    private SwipeMenuCreator creatorProxy = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, int viewType) {
            if (menuCreator != null) {
                menuCreator.onCreateMenu(swipeLeftMenu, viewType);
            }
        }
    };

    private MenuItemClickListener itemClickProxy = new MenuItemClickListener() {

        @Override
        public void onMenuItemClick(CloseableMenu closeable, int position) {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(closeable, position);
            }
        }
    };

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter type gets no menu hooks and works as a plain list.
        if (adapter instanceof SwipeMenuAdapter) {
            SwipeMenuAdapter javaAdapter = (SwipeMenuAdapter) adapter;
            javaAdapter.setSwipeMenuCreator(creatorProxy);
            javaAdapter.setSwipeMenuItemClickListener(itemClickProxy);
        }
        super.setAdapter(adapter);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setSwipeMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (!swipeEnabled) {
            return intercept;
        }
        // Multi-pointer events are always intercepted.
        if (ev.getPointerCount() > 1)
            return true;

        final int action = ev.getAction();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                int position = getChildAdapterPosition(findChildViewUnder((float) x, (float) y));
                boolean menuClosed = false;
                // Only a menu on a different row is closed, so touching the open row lets its
                // buttons or swipe handle the touch.
                if (position != openPosition && openMenuLayout != null) {
                    if (openMenuLayout.isMenuOpen()) {
                        openMenuLayout.close();
                        menuClosed = true;
                    }
                }
                if (menuClosed) {
                    openMenuLayout = null;
                    openPosition = RecyclerView.NO_POSITION;
                    // Consuming the down event means this tap only closes the menu and does not
                    // also click the row below.
                    return true;
                }
                RecyclerView.ViewHolder vh = findViewHolderForAdapterPosition(position);
                if (vh != null) {
                    View itemView = vh.itemView;
                    // The swipe layout may wrap the item or sit inside it, so the item's view tree
                    // is searched.
                    itemView = findSwipeMenuLayout(itemView);
                    if (itemView != null && itemView instanceof SwipeMenuLayout) {
                        openPosition = position;
                        openMenuLayout = (SwipeMenuLayout) itemView;
                    }
                }
                // Returning false on down lets the row receive the gesture first.
                return false;
            case MotionEvent.ACTION_MOVE:
                intercept = resolveIntercept(x, y, intercept);
                ViewParent parentView = getParent();
                if (parentView != null) {
                    // Asks the parent not to intercept while this list is not intercepting, so the
                    // row's swipe is not taken over by an outer scroller.
                    parentView.requestDisallowInterceptTouchEvent(!intercept);
                }
                break;
            case MotionEvent.ACTION_UP:
                intercept = resolveIntercept(x, y, intercept);
                break;
            case MotionEvent.ACTION_CANCEL:
                intercept = resolveIntercept(x, y, intercept);
                break;
        }
        return intercept;
    }

    /**
     * A horizontal drag beyond touch slop is left to the row, and a move within slop on both axes
     * is not treated as a drag. Otherwise the list's own decision is kept. With slop 8 and down at
     * (100,200), a move to (80,205) gives disX 20, so the row swipes; a move to (102,230) gives
     * disX 2 and disY -30, so normal scrolling decides.
     */
    private boolean resolveIntercept(int x, int y, boolean doIntercept) {
        int disX = downX - x;
        int disY = downY - y;
        if (Math.abs(disX) > viewConfiguration.getScaledTouchSlop()) {
            doIntercept = false;
        }
        if (Math.abs(disY) < viewConfiguration.getScaledTouchSlop() && Math.abs(disX) < viewConfiguration.getScaledTouchSlop()) {
            doIntercept = false;
        }
        return doIntercept;
    }

    /**
     * Breadth-first search of the view tree for the first SwipeMenuLayout. If none is found it
     * returns the starting view, so callers must check the type.
     */
    private View findSwipeMenuLayout(View view) {
        if (view instanceof SwipeMenuLayout) {
            return view;
        }
        List<View> views = new ArrayList<>();
        views.add(view);
        while (!views.isEmpty()) {
            View popedView = views.remove(0);
            if (popedView instanceof ViewGroup) {
                if (popedView instanceof SwipeMenuLayout) {
                    return popedView;
                } else {
                    ViewGroup popedViewGroup = (ViewGroup) popedView;
                    for (int i = 0; i < popedViewGroup.getChildCount(); i++) {
                        View childView = popedViewGroup.getChildAt(i);
                        views.add(childView);
                    }
                }
            }
        }
        return view;
    }

}
