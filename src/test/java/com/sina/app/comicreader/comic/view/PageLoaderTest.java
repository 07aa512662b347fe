/*
 * Covers two parts of the reader's page loading. One test loads a single page image from the test
 * server through PageLoader and checks that the drawable it delivers was decoded as ARGB_8888. The
 * other runs SliceTransformation on a tall bitmap and checks the band's height and that the input
 * bitmap was not recycled.
 */
package com.sina.app.comicreader.comic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sina.app.comic.TestServer;
import com.sina.app.comicreader.comic.messages.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {

    /** Reader pages load through Glide with the app's GlideConfiguration: decoded as ARGB_8888, not Glide's default RGB_565. */
    @Test
    public void pagesDecodeAsArgb8888() throws Exception {
        Section section = new Section();
        section.url = TestServer.fresh().baseUrl() + "img/page/10311001-1_336699.png";
        // A one-element array lets the anonymous callback store the drawable where the test thread
        // can read it afterwards.
        final Drawable[] loaded = new Drawable[1];
        PageLoader loader = new PageLoader(RuntimeEnvironment.getApplication(), new PageLoader.LoadCallback() {
            @Override
            public void onBitmapLoaded(int page, Bitmap bitmap) {
            }

            @Override
            public void onDrawableLoaded(int page, Drawable drawable) {
                loaded[0] = drawable;
            }
        });
        loader.setSection(section, 1, 360, 520);
        loader.prefetchPage(0);
        // Polls up to 500 times, idling the main looper so Glide's main-thread callback can run
        // and sleeping 20 ms between rounds. That gives about ten seconds of waiting before the
        // assertion reports the page as not loaded.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("page not loaded", loaded[0] instanceof GlideBitmapDrawable);
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) loaded[0]).getBitmap().getConfig());
    }

    /** A tall page is cut into bands; the decoded page is left to Glide, which gives it back to its pool itself. */
    @Test
    public void sliceLeavesDecodedPageToGlide() {
        Bitmap page = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        Bitmap band = new SliceTransformation(RuntimeEnvironment.getApplication(), 1, 3).transform(new BitmapPoolAdapter(), page, 100, 300);
        assertEquals(102, band.getHeight());
        assertFalse(page.isRecycled());
    }
}
