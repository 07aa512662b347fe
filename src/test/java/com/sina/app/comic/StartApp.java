package com.sina.app.comic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sina.app.comic.ui.DetailScreens;

import comic.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (mvn -B test -Dtest=StartApp): starts the stand-in API server on 127.0.0.1, points the
 * app at it (comic.api.url), and starts the app under Robolectric the way Android does: the manifest's LAUNCHER activity
 * with the manifest's Application class. It follows every screen the app starts (splash, guide on a first start, main
 * screen), taps through the guide as a new user would, then prints the screen that shows with its texts and writes a PNG
 * of it to target/start.png. Normal test runs leave it out (surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer("stubs/server/seed.json");
        server.start(0);
        System.setProperty("comic.api.url", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = null;
            while (next != null) {
                shown = launch(next);
                System.out.println("started: " + shown.getClass().getSimpleName());
                next = waitForNext(app);
                if (next == null && shown.getClass().getSimpleName().equals("GuideActivity")) {
                    next = tapThroughGuide(shown, app);
                }
            }
            print(shown);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (with the clock) until the app starts another screen, up to 10 s of app time. */
    private static Intent waitForNext(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // the platform's permission dialog: the new user allows what the app asks for
                String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("permissions asked and allowed: " + java.util.Arrays.toString(asked));
                shadowOf(app).grantPermissions(asked);
            } else if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** A new user swipes to the guide's last page and taps its button. */
    private static Intent tapThroughGuide(Activity guide, Application app) throws InterruptedException {
        ViewPager pager = find(guide.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View button = null;
        for (View v : DetailScreens.all(pager)) {
            if (v.getId() == com.vdm.app.comic.R.id.guide_button && v.hasOnClickListeners()) {
                button = v;
            }
        }
        System.out.println("guide: tapping the button on its last page");
        button.performClick();
        return waitForNext(app);
    }

    private static void print(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("showing: " + activity.getClass().getName());
        for (View v : DetailScreens.all(root)) {
            if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())
                    && ((TextView) v).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) v).getText());
            }
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static <T> T find(View root, Class<T> type) {
        for (View v : DetailScreens.all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }
}
