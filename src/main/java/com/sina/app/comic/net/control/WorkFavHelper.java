/*
 * Sends add and remove requests for favourites and hot marks, and reports each result in two ways.
 * It posts a FavChangeEvent on RxBus and calls the optional FavHelperListener. mHashMap is keyed
 * per work and blocks a repeat request while one with the same key is still pending. For users who
 * are not logged in, successful changes are also written locally through ReadModel. Every
 * Subscription is handed to the ContextSubscriber, which also supplies the Context for toasts and
 * the login dialog.
 */
package com.sina.app.comic.net.control;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.ContextSubscriber;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

/**
 * used for handle add/remove fav/hot request sending
 */
public class WorkFavHelper {
    /**
     * These values end up in FavChangeEvent.mTag. On add, only TAG_ADD_FAV posts to the "favorite"
     * bus tag and every other tag posts to "favorite_hot". Removal always uses TAG_REM_FAV.
     */
    public static final int TAG_ADD_FAV = 1;
    public static final int TAG_REM_FAV = 2;
    public static final int TAG_ADD_HOT = 3;
    public static final int TAG_REM_HOT = 4;

    /**
     * Its class simple name becomes mClassSimpleName in every event, so receivers can match it
     * with isRequestFrom.
     */
    private ContextSubscriber      mSubscriptionManager;
    /** 防止大量重复请求 */
    private HashMap<String,Boolean> mHashMap = new HashMap<>();

    /**
     * May be null; every use checks it first.
     */
    private FavHelperListener mListener;

    public WorkFavHelper(ContextSubscriber subscriptionManager, FavHelperListener listener) {
        mSubscriptionManager = subscriptionManager;
        mListener = listener;
    }

    /**
     * Plain favourite: isHotFav is false, so the request type sent is "1".
     */
    public void requestAddFav(WorkInfoBean workInfo) {
        requestAddFav(TAG_ADD_FAV, workInfo, false);
    }

    /**
     * true gives TAG_ADD_HOT with type "2". false gives TAG_REM_HOT, still sent through the add
     * endpoint, with type "1".
     */
    public void requestHot(WorkInfoBean workInfo, boolean isHotFav) {
        int tag = isHotFav ? TAG_ADD_HOT : TAG_REM_HOT;
        requestAddFav(tag, workInfo, isHotFav);
    }

