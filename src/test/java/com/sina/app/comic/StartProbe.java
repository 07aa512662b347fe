package com.sina.app.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sina.app.comic.control.AccountController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test support for the start-chain, push and controller tests (t-start): app state between tests, bounded waits. */
public final class StartProbe {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private StartProbe() {
    }

    /** Starts a screen with the intent the app gives it (Robolectric.buildActivity(..).setup()); closeAll() ends it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(c);
        return c;
    }

    /** Ends the screens the test opened (call in @After), so none stays on RxBus or in AccountController for later tests. */
    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    /**
     * AccountController is one object for the whole JVM, and Robolectric does not destroy the activities of earlier
     * tests: report them destroyed, so this test starts as a fresh app (no activity, state 0).
     */
    public static void freshApp() {
        AccountController controller = AccountController.getInstance();
        for (Activity activity : new ArrayList<>(controller.getActivities())) {
            controller.onActivityDestroyed(activity);
        }
    }

    /** Runs the main looper with its clock until the condition holds; fails after about 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    /** Lets the screens' pending network answers come in (about 1 s of real and app time). */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app starts (the platform's permission dialog is skipped), waiting for it as for await. */
    public static Intent nextScreen(Application app) {
        Intent[] found = new Intent[1];
        await("a started screen", () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
