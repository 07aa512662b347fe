/*
 * Checks that a work-update row in the main screen's feed shows the work's name followed by the
 * update text, and that clicking the row starts the detail activity with that same work. The test
 * runs fresh() on TestServer and starts MainActivity through MainTabs. It then takes the first
 * WorkInfoBean row, checks its label, clicks it and reads the next started intent from the
 * activity's shadow.
 */
package com.sina.app.comic.ui.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.fragment.MainTabs;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedOpusFactoryTest {
    /**
     * Assigned inside the test; tearDown pauses, stops and destroys whatever activity it holds.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A work-update row shows the update and opens the work's detail page. */
    @Test
    public void updateRowOpensTheWork() throws Exception {
        TestServer.fresh();
        controller = MainTabs.start();
        MainActivity main = controller.get();
        XRecyclerView list = MainTabs.feedList(main);
        // indexOf gives the adapter position of a WorkInfoBean row, and rows() and row() take that
        // same index, so the bean and the view checked below belong to one row.
        int index = MainTabs.indexOf(list, WorkInfoBean.class);
        WorkInfoBean work = (WorkInfoBean) MainTabs.rows(list).get(index);
        android.view.View row = MainTabs.row(list, index);
        assertTrue(((TextView) row.findViewById(R.id.textName)).getText().toString().startsWith(work.name + " 更新至"));

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        WorkInfoBean sent = (WorkInfoBean) intent.getSerializableExtra("info");
        // Type and id are joined so one comparison covers both fields, e.g. comic and 101 give
        // comic101; the beans themselves are not compared.
        assertEquals(work.type + work.id, sent.type + sent.id);
    }
}
