/*
 * Touch interceptor for a PopupWindow that hands every event to SearchDropPopup.onOutsideTouch,
 * which dismisses the window on a touch outside it.
 */
package com.sina.app.comic.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupTouchListener implements View.OnTouchListener {
    private final PopupWindow popupWindow;

    private PopupTouchListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * The constructor is private, so this factory is the only way in; each call makes a listener
     * for one popup.
     */
    public static View.OnTouchListener create(PopupWindow popupWindow) {
        return new PopupTouchListener(popupWindow);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return SearchDropPopup.onOutsideTouch(popupWindow, v, event);
    }
}
