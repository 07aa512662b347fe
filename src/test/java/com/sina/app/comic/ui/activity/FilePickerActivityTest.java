/*
 * Builds a small tree under Robolectric's external storage root and opens the picker on that root:
 * one folder with a nested folder, a zip at each of two depths and one text file. Folders and zips
 * are listed but other files are not. Back climbs one level until it reaches the start folder,
 * where it cancels. OK switches to a flat list of every zip below the current folder. The view and
 * looper helpers come from MySubscriptionActivityTest.
 */
package com.sina.app.comic.ui.activity;

import static com.sina.app.comic.ui.activity.MySubscriptionActivityTest.idle;
import static com.sina.app.comic.ui.activity.MySubscriptionActivityTest.tap;
import static com.sina.app.comic.ui.activity.MySubscriptionActivityTest.texts;
import static com.sina.app.comic.ui.activity.MySubscriptionActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.sina.app.comic.TestServer;
import com.vdm.app.comic.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Back goes up a folder (and cancels at the start folder); OK lists every zip below the current folder. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.fresh(); // also lets ButterKnife take taps again after other tests
    }

    @Test
    public void backGoesUpAndOkFindsZipsBelow() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "漫画/旧").mkdirs();
        new File(root, "漫画/旧/a.zip").createNewFile();
        new File(root, "漫画/b.zip").createNewFile();
        new File(root, "c.txt").createNewFile();
        // Start and current path are both the root, so the root is the level at which Back
        // finishes instead of climbing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class)
                .putExtra("arg_start_path", root.getPath()).putExtra("arg_current_path", root.getPath());
        final FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
        final View list = picker.findViewById(R.id.container);
        idle();
        assertTrue(texts(list).contains("漫画"));
        // c.txt sits at the root next to the folder, so its absence shows that non-zip files are
        // filtered out.
        assertFalse(texts(list).contains("c.txt"));

        tap(list, "漫画");
        waitFor(() -> texts(list).contains("b.zip"));
        assertTrue(texts(list).contains("旧"));
        picker.onBackPressed();
        // Both parts are awaited: the folder row back and b.zip gone show the list moved up a
        // level rather than just adding rows.
        waitFor(() -> texts(list).contains("漫画") && !texts(list).contains("b.zip"));
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.textOK).performClick();
        // After OK the list is flat: a.zip is two levels down and b.zip one, and no folder row is
        // left.
        waitFor(() -> texts(list).contains("a.zip") && texts(list).contains("b.zip"));
        assertFalse(texts(list).contains("漫画"));

        // Back is now pressed at the start folder, so the picker finishes with RESULT_CANCELED
        // instead of climbing further.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
