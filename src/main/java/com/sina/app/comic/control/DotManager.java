package com.sina.app.comic.control;

import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.NetTransformer;

import rx.Subscriber;

/**
 * Red dots: subscriptions and paper planes (menu entries on the Mine tab) and the Mine tab itself. The counts come from
 * client/user/num; a dot shows while its count is above the count the user last saw.
 */
public class DotManager {

    private static int subscribeNum;
    private static int planeNum;
    private static int seenSubscribeNum;
    private static int seenPlaneNum;
    private static boolean subscribeDot;
    private static boolean planeDot;
    private static boolean mineDot;

    /** Asks the server for the counts (logged-in users only) and posts "Dot Update" with them. */
    public static void refreshDots(BaseActivity activity) {
        if (!UserInfo.isLogin()) {
            return;
        }
        activity.addSubscription(Http.getService().requestUnRead()
                .compose(new NetTransformer<DotBean>())
                .subscribe(new Subscriber<DotBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("DotManager", "dot refresh failed: " + e);
                    }

                    @Override
                    public void onNext(DotBean dot) {
                        update(dot);
                        RxBus.get().post("Dot Update", dot);
                    }
                }));
    }

    static synchronized void update(DotBean dot) {
        if (dot == null) {
            return;
        }
        subscribeNum = dot.subscribe_num;
        planeNum = dot.plane_num;
        // counts that went down (read elsewhere) lower the mark, so the next new item shows again
        seenSubscribeNum = Math.min(seenSubscribeNum, subscribeNum);
        seenPlaneNum = Math.min(seenPlaneNum, planeNum);
        boolean newSubscribe = subscribeNum > seenSubscribeNum;
        boolean newPlane = planeNum > seenPlaneNum;
        if ((newSubscribe && !subscribeDot) || (newPlane && !planeDot)) {
            mineDot = true;
        }
        subscribeDot = newSubscribe;
        planeDot = newPlane;
    }

    public static synchronized void clearAllDots() {
        subscribeNum = planeNum = seenSubscribeNum = seenPlaneNum = 0;
        subscribeDot = planeDot = mineDot = false;
    }

    public static boolean isMineDotShown() {
        return mineDot;
    }

    public static void hideMineDot() {
        mineDot = false;
    }

    public static boolean isSubscribeDotShown() {
        return subscribeDot;
    }

    public static boolean isPlaneDotShown() {
        return planeDot;
    }

    /** The paper-plane inbox was opened. */
    public static synchronized void clearPlaneDot() {
        seenPlaneNum = planeNum;
        planeDot = false;
    }

    /** The subscriptions entry on the Mine tab was tapped. */
    public static synchronized void clearSubscriptionDot() {
        seenSubscribeNum = subscribeNum;
        subscribeDot = false;
    }

    /** The subscriptions screen was shown. */
    public static void dismissSubscribeDot() {
        clearSubscriptionDot();
    }

    /** After logout the next account's subscription updates count from zero again. */
    public static synchronized void enableSubscribeDot() {
        seenSubscribeNum = 0;
    }
}
