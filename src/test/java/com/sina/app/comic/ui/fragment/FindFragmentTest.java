package com.sina.app.comic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.sina.app.comic.TestServer;
import com.sina.app.comic.net.bean.ComicFilterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.ui.activity.SearchActivity;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The explore tab's three pages list comics, anime and novels, all from the one filter catalogue. */
    @Test
    public void threePagesListTheirTypesFromOneCatalogue() throws Exception {
        TestServer.fresh();
        controller = MainTabs.start();
        MainActivity main = controller.get();
        List<String> types = Arrays.asList("comic", "anime", "novel");
        List<List<String>> listed = new ArrayList<>();
        FindChildFragment[] pages = new FindChildFragment[3];
        for (int i = 0; i < 3; i++) {
            pages[i] = MainTabs.findPage(main, i);
            List<String> ids = new ArrayList<>();
            for (Object row : MainTabs.rows(pages[i].mXRecyclerView)) {
                if (row instanceof WorkInfoBean) {
                    assertEquals(types.get(i), ((WorkInfoBean) row).type);
                    ids.add(((WorkInfoBean) row).id);
                }
            }
            listed.add(ids);
        }
        assertEquals(Arrays.asList(Arrays.asList("101", "102", "104", "103"), Arrays.asList("201", "203", "202"),
                Arrays.asList("301", "302", "303")), listed);

        FindFragment find = MainTabs.fragment(main.getSupportFragmentManager().getFragments(), FindFragment.class);
        ComicFilterBean catalogue = (ComicFilterBean) field(find, "mFilterBean");
        assertSame(catalogue.ComicFilterList, field(pages[0], "mFilterLists"));
        assertSame(catalogue.AnimationFilterList, field(pages[1], "mFilterLists"));
        assertSame(catalogue.NovelFilterList, field(pages[2], "mFilterLists"));
        ComicFilterBean[] later = new ComicFilterBean[1];
        find.addFilterCallback(new FindFragment.FilterCallback() {
            @Override
            public void onLoaded(ComicFilterBean bean) {
                later[0] = bean;
            }

            @Override
            public void onLoadFailed() {
            }
        });
        assertSame("cached, handed over at once", catalogue, later[0]);

        find.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
