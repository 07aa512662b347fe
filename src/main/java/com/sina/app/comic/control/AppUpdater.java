package com.sina.app.comic.control;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.net.bean.ConfigBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.MainActivity;

import rx.Subscriber;
import rx.Subscription;

/**
 * Holds the app configuration from client/home/init (ConfigBean: newest version, update message, forced or not, download URL) and
 * downloads a new APK.
 */
public class AppUpdater {

    private static final AppUpdater INSTANCE = new AppUpdater();

    public ConfigBean config;

    public interface UpdateCallback {
        void onSuccess();

        void onError();
    }

    public static AppUpdater getInstance() {
        return INSTANCE;
    }

    /** Fetches the config; on the main screen a needed update shows the update dialog at once. */
    public void checkUpdate(final Activity activity) {
        requestConfig(new UpdateCallback() {
            @Override
            public void onSuccess() {
                if (activity instanceof MainActivity && !activity.isFinishing() && config.isNeedUpload) {
                    ((MainActivity) activity).showMessageDialog(config.uploadMessage, config.isForce);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /** Fetches the config for a screen that waits on it; the request ends with the screen. */
    public void fetchConfig(Activity activity, UpdateCallback callback) {
        Subscription subscription = requestConfig(callback);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addSubscription(subscription);
        }
    }

    private Subscription requestConfig(final UpdateCallback callback) {
        return Http.getService().requestConfig()
                .compose(new NetTransformer<ConfigBean>())
                .subscribe(new Subscriber<ConfigBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("AppUpdater", "config request failed: " + e);
                        callback.onError();
                    }

                    @Override
                    public void onNext(ConfigBean bean) {
                        config = bean;
                        callback.onSuccess();
                    }
                });
    }

    /** Downloads the APK through the platform's DownloadManager into the app's download folder; its notification opens it. */
    public void downloadApk(Context context, String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
