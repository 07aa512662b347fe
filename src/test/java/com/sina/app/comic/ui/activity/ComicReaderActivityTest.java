/*
 * Runs the comic reader under Robolectric in its two display modes and from a local folder,
 * checking layout, chapter loading at the ends, the menus, the catalogue and settings dialogs, and
 * the bookmark. Online tests go through openOnline. It fetches a work's detail from the test
 * server, lets the chosen chapter start the reader from a throwaway host activity, and waits until
 * that chapter's first page title shows. Every wait goes through waitFor, which alternates the
 * condition with idle() passes of the main looper. Views are located by a breadth-first walk in
 * find. Values the reader writes through ComicSettings, such as mode and brightness, are read back
 * to check persistence.
 */
package com.sina.app.comic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.db.bean.ComicModel;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.transformer.ErrorTransformer;
import com.sina.app.comic.utils.ComicSettings;
import com.sina.app.comicreader.comic.pager.ComicReaderFragment;
import com.sina.app.comicreader.comic.view.ChapterItemView;
import com.sina.app.comicreader.comic.view.ChapterScrollView;
import com.sina.app.comicreader.comic.view.ReaderFragment;
import com.vdm.app.comic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The built-in reader, opened the way WorkChapterBean.read and the local shelf open it. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
    }

    /** Scroll mode (the default): the chapter's pages are laid out; scrolling past the last one loads the next chapter. */
    @Test
    public void scrollModeShowsChapterAndLoadsNextChapterAtTheEnd() throws Exception {
        // openOnline returns only once the chapter's first page shows, so the layout checks below
        // need no further wait.
        ComicReaderActivity reader = openOnline("第1话").get();
        final ChapterScrollView view = find(reader.getWindow().getDecorView(), ChapterScrollView.class).get(0);
        // The title list goes into the failure message, so a wrong count shows which pages were
        // actually laid out.
        assertEquals(pageTitles(view).toString(), 6, pageTitles(view).size());
        assertEquals("第1话1", pageTitles(view).get(0));
        // The index reads current page over page count, here the first of the chapter's six pages.
        assertEquals("1/6", text(reader, R.id.textIndex));

        // a tap in the middle brings the menus in, the next tap sends them away
        View menu = reader.findViewById(R.id.groupMenu);
        // A hidden menu sits pushed down by its own height. The delta of one pixel absorbs float
        // rounding in the animated translation.
        assertEquals(menu.getHeight(), menu.getTranslationY(), 1);
        tapCentre(view);
        assertEquals(0, menu.getTranslationY(), 1);
        tapCentre(view);
        assertEquals(menu.getHeight(), menu.getTranslationY(), 1);

        final View page = view.getChildAt(0);
        // Passes once a title of the next chapter's first page appears among the laid-out pages,
        // which shows the end-of-chapter load ran.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                view.scrollTo(0, page.getHeight() - view.getHeight()); // to the bottom, again as pages come in
                return pageTitles(view).contains("第2话1");
            }
        });
    }

    /** Page mode: one page per section; turning onto the page after the last loads the next chapter. */
    @Test
    public void pageModeShowsChapterAndTurningPastLastPageLoadsNextChapter() throws Exception {
        // Mode 2 selects page mode. It is set before openOnline so the reader starts in it, as the
        // fragment check below confirms.
        ComicSettings.setComicMode(2);
        final ComicReaderActivity reader = openOnline("第1话").get();
        final ViewPager pager = find(reader.getWindow().getDecorView(), ViewPager.class).get(0);
        // readerView is read reflectively through get, which finds it only if ComicReaderActivity
        // itself declares the field.
        assertTrue(get(reader, "readerView") instanceof ComicReaderFragment);
        assertEquals(8, pager.getAdapter().getCount()); // header, 6 pages, footer
        // Item 0 is the header, so item 1 is the chapter's first page.
        assertEquals(1, pager.getCurrentItem());

        // Item 7 is the footer after the six pages. Passing false for smooth scroll makes the
        // change immediate.
        pager.setCurrentItem(7, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Fourteen is the eight items plus the next chapter's six pages, so the count
                // reaches it once that chapter is appended.
                return pager.getAdapter().getCount() == 14;
            }
        });
        // currentChapter follows the appended chapter, and the index restarts at page 1 of 6.
        assertEquals("第2话", reader.currentChapter.chapter_name);
        assertEquals("1/6", text(reader, R.id.textIndex));
    }

    /** A page without sections asks for more with no section: scroll mode turns loading off at both ends. */
    @Test
    public void requestsWithoutSectionTurnLoadingOff() throws Exception {
        ComicReaderActivity reader = openOnline("第1话").get();
        ChapterScrollView view = find(reader.getWindow().getDecorView(), ChapterScrollView.class).get(0);
        // The fragment is called directly with null, the request a page without sections makes.
        ReaderFragment host = (ReaderFragment) get(reader, "readerView");
        host.onLoadStart(null);
        host.onLoadEnd(null);
        // idle lets anything the callbacks posted to the main looper run before the private flags
        // are read.
        idle();
        assertFalse((Boolean) get(view, "_topEnabled"));
        assertFalse((Boolean) get(view, "_bottomEnabled"));
    }

    /** Menu buttons: comments, orientation, next chapter; catalogue jump; settings: brightness applied and kept, mode switched to pages. */
    @Test
    public void menuButtonsCatalogueAndSettings() throws Exception {
        final ComicReaderActivity reader = openOnline("第1话").get();
        // Each button is clicked in turn. The comments button only records a started activity,
        // which is read back from the shadow.
        reader.findViewById(R.id.groupComment).performClick();
        Intent comments = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // idle between buttons lets each click's posted work finish before the next click.
        idle();
        reader.findViewById(R.id.btnOrination).performClick();
        // The orientation button switches the requested orientation to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        idle();
        reader.findViewById(R.id.viewNext).performClick();
        // chapterShown matches the next chapter's first page title in either mode, so this wait
        // holds regardless of the reader's layout.
        waitFor(chapterShown(reader, "第2话1"));
        assertEquals("第2话", reader.currentChapter.chapter_name);

        reader.findViewById(R.id.btnCatalog).performClick();
        idle();
        // The catalogue and settings dialogs are DialogFragments, found by their tags in the
        // platform fragment manager.
        DialogFragment catalogue = (DialogFragment) reader.getFragmentManager().findFragmentByTag("ReaderChapterDialog");
        RecyclerView grid = find(catalogue.getDialog().getWindow().getDecorView(), RecyclerView.class).get(0);
        // The grid is measured and laid out by hand at 320 by 2000 pixels so it binds rows and the
        // chapter's TextView gets a position. Without a layout the RecyclerView would have no rows
        // to search.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);
        View tenth = null;
        // The loop keeps the last TextView that reads the tenth chapter's name. If none matches,
        // tenth stays null and getDrawingRect below fails.
        for (TextView t : find(grid, TextView.class)) {
            if ("第10话".equals(t.getText().toString())) {
                tenth = t;
            }
        }
        // a finger on the chapter's name
        android.graphics.Rect at = new android.graphics.Rect();
        // The drawing rect is in the text view's own coordinates. offsetDescendantRectToMyCoords
        // maps it into the grid's, so the touch centre lands on the name.
        tenth.getDrawingRect(at);
        grid.offsetDescendantRectToMyCoords(tenth, at);
        // A down at time 0 and an up at 50 ms form a short tap, not a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        waitFor(chapterShown(reader, "第10话1"));
        // The tenth chapter has index 9, so index counts from zero.
        assertEquals(9, reader.currentChapter.index);

        reader.findViewById(R.id.btnSet).performClick();
        idle();
        DialogFragment settings = (DialogFragment) reader.getFragmentManager().findFragmentByTag("ReaderSetDialog");
        View root = settings.getDialog().getWindow().getDecorView();
        SeekBar brightness = (SeekBar) root.findViewById(R.id.seekBar);
        // Integer division rounds three tenths of the maximum down, which the 0.02 delta allows
        // for. For example, a maximum of 255 gives 76, and 76/255 is about 0.298.
        brightness.setProgress(brightness.getMax() * 3 / 10);
        assertEquals(0.3f, reader.getWindow().getAttributes().screenBrightness, 0.02f);
        // The same value is stored in ComicSettings, and the reopened reader's brightness check at
        // the end depends on it.
        assertEquals(0.3f, ComicSettings.getScreenBrightness(), 0.02f);

        // Choosing the pager radio button swaps the reader into page mode while the dialog is
        // open.
        root.findViewById(R.id.radioPager).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The three checks together wait for the swapped-in page fragment to have a view,
                // plus a pager holding header, six pages and footer.
                return get(reader, "readerView") instanceof ComicReaderFragment
                        && ((ComicReaderFragment) get(reader, "readerView")).getView() != null
                        && find(reader.getWindow().getDecorView(), ViewPager.class).get(0).getAdapter().getCount() == 8;
            }
        });
        assertEquals(2, ComicSettings.getComicMode());
        // The chapter chosen from the catalogue survives the mode switch.
        assertEquals("第10话", reader.currentChapter.chapter_name);
        // the settings come back once the pages show; their help is the page mode's, then marked as seen
        idle();
        // The dialog is fetched again by tag rather than reusing the earlier reference, so the
        // check reads whatever dialog is registered under that tag now.
        settings = (DialogFragment) reader.getFragmentManager().findFragmentByTag("ReaderSetDialog");
        assertTrue(settings.getDialog().isShowing());
        settings.getDialog().findViewById(R.id.btnHelp).performClick();
        idle();
        // Only the page-mode help flag is cleared; the scroll-mode flag stays set.
        assertFalse(ComicSettings.isPagerHelpFirst());
        assertTrue(ComicSettings.isScrollHelpFirst());

        // A second reader built from the same intent applies the stored brightness during setup.
        ActivityController<ComicReaderActivity> again = open(reader.getIntent());
        assertEquals(0.3f, again.get().getWindow().getAttributes().screenBrightness, 0.02f);
    }

    /** A local comic is read from its folder; the seek bar moves to a page and the page is kept as bookmark. */
    @Test
    public void localComicFromFolderKeepsBookmark() throws Exception {
        // Pages go into a folder under the app's external files directory. Four 300 by 400 PNGs
        // named p1 to p4 make a comic of four pages.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "book/猫");
        dir.mkdirs();
        for (int i = 1; i <= 4; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The model is saved so that findById can read the bookmark back after pause.
        ComicModel model = new ComicModel();
        model.setComicName("猫");
        model.setComicPath(dir.getAbsolutePath());
        model.save();

        // A bare host activity captures the intent launch sends, and open then builds that intent
        // into the reader.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicReaderActivity.launch(host, model);
        ActivityController<ComicReaderActivity> controller = open(shadowOf(host).getNextStartedActivity());
        ComicReaderActivity reader = controller.get();
        // The first local page's title is the comic's name followed by 1.
        waitFor(chapterShown(reader, "猫1"));
        ChapterScrollView view = find(reader.getWindow().getDecorView(), ChapterScrollView.class).get(0);
        assertEquals(4, pageTitles(view).size());
        assertEquals("1/4", text(reader, R.id.textIndex));

        SeekBar seekBar = (SeekBar) reader.findViewById(R.id.seekBar);
        // The listener methods are called by hand around setProgress, as a drag would call them.
        // Two thirds of the maximum selects page 3 of 4.
        reader.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax() * 2 / 3);
        reader.onStopTrackingTouch(seekBar);
        waitFor(textIs(reader, R.id.textIndex, "3/4"));

        // The bookmark is read after pause. Its value of 2, against the shown 3/4, means it counts
        // pages from zero.
        controller.pause();
        ComicModel saved = ComicModel.findById(ComicModel.class, model.getId());
        assertEquals(2, saved.getBookMark());

        // opened again from the shelf, the reader starts at the bookmark
        ComicReaderActivity.launch(host, saved);
        ComicReaderActivity again = open(shadowOf(host).getNextStartedActivity()).get();
        assertTrue(reader.isFinishing()); // only one reader is kept
        waitFor(textIs(again, R.id.textIndex, "3/4"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a chapter of 星海少年's 微漫画 source as a tap on the work page does (WorkChapterBean.read). */
    static ActivityController<ComicReaderActivity> openOnline(String chapterName) throws Exception {
        // toBlocking().first() waits on the test thread for the detail from the service, with
        // ErrorTransformer applied to the stream.
        DetailBean detail = Http.getService().requestDetail("comic", "101", "101", "101")
                .compose(ErrorTransformer.<DetailBean>getInstance()).toBlocking().first();
        WorkChapterBean chapter = null;
        // Only the first source's first version is searched, and the last chapter with a matching
        // name wins. A name that matches nothing leaves chapter null, and read then fails.
        for (WorkChapterBean c : detail.mInfo.mSourceList.get(0).mVersionList.get(0).mChapterList) {
            if (c.chapter_name.equals(chapterName)) {
                chapter = c;
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // read starts the reader from the host. The recorded intent is then turned into a running
        // reader by open.
        chapter.read(host, detail.mInfo);
        ActivityController<ComicReaderActivity> controller = open(shadowOf(host).getNextStartedActivity());
        // Returns only after the chapter's first page title shows, in whichever mode is set.
        waitFor(chapterShown(controller.get(), chapterName + "1"));
        return controller;
    }

    /**
     * Checks that the intent targets the reader, then runs the full setup lifecycle through to
     * visible.
     */
    static ActivityController<ComicReaderActivity> open(Intent intent) {
        assertEquals(ComicReaderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ComicReaderActivity.class, intent).setup();
    }

    /**
     * The touch lands at the view's centre, with the up 50 ms after the down.
     */
    static void tapCentre(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the single tap is confirmed, the menus slide
    }

    /**
     * Looks through the scroll views' page titles first, then any TextView inside a pager, so one
     * check serves both modes.
     */
    static Callable<Boolean> chapterShown(final Activity reader, final String firstPage) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (ChapterScrollView v : find(reader.getWindow().getDecorView(), ChapterScrollView.class)) {
                    if (pageTitles(v).contains(firstPage)) {
                        return true;
                    }
                }
                for (ViewPager p : find(reader.getWindow().getDecorView(), ViewPager.class)) {
                    for (TextView t : find(p, TextView.class)) {
                        if (firstPage.equals(t.getText().toString())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    static Callable<Boolean> textIs(final Activity a, final int id, final String expected) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        };
    }

    /**
     * The view under the id must be a TextView, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each page item's first child is taken as its title TextView.
     */
    static List<String> pageTitles(ChapterScrollView view) {
        List<String> titles = new ArrayList<>();
        for (ChapterItemView item : find(view, ChapterItemView.class)) {
            titles.add(((TextView) item.getChildAt(0)).getText().toString());
        }
        return titles;
    }

    /**
     * Idles the main looper twice with a 20 ms sleep between, so work posted from other threads
     * during the gap also runs.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 250 times, each with an idle of at least 20 ms, giving a condition roughly
     * five seconds or more. The final check fails with a message if the condition still does not
     * hold.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle();
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * getDeclaredField looks only at the object's runtime class, so a field inherited from a
     * superclass is not found and NoSuchFieldException is thrown.
     */
    static Object get(Object o, String field) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Walks breadth-first from root, root included. Children are appended as each group is
     * visited, so results come in level order and get(0) is the shallowest match.
     */
    static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i))) {
                found.add(type.cast(views.get(i)));
            }
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    views.add(g.getChildAt(c));
                }
            }
        }
        return found;
    }
}