    private void requestAddFav(final int tag, final WorkInfoBean workInfo, final boolean isHotFav) {
        // users who are not logged in are limited; ask them to log in instead
        if (!UserInfo.isLogin()) {
            // The limit applies only when the user is not logged in and stringCache holds 100 or
            // more entries. In that case the request is never sent and no listener callback
            // happens. The dialog is shown only when the Context is a BaseActivity.
            if (VdmApplication.instance.stringCache.size() >= 100) {
                if (mSubscriptionManager.getContext() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) mSubscriptionManager.getContext();
                    baseActivity.showLoginDialog(3, null);
                }
                return;
            }
        }
        final String key = workInfo.getUniqueKey();
        //校验
        if (mHashMap.containsKey(key) && mHashMap.get(key)) {
            // A key marked true means a request for it is pending, so this call is dropped
            // silently.
            return;
        }
        // Login state picks the endpoint; both take the work id, the type and the "1" or "2" hot
        // flag.
        Observable favResponse;
        if (UserInfo.isLogin()) {
            favResponse = Http.getService()
                              .requestAddFavForLogin(workInfo.id, workInfo.type, isHotFav ? "2" : "1");
        } else {
            favResponse = Http.getService()
                              .requestAddFavForUnLogin(workInfo.id, workInfo.type, isHotFav ? "2" : "1");
        }
        Subscription subscription = favResponse
                                 .compose(new NetTransformer())
                                 .subscribe(new NetSubscriber<ObjectBean>(mSubscriptionManager.getContext()) {

                                     @Override
                                     public void onStart() {
                                         super.onStart();
                                         // The key is flagged in onStart, before the request runs,
                                         // so a second tap while this one is pending hits the
                                         // check above.
                                         mHashMap.put(key, true);
                                     }

                                     @Override
                                     public void onCompleted() {
                                         super.onCompleted();
                                         // Clearing the flag on completion (and in onError) is
                                         // what allows the same work to be requested again.
                                         mHashMap.put(key, false);
                                     }

                                     @Override
                                     public void onNext(ObjectBean objectBean) {
                                         // favId starts null and is filled only when the response
                                         // carries a fav_id.
                                         FavChangeEvent event = new FavChangeEvent(
                                                 mSubscriptionManager.getClass().getSimpleName(),
                                                 tag, workInfo.id, workInfo.type, null
                                         );
                                         boolean onNext = false;
                                         // Success needs mObject to be a JSONObject with a
                                         // non-empty fav_id. optString returns "" when the field
                                         // is missing, which TextUtils.isEmpty treats as failure.
                                         if (objectBean != null && objectBean.mObject != null &&
                                                     objectBean.mObject instanceof JSONObject) {
                                             JSONObject object = ((JSONObject) objectBean.mObject);
                                             String favId = object.optString("fav_id");
                                             if (TextUtils.isEmpty(favId)) {
                                                 onNext = false;
                                             } else {
                                                 onNext = true;
                                                 event.mFavId = favId;
                                                 if (event.mTag == TAG_ADD_FAV) {
                                                     RxBus.get()
                                                          .post("favorite", event);
                                                 } else {
                                                     RxBus.get()
                                                          .post("favorite_hot", event);
                                                 }
                                                 // Offline mirror: the passed bean gets fav_id and
                                                 // is_hot (2 for hot, 1 for plain) before it is
                                                 // stored, so the caller's object changes too.
                                                 if (!UserInfo.isLogin()) {
                                                     workInfo.fav_id = favId;
                                                     workInfo.is_hot = isHotFav ? 2 : 1;
                                                     ReadModel.addFav(workInfo);
                                                 }
                                             }
                                         }
                                         if (onNext) {
                                             if (mListener != null)
                                                mListener.onNext(event);
                                         } else {
                                             // A response without fav_id is reported as a
                                             // PARSE_ERROR. The toast shows only if the listener
                                             // returns true.
                                             ApiException parseException = new ApiException(null, ErrorType.PARSE_ERROR);
                                             parseException.message = "解析错误";
                                             if (mListener != null && mListener.onErro(event, parseException)) {
                                                 ToastUtils.show(mSubscriptionManager.getContext(),
                                                         parseException.getMessage());
                                             }
                                         }
                                     }

                                     @Override
                                     protected void onError(ApiException e) {
                                         mHashMap.put(key, false);
                                         // UNAUTHORIZED errors reach neither the listener nor a
                                         // toast. A null exception still goes through and toasts
                                         // an empty string.
                                         if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                             if (mListener != null &&
                                                         mListener.onErro(new FavChangeEvent(
                                                                 mSubscriptionManager.getClass()
                                                                                     .getSimpleName(),
                                                                 tag, workInfo.id, workInfo.type, null
                                                         ), e)) {
                                                 String msg = e == null ? "" : e.getMessage();
                                                 ToastUtils.show(mSubscriptionManager.getContext(), msg);
                                             }
                                         }
                                     }
                                 });
        mSubscriptionManager.addSubscription(subscription);
    }

    /**
     * Uses the bean's fav_id, id and type; id may hold several ids joined by '|'.
     */
    public void requestRemoveFav(WorkInfoBean workInfo) {
        requestRemoveFav(workInfo.fav_id, workInfo.id, workInfo.type);
    }

    /**
     * workIds and workType must not be null
     */
    public void requestRemoveFav(final String fav_id, final String workIds, final String workType) {
        //校验
        final String key = workType + workIds;
        // The key is workType plus the raw workIds string, so a multi-id removal gets a single
        // guard entry.
        if (mHashMap.containsKey(key) && mHashMap.get(key)) {
            return;
        }

        Observable removeFav;
        // Logged-in removal needs only fav_id; otherwise workType is sent as well.
        if (UserInfo.isLogin()) {
            removeFav = Http.getService().requestRemoveFav(fav_id);
        } else {
            removeFav = Http.getService().requestRemoveFav(fav_id, workType);
        }
        Subscription subscription = removeFav.compose(new NetTransformer())
                                  .subscribe(new NetSubscriber<ObjectBean>(mSubscriptionManager.getContext()) {

                                      @Override
                                      public void onStart() {
                                          super.onStart();
                                          mHashMap.put(key, true);
                                      }

                                      @Override
                                      public void onCompleted() {
                                          mHashMap.put(key, false);
                                      }

                                      @Override
                                      public void onNext(ObjectBean s) {
                                          // Any emitted value counts as success; the response body
                                          // is not read.
                                          FavChangeEvent event = new FavChangeEvent(
                                                  mSubscriptionManager.getClass().getSimpleName(),
                                                  TAG_REM_FAV, workIds, workType, null
                                          );
                                          // Removes each id locally, e.g. "12|34" removes 12 and
                                          // then 34, all under the same type.
                                          if (!UserInfo.isLogin()) {
                                              for (String id : event.mWorkIds) {
                                                  ReadModel.removeFav(id, event.mWorkTyp);
                                              }
                                          }
                                          // Removal always posts on "favorite", and its event has
                                          // mTag TAG_REM_FAV and a null mFavId.
                                          RxBus.get()
                                               .post(
                                                       "favorite",
                                                       event
                                               );
                                          if (mListener != null)
                                              mListener.onNext(event);
                                      }

                                      @Override
                                      protected void onError(ApiException e) {
                                          mHashMap.put(key, false);
                                          // Same filtering as on add: UNAUTHORIZED is silent, and
                                          // a toast needs the listener to return true.
                                          if (e == null || e.code != ErrorType.UNAUTHORIZED) {
                                              if (mListener != null && mListener.onErro(new FavChangeEvent(
                                                      mSubscriptionManager.getClass().getSimpleName(),
                                                      TAG_REM_FAV, workIds, workType, null), e)) {
                                                  String msg = e == null ? "" : e.getMessage();
                                                  ToastUtils.show(mSubscriptionManager.getContext(), msg);
                                              }
                                          }
                                      }
                                  });
        // Registered so the ContextSubscriber can manage this request's subscription along with
        // its others.
        mSubscriptionManager.addSubscription(subscription);
    }
}
