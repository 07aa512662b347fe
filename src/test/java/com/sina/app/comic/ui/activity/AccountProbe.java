package com.sina.app.comic.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test support for the account screen tests (t-account): bounded waits, dialogs, toasts, link spans, "LOGIN" events. */
public final class AccountProbe {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private AccountProbe() {
    }

    /** Starts a screen with the intent its caller built (null: a plain start), and keeps it for closeAll. */
    public static <T extends Activity> ActivityController<T> startScreen(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(c);
        return c;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return startScreen(type, intent).get();
    }

    /** Ends the screens the test started, so none stays registered on RxBus (or in AccountController) for later tests. */
    public static void closeAll() {
        for (ActivityController<?> c : OPEN) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    /** Runs the main looper (network answers arrive on it) until the condition holds; fails after about 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    public static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a view and runs the main looper (ButterKnife ignores a second click until its re-enable post has run). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row pos of a list (laid out first if its window has not been). */
    public static void tapRow(RecyclerView list, int pos) {
        if (list.findViewHolderForAdapterPosition(pos) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
        }
        tap(list.findViewHolderForAdapterPosition(pos).itemView);
    }

    /** Taps the view with this id in the newest dialog (e.g. R.id.textOk / R.id.textCancel of the notification dialog). */
    public static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the n-th clickable span of a text as a touch does: the span's click, then the view's. */
    public static void tapLink(TextView text, int n) {
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        spans[n].onClick(text);
        text.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the values posted under "LOGIN" while registered. */
    public static final class LoginEvents {
        public final List<Integer> values = new ArrayList<>();

        public LoginEvents() {
            RxBus.get().register(this);
        }

        @Subscribe(tags = {@Tag("LOGIN")}, thread = EventThread.MAIN_THREAD)
        public void onLogin(Integer value) {
            values.add(value);
        }

        public void close() {
            RxBus.get().unregister(this);
        }
    }
}
