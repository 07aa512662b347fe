/*
 * Shows, hides and queries the soft keyboard through the system InputMethodManager; each method
 * fetches the service from the activity, context or view it is given.
 */
package com.sina.app.comic.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘处理工具类
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class InputMethodUtils {

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboard(Activity activity) {
        boolean success = false;
        // Without a focused view there is no window token to hide against, so false is returned.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            success = imm.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0);
        }
        return success;
    }

    /**
     * @param context 上下文
     * @return 当前输入法是否被激活
     */
    public static boolean isKeyboardActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // isActive() with no view argument reports whether any view is the current input target,
        // not whether the keyboard is visible.
        return imm.isActive();
    }


    /**
     * 主动弹出键盘
     */
    public static boolean showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideKeyboard.
        return imm.showSoftInput(view,InputMethodManager.SHOW_FORCED);
    }
}
