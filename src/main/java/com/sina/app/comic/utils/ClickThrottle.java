/*
 * App-wide click debounce whose state is static and shared by every caller.
 */
package com.sina.app.comic.utils;

public class ClickThrottle {

  private static final long MIN_CLICK_INTERVAL = 800;
  private static long minInterval = MIN_CLICK_INTERVAL;

  private static long lastClickTime = 0;

  /**
   * 判断是否快速点击
   */
  public synchronized static boolean isFastClick() {
    long currentClickTime = System.currentTimeMillis();
    long interval = currentClickTime - lastClickTime;
    // A click within 800 ms of the last accepted one counts as fast and does not move the timer.
    // For example, clicks at 0, 500 and 900 ms return false, true, false.
    if (interval < minInterval) {
      return true;
    }
    lastClickTime = currentClickTime;
    return false;
  }
}
