/*
 * Checks the update check the main screen runs against the stub server: each test publishes a
 * release on the server, opens the main screen and waits for the update dialog. Each test then
 * acts on the dialog or the installed version and checks the download request or whether the
 * screen finishes. setUp resets the server and the activity record; tearDown closes the opened
 * screens and clears the updater's pending config.
 */
package com.sina.app.comic.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sina.app.comic.StartProbe;
import com.sina.app.comic.TestServer;
import com.sina.app.comic.ui.activity.MainActivity;
import com.vdm.app.comic.R;

import comic.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        // freshApp reports earlier tests' activities destroyed, so AccountController starts each
        // test as a new app.
        StartProbe.freshApp();
    }

    @After
    public void tearDown() {
        StartProbe.closeAll();
        AppUpdater.getInstance().config = null; // one updater per JVM: later tests start without a pending update
    }

    /** The server reports a newer version; the main screen shows the update dialog and its OK downloads the APK. */
    @Test
    public void newerVersionShowsUpdateDialog() {
        // The APK URL lies on the stub server, and the OK tap must hand exactly this URL to
        // DownloadManager as its first request.
        String apk = server.baseUrl() + "download/comic-1.1.0.apk";
        // The boolean is false here and true in the forced test below; the text is what the
        // dialog's content view must show.
        server.release("1.1.0", apk, "修复了若干问题", false);
        MainActivity main = StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class)).get();
        StartProbe.await("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.upload_title), ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());

        dialog.findViewById(R.id.textOk).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertFalse(main.isFinishing()); // not forced: the app stays
        assertFalse(dialog.isShowing());
    }

    /** Versions compare part by part as numbers: 1.10 is newer than an installed 1.9. */
    @Test
    public void versionPartsCompareAsNumbers() {
        // The installed version is set to 1.9 through Robolectric's package info. Compared as
        // strings, 1.10 would sort before 1.9 and no dialog would show, so the dialog appearing
        // shows a part-by-part numeric comparison (10 > 9).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        server.release("1.10", server.baseUrl() + "download/comic-1.10.apk", "新版本", false);
        StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class)).get();
        StartProbe.await("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A forced update that is declined closes the app. */
    @Test
    public void declinedForcedUpdateClosesApp() {
        server.release("2.0.0", server.baseUrl() + "download/comic-2.0.0.apk", "必须更新", true);
        MainActivity main = StartProbe.open(MainActivity.class, new Intent(app, MainActivity.class)).get();
        StartProbe.await("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Cancel on a forced update must finish the main screen, unlike OK on the optional update
        // in the first test, which leaves it open.
        ShadowDialog.getLatestDialog().findViewById(R.id.textCancel).performClick();
        assertTrue(main.isFinishing());
    }
}
