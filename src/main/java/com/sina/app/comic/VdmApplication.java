/*
 * Starts the app-wide services once per process and uploads a guest's locally stored reading
 * history and favourites to the logged-in account. onCreate publishes the instance, then
 * initialises the context and preference helpers, config, the Sugar ORM, the push SDK and the
 * activity tracking in AccountController. Each sync builds its payload in fromCallable and filters
 * out an empty one, so nothing is sent when there is nothing stored. A non-empty payload goes
 * through the Http service and NetTransformer into a subscriber that only logs failures.
 */
package com.sina.app.comic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.orm.SugarContext;
import com.permission.request.PermissionRequester;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.db.bean.ReadModel;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.ConfigBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.service.GUntentService;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.PrefsHelper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

public class VdmApplication extends Application {

    /**
     * Order matters: syncFavorites passes the list for index 0, 1 and 2 as the first, second and
     * third argument of requestSyncFav, so reordering sends lists under the wrong type.
     */
    private static final String[] WORK_TYPES = {"comic", "anime", "novel"};

    /**
     * Null until onCreate runs; initPushWithPermissions hands it to the push SDK.
     */
    public static VdmApplication instance;

    /** Keys (WorkInfoBean.getUniqueKey(): type + id) of a guest's favourites; filled on a background thread. */
    public final Set<String> stringCache = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        PrefsHelper.init(this, "comic_prefs", MODE_PRIVATE);
        ConfigBean.readConfig();
        SugarContext.init(this);
        PushManager.getInstance().initialize(this);
        // Registered during onCreate, so AccountController also sees the first activity created.
        registerActivityLifecycleCallbacks(AccountController.getInstance());
    }

    /** The main screen is up: pushes are now routed inside the app. */
    public static void registerActivity(Activity activity) {
        AccountController.getInstance().onMainScreen(activity);
    }

    /** Asks for the phone-state and storage permissions, then starts receiving pushes. */
    public static void initPushWithPermissions(final Activity activity) {
        // onStarting only moves from the none state, so a call once the main screen is up leaves
        // the ready state as it is.
        AccountController.getInstance().onStarting();
        new PermissionRequester(activity)
                .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> PushManager.getInstance().registerPushIntentService(instance, GUntentService.class));
    }

    /** Uploads the guest's reading history (type-work-source-version-chapter per record) to the logged-in account. */
    public void syncHistory() {
        Observable.fromCallable(() -> {
            StringBuilder objects = new StringBuilder();
            for (String type : WORK_TYPES) {
                for (ReadModel model : ReadModel.listHistory(type)) {
                    // Commas go only between records: two records a and b give "a,b", never a
                    // leading comma.
                    if (objects.length() > 0) {
                        objects.append(',');
                    }
                    objects.append(WorkChapterBean.parse(model).getHisotrySyncObject());
                }
            }
            return objects.toString();
        }).filter(objects -> !objects.isEmpty())
                .flatMap(objects -> Http.getService().requestSyncHistory(objects))
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(syncSubscriber("history"));
    }

    /** Uploads the guest's favourites (work ids per type) to the logged-in account. */
    public void syncFavorites() {
        Observable.fromCallable(() -> {
            String[] ids = new String[WORK_TYPES.length];
            for (int i = 0; i < WORK_TYPES.length; i++) {
                StringBuilder builder = new StringBuilder();
                for (ReadModel model : ReadModel.listFav(WORK_TYPES[i])) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(model.workId);
                }
                // A type with no favourites gives "", e.g. comic ids 12 and 15 only give {"12,15",
                // "", ""}.
                ids[i] = builder.toString();
            }
            return ids;
        }).filter(ids -> !TextUtils.isEmpty(ids[0]) || !TextUtils.isEmpty(ids[1]) || !TextUtils.isEmpty(ids[2]))
                .flatMap(ids -> Http.getService().requestSyncFav(ids[0], ids[1], ids[2]))
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(syncSubscriber("favourites"));
    }

    /**
     * The response and completion are ignored; what only labels the log line on failure.
     */
    private static Subscriber<ObjectBean> syncSubscriber(final String what) {
        return new Subscriber<ObjectBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.w("VdmApplication", what + " sync failed: " + e);
            }

            @Override
            public void onNext(ObjectBean bean) {
            }
        };
    }
}
