package com.sina.app.comic.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Status bar modes. apply(activity, true) lets the layout draw under a transparent status bar
 * (API 19+); setColor then tints the bar. Below API 19 both do nothing.
 */
public class StatusBarHelper {
    private static final String TINT_TAG = "status_bar_tint";

    public static void apply(Activity activity, boolean translucent) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            View decor = window.getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (translucent) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /** Tints the status bar with color at alpha (0-255). */
    public static void setColor(Activity activity, int color, int alpha) {
        int tint = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(tint);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // The translucent bar has no colour of its own: a view of its height is drawn under it.
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View tintView = decor.findViewWithTag(TINT_TAG);
            if (tintView == null) {
                int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
                tintView = new View(activity);
                tintView.setTag(TINT_TAG);
                decor.addView(tintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            tintView.setBackgroundColor(tint);
        }
    }
}
