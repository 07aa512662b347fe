package com.sina.app.comic.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import android.content.Intent;

import com.sina.app.comic.ui.DetailScreens;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test support for the search and social screen tests (t-search): screens, taps and view look-ups. */
final class ScreenProbe {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private ScreenProbe() {
    }

    /** Starts a screen with the intent its caller built (null: a plain screen to start others from). */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(c);
        return c.get();
    }

    /** Ends the screens the test started, so none stays registered on RxBus for later tests. */
    static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }


    /** Lets ClickThrottle's 800 ms (wall clock) pass and the main looper run, so the next tap is taken. */
    static void pastClickThrottle() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextViews under root whose text contains part. */
    static List<TextView> texts(View root, String part) {
        List<TextView> found = new ArrayList<>();
        for (View v : DetailScreens.all(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) {
                found.add((TextView) v);
            }
        }
        return found;
    }

    /** Taps the shown text containing part, or the nearest clickable view holding it (a list row). */
    static void tap(View root, String part) {
        List<TextView> found = texts(root, part);
        if (found.isEmpty()) {
            throw new AssertionError("no text " + part);
        }
        View v = found.get(0);
        for (TextView t : found) {
            if (t.getText().toString().equals(part)) {
                v = t; // the exact text before texts that only contain it
                break;
            }
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static boolean shows(View root, String part) {
        return !texts(root, part).isEmpty();
    }

}
