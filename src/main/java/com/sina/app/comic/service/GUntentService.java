/*
 * Receives push-service callbacks. A transmitted message is acknowledged to PushManager, and its
 * payload is decoded and parsed into a PushBean. That bean is logged to TCAgent analytics, may
 * refresh dots and post an RxBus event for subscribe or paper-plane pushes, and is finally shown
 * as a notification that opens PushTransferActivity. Command results for tag setting and feedback
 * receipts go to their own handlers, which only read the message fields. Other callbacks do
 * nothing or only log.
 */
package com.sina.app.comic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.net.bean.PushBean;
import com.sina.app.comic.ui.activity.PushTransferActivity;
import com.sina.app.comic.utils.AppContext;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GUntentService extends GTIntentService {

  public GUntentService() {
    Log.e("GUntentService", "GUntentService");
  }

  @Override public void onReceiveServicePid(Context context, int i) {
  }

  @Override public void onReceiveClientId(Context context, String s) {
    Log.e("GUntentService", "onReceiveClientId---clientid:" + s);
  }

  @Override public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
    gtTransmitMessage.getAppid();
    String taskId = gtTransmitMessage.getTaskId();
    String messageId = gtTransmitMessage.getMessageId();
    byte[] payload = gtTransmitMessage.getPayload();
    gtTransmitMessage.getPkgName();
    gtTransmitMessage.getClientId();

    // The receipt is sent before the payload is handled, so it goes out regardless of what happens
    // with the payload afterwards.
    PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);

    if (payload != null) {
      // The bytes are decoded with the platform default charset.
      String data = new String(payload);
      handlePushPayload(data);
    }
  }

  @Override public void onReceiveOnlineState(Context context, boolean b) {
  }

  @Override public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    int action = gtCmdMessage.getAction();
    // 10009: 设置标签结果, 10006: 第三方回执
    if (action == 10009) {
      handleSetTagMessage((SetTagCmdMessage) gtCmdMessage);
    }else if (action == 10006) {
      handleFeedbackMessage((FeedbackCmdMessage) gtCmdMessage);
    }
  }

  private void handlePushPayload(String data) {
    PushBean pushBean = new PushBean();
    try {
      // Surrounding whitespace is trimmed before parsing. On a JSONException the stack trace is
      // printed and the PushBean, holding whatever parse set or its defaults, continues through
      // the rest of the method, so a notification is posted even for a malformed payload.
      JSONObject json = new JSONObject(data.trim());
      pushBean.parse(json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      // Any failure in the analytics call is swallowed so it cannot stop the handling below; the
      // click type is sent as a string label.
      TCAgent.onEvent(VdmApplication.instance, AppContext.getString(R.string.push_receive), pushBean.click_type+"");
    } catch (Exception e) {
    }
    // Each handler returns early unless click_type matches its own type, so both can be called
    // unconditionally.
    handleSubscribePush(pushBean);
    handlePlanePush(pushBean);
    showNotification(pushBean, true, true, true);
  }

  private void handleSetTagMessage(SetTagCmdMessage commandMessage) {
    commandMessage.getSn();
    // 结果码只被解析，不做进一步处理
    Integer.valueOf(commandMessage.getCode());
  }

  private void handleFeedbackMessage(FeedbackCmdMessage commandMessage) {
    commandMessage.getAppid();
    commandMessage.getTaskId();
    commandMessage.getActionId();
    commandMessage.getResult();
    commandMessage.getTimeStamp();
    commandMessage.getClientId();
  }

  private void showNotification(PushBean pushBean, boolean notifyfication, boolean speaker,
      boolean vibration) {
    NotificationManager mNotificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    Intent intent = buildPushIntent(this, pushBean);
    // Using the current time as the request code makes each PendingIntent distinct. With flags 0,
    // an older notification therefore keeps its own PushBean extra instead of sharing one from a
    // later push; the long is truncated to int.
    PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
    Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
        R.mipmap.ic_launcher);
    // On Jelly Bean and later the builder sets auto-cancel and an accent color; the older branch
    // uses a different small icon and sets FLAG_AUTO_CANCEL on the built notification instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.push_icon_v5)
          .setLargeIcon(icon)
          .setAutoCancel(true)
          .setColor(getResources().getColor(R.color.text_color_normal))
          .setTicker(pushBean.text)
          .setContentTitle(pushBean.title)
          .setContentText(pushBean.text)
          .setContentIntent(pi)
          .build();
      // Posting with pushBean.notifyId means a later push with the same id replaces this
      // notification rather than adding another.
      mNotificationManager.notify(pushBean.notifyId, notification);
    } else {
      Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.push)
          .setLargeIcon(icon)
          .setTicker(pushBean.text)
          .setContentTitle(pushBean.title)
          .setContentText(pushBean.text)
          .setContentIntent(pi)
          .build();
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      mNotificationManager.notify(pushBean.notifyId, notification);
    }
  }

  private Intent buildPushIntent(Context context, PushBean pushBean) {
    // PushTransferActivity is the explicit target, so the custom action only labels the intent.
    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context,
    // and the PushBean travels as the pushextra extra.
    Intent intent = new Intent("android.intent.action.PUSH");
    intent.setClass(context, PushTransferActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("pushextra", pushBean);
    return intent;
  }

  private void handleSubscribePush(PushBean pushBean) {
    if (pushBean == null) return;
    if (pushBean.click_type != PushBean.JUMP_SUBSCRIBE) return;
    // Dots are refreshed only while some activity is on top, and that activity is cast to
    // BaseActivity, so it must be one. Posting PUSH_SUBCRIBE is further gated by
    // shouldPostSubscribePush.
    if (AccountController.getInstance().hasTopActivity()) {
      DotManager.refreshDots((BaseActivity) AccountController.getInstance().getTopActivity());
      if (AccountController.getInstance().shouldPostSubscribePush()) {
        RxBus.get().post("PUSH_SUBCRIBE", 0);
      }
    }
  }

  private void handlePlanePush(PushBean pushBean) {
    if (pushBean == null) return;
    if (pushBean.click_type != PushBean.JUMP_PAPERPLANE) return;

    // Same flow as handleSubscribePush, but for paper-plane pushes: dots are refreshed and
    // PUSH_PLANE is posted when shouldPostPlanePush allows it.
    if (AccountController.getInstance().hasTopActivity()) {
      DotManager.refreshDots((BaseActivity) AccountController.getInstance().getTopActivity());
      if (AccountController.getInstance().shouldPostPlanePush()) {
        RxBus.get().post("PUSH_PLANE", 0);
      }
    }
  }
}
