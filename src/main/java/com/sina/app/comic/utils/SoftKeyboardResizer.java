/*
 * Resizes an activity's content view to fit above the soft keyboard by setting its layout height
 * whenever the visible window frame changes. assist attaches a global layout listener to the first
 * child of android.R.id.content. The first layout records that view's height as originalHeight,
 * and every layout then runs resizeContent.
 */
package com.sina.app.comic.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
  private boolean firstLayout = true;
  private FrameLayout.LayoutParams contentLayoutParams;
  private View contentView;
  private int originalHeight;
  private Activity activity;
  private int lastVisibleHeight;
  private int statusBarHeight;

  private SoftKeyboardResizer(Activity activity) {
    int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height",
        "dimen", "android");
    // System status bar height, added back on API 19 and above when the content shrinks for the
    // keyboard.
    statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);

    this.activity = activity;
    this.contentView =
        ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (firstLayout) {
          originalHeight = contentView.getHeight();
          firstLayout = false;
        }
        resizeContent();
      }
    });
    contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }

  private void resizeContent() {
    int visibleHeight = computeVisibleHeight();
    // Skips the work when the visible height is unchanged, which also keeps the requestLayout
    // below from retriggering itself.
    if (visibleHeight != lastVisibleHeight) {
      int rootViewHeight = contentView.getRootView().getHeight();
      int heightDifference = rootViewHeight - visibleHeight;
      // More than a quarter of the root hidden counts as keyboard shown. For example, a root of
      // 1920 with 1100 visible gives a difference of 820, which exceeds 480, so the height becomes
      // 1100, plus the status bar on API 19 and above.
      if (heightDifference > (rootViewHeight / 4)) {
        if (Build.VERSION.SDK_INT >= 19) {
          contentLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight;
        } else {
          // keyboard probably just became visible
          contentLayoutParams.height = rootViewHeight - heightDifference;
        }
      } else {
        // keyboard probably just became hidden
        contentLayoutParams.height = originalHeight;
      }
      //重新绘制
      contentView.requestLayout();
      lastVisibleHeight = visibleHeight;
    }
  }

  public static void assist(Activity activity) {
    // The instance is kept alive only by the listener it registers.
    new SoftKeyboardResizer(activity);
  }

  private int computeVisibleHeight() {
    Rect r = new Rect();
    contentView.getWindowVisibleDisplayFrame(r);
    return (r.bottom - r.top);
  }
}
