/*
 * Drives the push-message path under Robolectric, from the SDK handing over a payload to what the
 * app does with it. The app is started through its splash screen so that the push SDK has a
 * receiving service. Each payload goes to the SDK; the service intent the SDK starts is caught and
 * run on the test thread. One test follows a display push to its receipt, analytics events,
 * notification and the detail screen its tap opens. The other checks that a paper-plane push makes
 * an open inbox fetch again. Each test starts from a fresh server and app state, and tearDown
 * closes every screen opened through StartProbe.
 */
package com.sina.app.comic.service;

import static com.sina.app.comic.StartProbe.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.guide.GuidePrefs;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.MyPlaneActivity;
import com.sina.app.comic.ui.activity.PushTransferActivity;
import com.sina.app.comic.ui.activity.SplashActivity;
import com.tendcloud.tenddata.TCAgent;

import comic.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GUntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in setUp for each test; planePushReloadsOpenInbox compares its recorded requests
     * before and after a push.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        StartProbe.freshApp();
    }

    @After
    public void tearDown() {
        StartProbe.closeAll();
    }

    /** A later start (splash -> main screen); the splash registers GUntentService with the push SDK. */
    private MainActivity startApp() {
        // Both permissions are granted before the splash is created, so its start already finds
        // them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuidePrefs.saveGuideShown(app, false);
        // The launcher intent opens the splash as the home screen would; nextScreen then takes the
        // intent the splash started, which is opened as MainActivity.
        StartProbe.open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return StartProbe.open(MainActivity.class, nextScreen(app)).get();
    }

    /** The push channel hands a payload to the registered service, which handles it. */
    private void receive(String taskId, String messageId, String payload) {
        // deliverPayload must report true, and the payload goes over as UTF-8 because titles and
        // texts are Chinese.
        assertTrue(PushManager.getInstance().deliverPayload(app, taskId, messageId, payload.getBytes(StandardCharsets.UTF_8)));
        // The SDK answers by starting a service; taking that intent and checking its class shows
        // that the splash registered GUntentService.
        Intent message = shadowOf(app).getNextStartedService();
        assertEquals(GUntentService.class.getName(), message.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // caught intent and handleIntent runs on the test thread.
        Robolectric.buildIntentService(GUntentService.class, message).create().handleIntent();
    }

    /** A started app receives a transmitted push; it answers with a receipt, logs it, and shows a notification
     *  whose tap opens the work the push names. */
    @Test
    public void pushBecomesNotificationThatOpensItsScreen() {
        startApp();
        // Events logged while the app started are counted here, so the checks below look only at
        // events added after this point.
        int logged = TCAgent.getEvents().size();
        // With click_type 5 the push names a work by opus_id; the receive and click events end in
        // that type, as "push_receive|5" and "push_click|5".
        String payload = "{\"notify_title\":\"星海少年更新\",\"notify_text\":\"第15话\",\"click_type\":5,\"opus_id\":\"101\",\"opus_type\":\"comic\"}";
        receive("task-1", "msg-1", payload);
        // A receipt is recorded as task id, message id and a code joined by slashes.
        assertTrue(PushManager.getInstance().getFeedbacks().contains("task-1/msg-1/90001"));
        assertTrue(TCAgent.getEvents().subList(logged, TCAgent.getEvents().size()).contains("push_receive|5"));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("星海少年更新", shadowOf(shown.get(0)).getContentTitle().toString());
        // contentIntent is a PendingIntent; its saved Intent is what a tap on the notification
        // would send.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushTransferActivity.class.getName(), tap.getComponent().getClassName());
        // Opening PushTransferActivity with the tap intent makes it start the next screen, which
        // nextScreen hands back.
        StartProbe.open(PushTransferActivity.class, tap);
        Intent detail = nextScreen(app);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The push's opus_id reaches the detail screen as its "id" extra.
        assertEquals("101", detail.getStringExtra("id"));
        assertTrue(TCAgent.getEvents().subList(logged, TCAgent.getEvents().size()).contains("push_click|5"));
    }

    /** A paper-plane push while the inbox is open reloads the inbox and asks for new dot counts. */
    @Test
    public void planePushReloadsOpenInbox() {
        TestServer.login("13800000001");
        // MyPlaneActivity.start only records a start request on the main screen; the next line
        // opens the inbox from it.
        MyPlaneActivity.start(startApp());
        StartProbe.open(MyPlaneActivity.class, nextScreen(app));
        StartProbe.await("inbox and dots loaded", () -> server.lastRequest("client/chat/my_chat") != null
                && server.lastRequest("client/user/num") != null);
        StartProbe.settle(); // the screen's own (re)loads on create and resume are in
        // Received records are kept by identity, so a later request to the same path counts as new
        // even with the same parameters.
        StubServer.Received inbox = server.lastRequest("client/chat/my_chat");
        StubServer.Received dots = server.lastRequest("client/user/num");
        // A click_type 8 push carries a chat_id instead of an opus_id; only its effect on the open
        // inbox is checked.
        receive("task-2", "msg-2", "{\"notify_title\":\"纸飞机\",\"notify_text\":\"樱花酱给你发来纸飞机\",\"click_type\":8,\"chat_id\":\"7\"}");
        StartProbe.await("inbox and dots asked again", () -> server.lastRequest("client/chat/my_chat") != inbox
                && server.lastRequest("client/user/num") != dots);
    }
}
