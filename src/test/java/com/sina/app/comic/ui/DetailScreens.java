package com.sina.app.comic.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.sina.app.comic.TestServer;

import comic.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support for the work-detail screens: a caller screen, bounded waits and view lookups. */
public final class DetailScreens {
    private static StubServer server;
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private DetailScreens() {
    }

    /** The stand-in server in its seed state (TestServer.fresh), kept for {@link #follow}. */
    public static StubServer fresh() throws java.io.IOException {
        server = TestServer.fresh();
        return server;
    }

    /** Closes one screen the way leaving it does (pause, stop, destroy). */
    public static void close(Activity a) {
        for (ActivityController<?> c : OPEN) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                OPEN.remove(c);
                idle();
                return;
            }
        }
    }

    /** Ends the screens the test started, so none stays registered on RxBus for the next test. */
    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** A plain screen to start others from, as the lists do. */
    public static Activity caller() {
        return start(Activity.class, null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // as on a device, the screen is laid out before its first answer comes in: the server answers once it is up
        synchronized (server) {
            c.setup();
        }
        OPEN.add(c);
        return c.get();
    }

    /** The screen that the caller asked for, started as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        // Android hands the extras over through a Parcel: the new screen gets copies, not the caller's objects
        android.os.Parcel parcel = android.os.Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return start(type, copy);
    }

    /** Runs the main looper (with its clock) until the condition holds; fails after about 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(15);
        }
        throw new AssertionError("condition not reached");
    }

    /** Runs the steps; returns what a task on the main looper threw, which closes the app on a phone (null if none). */
    public static Throwable crashIn(Steps steps) throws Exception {
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler device = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            steps.run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(device);
        }
        return crash[0];
    }

    public interface Steps {
        void run() throws Exception;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }

    /** Taps the shown text (or the nearest ancestor that takes clicks), as a user would. */
    public static void tap(View root, String part) {
        View v = text(root, part);
        if (v == null) {
            throw new AssertionError("no text " + part);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The window content of the dialog shown last. */
    public static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The shown TextView under root whose text is the given text, else the first that contains it, or null. */
    public static TextView text(View root, String part) {
        TextView found = null;
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) {
                if (((TextView) v).getText().toString().equals(part)) {
                    return (TextView) v;
                }
                found = found == null ? (TextView) v : found;
            }
        }
        return found;
    }
}
