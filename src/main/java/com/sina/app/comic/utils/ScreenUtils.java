/*
 * Screen size and dp-to-pixel conversion read from AppContext's stored context, so AppContext.init
 * must have run first.
 */
package com.sina.app.comic.utils;

public class ScreenUtils {

  public enum EScreenDensity {
    XXHDPI, XHDPI, HDPI, MDPI,
  }

  public static float dpToPixel(float dp) {
    return (dp * AppContext.getContext().getResources().getDisplayMetrics().density);
  }

  public static int getScreenWidth() {
    return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight() {
    return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
  }

  public static int dpToPixelInt(float dp) {
    // Rounds to the nearest pixel; for example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
    // truncated to 26.
    return (int) (dpToPixel(dp) + 0.5f);
  }
}
