// Stand-in for the runtime-permission helper library the app used (an RxPermissions-like library, also seen as com.a.a.b; not served
// by Maven Central). request(..) asks the platform and emits whether every permission is granted, read from the platform's real state.
package com.permission.request;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

public class PermissionRequester {

    private static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true at once when every permission is already granted. Otherwise the platform is asked, and the state is read again
     * when the activity resumes after the permission dialog paused it (or when it is destroyed before that).
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                if (isGranted(permissions)) {
                    emit(subscriber, true);
                    return;
                }
                final Application application = activity.getApplication();
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    private boolean paused;

                    private void answer(Activity a) {
                        if (a == activity) {
                            application.unregisterActivityLifecycleCallbacks(this);
                            emit(subscriber, isGranted(permissions));
                        }
                    }

                    @Override public void onActivityResumed(Activity a) {
                        if (paused) {
                            answer(a);
                        }
                    }

                    @Override public void onActivityDestroyed(Activity a) {
                        answer(a);
                    }

                    @Override public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                    }

                    @Override public void onActivityStarted(Activity a) {
                    }

                    @Override public void onActivityPaused(Activity a) {
                        if (a == activity) {
                            paused = true;
                        }
                    }

                    @Override public void onActivityStopped(Activity a) {
                    }

                    @Override public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                    }
                });
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void emit(Subscriber<? super Boolean> subscriber, boolean granted) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(granted);
            subscriber.onCompleted();
        }
    }
}
