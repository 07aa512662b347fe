package com.sina.app.comic.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.ui.activity.MyPlaneActivity;
import com.sina.app.comic.ui.activity.MySubscriptionActivity;

import java.util.LinkedList;

/**
 * App-wide activity state, fed by the activity lifecycle (VdmApplication registers it): the live activities, the top one, and how
 * far the start has got (used to route a tapped push).
 */
public class AccountController implements Application.ActivityLifecycleCallbacks {

    /** No start screen or main screen is running. */
    public static final int STATE_NONE = 0;
    /** The start screens (splash/guide) are running. */
    public static final int STATE_STARTING = 1;
    /** The main screen is up. */
    public static final int STATE_READY = 2;

    private static final AccountController INSTANCE = new AccountController();

    private final LinkedList<Activity> activities = new LinkedList<>();
    private Activity topActivity;
    private Activity mainActivity;
    private int state = STATE_NONE;

    public static AccountController getInstance() {
        return INSTANCE;
    }

    /** Number of live activities not finishing; the splash screen goes on only when it is the only one. */
    public int getLaunchCount() {
        int count = 0;
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                count++;
            }
        }
        return count;
    }

    public int getState() {
        return state;
    }

    public boolean isReady() {
        return state == STATE_READY;
    }

    public void onStarting() {
        if (state == STATE_NONE) {
            state = STATE_STARTING;
        }
    }

    public void onMainScreen(Activity activity) {
        mainActivity = activity;
        state = STATE_READY;
    }

    public LinkedList<Activity> getActivities() {
        return activities;
    }

    public boolean hasTopActivity() {
        return topActivity != null;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    /** The paper-plane inbox reloads on "PUSH_PLANE" while it is open. */
    public boolean shouldPostPlanePush() {
        return contains(MyPlaneActivity.class);
    }

    /** The subscriptions screen is the one showing subscription updates. */
    public boolean shouldPostSubscribePush() {
        return contains(MySubscriptionActivity.class);
    }

    /** Closes the app: every live activity is finished. */
    public void exitApp(Context context) {
        for (Activity activity : new LinkedList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** A forced update on the account page: login is required whichever button was pressed, so the login screen opens. */
    public void requireLogin(Activity activity) {
        LoginActivity.startWithType(activity, "FINISH");
    }

    /** The session ended and the user declined to log in again: the app goes on, logged out, on the screen the user was on. */
    public void onReloginDeclined(Context context) {
    }

    private boolean contains(Class<? extends Activity> type) {
        for (Activity activity : activities) {
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        topActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = activities.peekLast();
        }
        if (mainActivity == activity) {
            mainActivity = null;
            state = activities.isEmpty() ? STATE_NONE : STATE_STARTING;
        } else if (activities.isEmpty()) {
            state = STATE_NONE;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
