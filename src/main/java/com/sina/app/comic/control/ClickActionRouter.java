package com.sina.app.comic.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sina.app.comic.net.bean.FeedBillBean;
import com.sina.app.comic.net.bean.PushBean;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.MyPlaneActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;
import com.sina.app.comic.ui.activity.PersonalHomepageActivity;
import com.sina.app.comic.ui.activity.WebViewActivity;
import com.sina.app.comic.ui.activity.WeekendTopActivity;

/**
 * Opens the screen a push or a banner points at (PushBean click types 1-8; banners use the same types with click_args).
 */
public class ClickActionRouter {

    public static void routePush(Activity activity, PushBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        switch (bean.click_type) {
            case PushBean.JUMP_STARTAPP:
                // the app is already open
                break;
            case PushBean.JUMP_DISCOVER:
                // the main screen opens its explore tab for a push with an opus_type (see MainActivity.parsePushIntent);
                // on the main screen itself a push without one has nothing left to do
                if (!(activity instanceof MainActivity) || !TextUtils.isEmpty(bean.opus_type)) {
                    MainActivity.startWithPush(activity, bean);
                }
                break;
            case PushBean.JUMP_SUBSCRIBE:
                MySubscriptionActivity.startWithSubscribe(activity, true);
                break;
            case PushBean.JUMP_WEEKLY:
                WeekendTopActivity.start(activity);
                break;
            case PushBean.JUMP_DETAIL:
                if (!TextUtils.isEmpty(bean.id)) {
                    DetailActivity.startByTypeAndId(activity, bean.opus_type, bean.id);
                }
                break;
            case PushBean.JUMP_WEB:
                if (!TextUtils.isEmpty(bean.link)) {
                    WebViewActivity.start(activity, bean.link);
                }
                break;
            case PushBean.JUMP_USERINFO:
                PersonalHomepageActivity.launch(activity, bean.id);
                break;
            case PushBean.JUMP_PAPERPLANE:
                MyPlaneActivity.start(activity);
                break;
        }
    }

    /** A banner tap; click_args carry opus_id/opus_type, url, user_id or chat_id as a push does. */
    public static void routeFeedBill(Context context, FeedBillBean bill) {
        if (!(context instanceof Activity) || bill == null) {
            return;
        }
        PushBean bean = new PushBean();
        try {
            bean.click_type = Integer.parseInt(bill.click_type);
        } catch (NumberFormatException e) {
            return;
        }
        bean.title = bill.title;
        bean.opus_type = bill.click_args.get("opus_type");
        bean.link = bill.click_args.get("url");
        if (bean.click_type == PushBean.JUMP_DETAIL) {
            bean.id = bill.click_args.get("opus_id");
        } else if (bean.click_type == PushBean.JUMP_USERINFO) {
            bean.id = bill.click_args.get("user_id");
        } else if (bean.click_type == PushBean.JUMP_PAPERPLANE) {
            bean.id = bill.click_args.get("chat_id");
        }
        routePush((Activity) context, bean);
    }
}
