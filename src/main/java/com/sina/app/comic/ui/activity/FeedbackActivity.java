/*
 * Hosts the feedback screen of the FeedbackAPI library inside this activity. initData gives the
 * library this activity, an error callback that shows the message as a toast, and a leave callback
 * that logs. It also registers a callback that places the library's feedback fragment in the
 * fragFeedContent container, then sets the toolbar background. onDestroy calls the library's
 * cleanup for the fragment and the activity.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.utils.LogUtils;
import com.sina.app.comic.utils.ToastUtils;
import com.vdm.app.comic.R;

public class FeedbackActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @Override protected int getLayoutId() {
    return R.layout.activity_feedback;
  }

  @Override protected void initData() {
    initFeedbackApi();
    styleToolbar();
  }

  @Override protected String getPageName() {
    return getClass().getSimpleName();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    FeedbackAPI.cleanFeedbackFragment();
    FeedbackAPI.cleanActivity();
  }

  private void styleToolbar() {
    mToolbar.setBackgroundResource(R.mipmap.ic_detail_head_bg);
  }

  private void initFeedbackApi() {

    // The library holds this activity in a static field; onDestroy runs the library's cleanup
    // calls when the activity is torn down.
    FeedbackAPI.activity = this;
    /**
     * 基础的初始化
     */
    FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");

    /**
     * 自定义error callback，错误信息通过这个callback传出来
     */
    FeedbackAPI.addErrorCallback((context, msg, errorCode) -> showErrorMessage(context, msg, errorCode));
    /**
     * 自定义feedback Activity的退出动作
     */
    FeedbackAPI.addLeaveCallback(() -> logLeaveCallback());

    // The transaction and fragment are captured now but committed only when the library invokes
    // the callback; a FragmentTransaction can be committed once, so the callback serves a single
    // call.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    Fragment fragment = FeedbackAPI.getFeedbackFragment();
    // show the feedback fragment inside this activity's container
    FeedbackAPI.setFeedbackFragment(() -> addFeedbackFragment(transaction, fragment), null);
  }

  /**
   * Returns null to fit the callback's Object-returning, exception-throwing shape;
   * addFeedbackFragment does the same.
   */
  static Object logLeaveCallback() throws Exception {
    LogUtils.log("FeedbackActivity", "custom leave callback");
    return null;
  }

  static void showErrorMessage(Context context, String msg, ErrorCode errorCode) {
    ToastUtils.show(context, "ErrMsg is: " + msg);
  }

  static Object addFeedbackFragment(FragmentTransaction fragManager, Fragment f) throws Exception {
    fragManager.replace(R.id.fragFeedContent, f);
    fragManager.commit();
    return null;
  }


  public static void start(Context context) {
    Intent intent = new Intent(context, FeedbackActivity.class);
    context.startActivity(intent);
  }
}
