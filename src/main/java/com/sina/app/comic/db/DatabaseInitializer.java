package com.sina.app.comic.db;

import android.content.Context;
import android.util.Log;

import com.orm.SugarRecord;
import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.db.bean.ReadModel;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Opens the local database off the main thread before the main screen is shown.
 */
public class DatabaseInitializer {

    private static final String TAG = "DatabaseInitializer";

    /**
     * The first query opens the database, so Sugar creates the tables there, and its result fills
     * the guest-favourite cache. onReady is called on the main thread with true, or with false if
     * the database could not be read.
     */
    public static void initAsync(Context context, final Action1<? super Boolean> onReady) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ReadModel> favs = SugarRecord.find(ReadModel.class, "FAV_ID <> ?", "");
                for (ReadModel fav : favs) {
                    VdmApplication.instance.stringCache.add(fav.workType + fav.workId);
                }
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onReady, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "database init failed", throwable);
                        onReady.call(false);
                    }
                });
    }
}
