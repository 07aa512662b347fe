/*
 * Countdown for a verify-code button. While it runs, the TextView is unclickable and selected and
 * shows the whole seconds left; on finish it is clickable and unselected and shows the prompt
 * again.
 */
package com.sina.app.comic.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class VerifyCodeTimer extends CountDownTimer {
  TextView textView;

  //millisInFuture 倒计时时间, countDownInterval 间隔调用时间
  public VerifyCodeTimer(TextView textView, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.textView = textView;
  }


  @Override
  public void onFinish() {
    textView.setText("点击获取");
    textView.setSelected(false);
    textView.setClickable(true);
  }

  @Override
  public void onTick(long l) {
    textView.setClickable(false);
    textView.setSelected(true);
    // Integer division floors the seconds, so 59800 ms left shows 59.
    textView.setText(l / 1000 + " 秒再次获取");
  }
}
