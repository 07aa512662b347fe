package com.sina.app.comic.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.app.comic.ui.activity.MainActivity;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support (not a test): the main screen started as the splash starts it, its tabs and lists. */
public final class MainTabs {
    private MainTabs() {
    }

    /** MainActivity.startWithPush(splash, null): the intent the splash screen sends. */
    public static ActivityController<MainActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("pushextra", (java.io.Serializable) null);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** A tap on tab index of the bottom bar. */
    public static void selectTab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).select();
        idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most ~10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets app time pass (delayed posts) on the main looper. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    public static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The list of the feed tab, once its first page is shown. */
    public static XRecyclerView feedList(MainActivity main) throws InterruptedException {
        waitFor(() -> {
            FeedChildFragment child = fragment(main.getSupportFragmentManager().getFragments(), FeedChildFragment.class);
            return child != null && child.mXRecyclerView.getAdapter() != null;
        });
        return fragment(main.getSupportFragmentManager().getFragments(), FeedChildFragment.class).mXRecyclerView;
    }

    /** The page of the explore tab (0 comic, 1 anime, 2 novel), selected, once its first page is shown. */
    public static FindChildFragment findPage(MainActivity main, int index) throws InterruptedException {
        selectTab(main, 1);
        FindFragment find = fragment(main.getSupportFragmentManager().getFragments(), FindFragment.class);
        find.viewPager.setCurrentItem(index);
        FindChildFragment page = (FindChildFragment) find.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + find.viewPager.getId() + ":" + index);
        waitFor(() -> page.mXRecyclerView.getAdapter() != null);
        return page;
    }

    /** The list of an explore page (see findPage). */
    public static XRecyclerView findList(MainActivity main, int index) throws InterruptedException {
        return findPage(main, index).mXRecyclerView;
    }

    /** The rows of a list (without its refresh header, header views and footer). */
    public static List<?> rows(XRecyclerView list) {
        return ((recycler.item.adapter.ItemAdapter) adapterOf(list)).getDataList();
    }

    private static RecyclerView.Adapter adapterOf(XRecyclerView list) {
        try {
            java.lang.reflect.Field f = list.getAdapter().getClass().getDeclaredField("adapter");
            f.setAccessible(true);
            return (RecyclerView.Adapter) f.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of row index, scrolled into sight. */
    public static View row(XRecyclerView list, int index) {
        int position = list.convertPosition(index);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Index of the first row holding an item of the type. */
    public static int indexOf(XRecyclerView list, Class<?> type) {
        List<?> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (type.isInstance(rows.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
