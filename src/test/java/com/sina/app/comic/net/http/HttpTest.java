/*
 * Calls the app's API client against StubServer and checks parsing, error mapping, the
 * expired-login flow and request signing. Tests either block on an observable composed with
 * ErrorTransformer, or subscribe through NetTransformer and NetSubscriber in failureOf and wait
 * for onError. waitFor pumps the main looper meanwhile so callbacks posted there run.
 * server.lastRequest exposes what reached the server, so signatures are checked against the exact
 * URL, headers and body sent. tearDown clears the static token dialog so a later test can open its
 * own.
 */
package com.sina.app.comic.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.base.BaseHttpResult;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.activity.AboutActivity;
import com.sina.app.comic.ui.activity.LoginActivity;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.DeviceUtils;
import com.sina.app.comic.utils.Md5Utils;
import com.sina.app.comicreader.net.ChapterLoader;
import com.sina.app.comicreader.util.SignUtil;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

/** The app's API client (Http/Service, converters, transformers, ExceptionEngine, BaseSubscriber) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        CommonDialogs.activeTokenDialog = null;
    }

    /** The login answer comes back through CustomResponseBodyConverter as the UserInfo bean its Parser filled. */
    @Test
    public void serviceCallIsParsedIntoItsBean() {
        // toBlocking().first() waits for the single answer, and ErrorTransformer unwraps the bean
        // from the server's result.
        UserInfo user = Http.getService().requestLogin("13800000001", Md5Utils.md5("123456"))
                .compose(ErrorTransformer.<UserInfo>getInstance()).toBlocking().first();
        assertEquals("星海迷", user.user_nickname);
        assertEquals(Md5Utils.md5("1001"), user.user_flag);
        assertEquals(1, user.user_gender);
        assertFalse(user.app_token.isEmpty());
    }

    /** A refused call reaches the subscriber as ApiException with the server's code and message; offline, any failure reads "network unavailable". */
    @Test
    public void serverErrorReachesCallerAsApiException() throws Exception {
        ApiException e = failureOf(Http.getService().requestLogin("13800000001", Md5Utils.md5("654321")));
        assertTrue(e.isServerException());
        // A wrong password gives server code -1, and the server's message is passed through
        // unchanged.
        assertEquals(-1, e.code);
        assertEquals("密码错误", e.getMessage());

        // With no active network the error becomes an HTTP-type exception carrying the app's own
        // "unavailable" string, not the server's message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        e = failureOf(Http.getService().requestLogin("13800000001", Md5Utils.md5("654321")));
        assertTrue(e.isHttpException());
        assertEquals(app.getString(R.string.error_net_unavailable), e.getMessage());
    }

    /** A call with an expired login (code 10) toasts the server's message, logs out and opens the re-login dialog, whose button opens LoginActivity. */
    @Test
    public void expiredLoginOpensTokenDialog() throws Exception {
        TestServer.login("13800000003");
        // 31 days in seconds, as a long literal, one day past the token lifetime.
        server.advance(31L * 24 * 3600);
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WorkChapterBean chapter = new WorkChapterBean();
        chapter.work_id = "104";
        chapter.work_type = "comic";
        chapter.chapter_id = "10411002";
        chapter.source_id = "1041";
        chapter.version_id = "10411";
        chapter.url = server.baseUrl() + "web/chapter/10411002";
        WorkInfoBean work = new WorkInfoBean();
        work.id = "104";
        work.type = "comic";
        // Opening a chapter while logged in sends a read sync, which is the call answered with
        // code 10.
        chapter.read(screen, work);

        waitFor(() -> CommonDialogs.activeTokenDialog != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.token_dialog_invalid),
                ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
        // The toast carries the server's message text, while the dialog shows the app's own
        // string.
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfo.isLogin());

        dialog.findViewById(R.id.textOk).performClick();
        Intent next;
        // Implicit intents started earlier have no component, so they are skipped until the one
        // for LoginActivity comes up.
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FINISH", next.getStringExtra("type"));
    }

    /** Http adds _ver/_type/_mark, signs URL + time + body into APP-SIGN/APP-TIME and sends the token cookie; the reader client signs its client-* headers. */
    @Test
    public void requestsAreSignedAndCarryTheToken() throws Exception {
        UserInfo user = TestServer.login("13800000002");
        // The login request itself is already signed like every other call.
        assertSigned(server.lastRequest("client/account/login"));
        assertTrue(server.lastRequest("client/account/login").body.contains("user_tel=13800000002"));

        Http.getService().requestUnRead().compose(ErrorTransformer.<DotBean>getInstance()).toBlocking().first();
        StubServer.Received got = server.lastRequest("client/user/num");
        assertSigned(got);
        // The token from login travels in the Cookie header as app_token.
        assertTrue(got.headers.getFirst("Cookie").contains("app_token=" + user.app_token));

        final boolean[] answered = {false};
        // ChapterLoader is the reader's own client; its callback sets the flag on either outcome,
        // so the test only waits for the request to be answered.
        ChapterLoader.loadChapter("10311001", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                answered[0] = true;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
        StubServer.Received play = server.lastRequest("client/comic/play");
        // The reader's signature is SignUtil.sign over version, platform, the client-time header,
        // the phone-mark header, "0" and the salt, joined in that order. It must match both the
        // client-sign header and the body field.
        String sign = SignUtil.sign("1.2.6" + "android" + play.headers.getFirst("client-time")
                + play.headers.getFirst("phone-mark") + "0" + "YOUR_SIGN_SALT");
        assertEquals(sign, play.headers.getFirst("client-sign"));
        assertTrue(play.body.contains("client_sign=" + sign));
    }

    /**
     * Checks the three query parameters Http adds and that APP-TIME is close to now. APP-SIGN must
     * be the MD5 of the full URL, the time, the client secret and the body, joined in that order.
     */
    private static void assertSigned(StubServer.Received got) {
        HttpUrl url = HttpUrl.parse(got.url);
        assertEquals(AppContext.getVersionName(), url.queryParameter("_ver"));
        assertEquals("Android", url.queryParameter("_type"));
        assertEquals(DeviceUtils.getDeviceMark(), url.queryParameter("_mark"));
        String time = got.headers.getFirst("APP-TIME");
        // APP-TIME is in milliseconds, so 60000 allows one minute of skew.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(time)) < 60000);
        assertEquals(Md5Utils.md5(got.url + time + "{YOUR_CLIENT_SECRET}" + got.body), got.headers.getFirst("APP-SIGN"));
    }

    /**
     * Subscribes through the app's NetTransformer and NetSubscriber so the error goes through the
     * same mapping callers see. onNext ignores answers, so a call that succeeds makes waitFor time
     * out.
     */
    private <T> ApiException failureOf(Observable<BaseHttpResult<T>> call) throws InterruptedException {
        final ApiException[] failure = new ApiException[1];
        call.compose(new NetTransformer<T>()).subscribe(new NetSubscriber<T>(app) {
            @Override
            public void onNext(T answer) {
            }

            @Override
            protected void onError(ApiException e) {
                failure[0] = e;
            }
        });
        waitFor(() -> failure[0] != null);
        return failure[0];
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds, then one
     * final check that decides the result.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
