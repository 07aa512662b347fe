/*
 * Hosts the app's three bottom tabs (feed, find, mine) in a ViewPager and routes incoming push or
 * position intents to the right tab. On startup, initData calls setupScreen, which first parses
 * the launch intent into pushBean, opusType and currentTab, then checks for an update, then builds
 * the tabs. onNewIntent runs the same parsing for later intents but switches the existing pager
 * instead of rebuilding it. currentTab is the shared index that drives icon state, the mine-tab
 * red dot and saved state; fragments, tabTitles and tabIcons all use the same 0..2 tab order.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.base.BaseFragment;
import com.sina.app.comic.base.TrackingTabFragmentAdapter;
import com.sina.app.comic.control.AccountController;
import com.sina.app.comic.control.AppUpdater;
import com.sina.app.comic.control.ClickActionRouter;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.dialog.CommonDialogs;
import com.sina.app.comic.net.bean.PushBean;
import com.sina.app.comic.ui.fragment.FeedFragment;
import com.sina.app.comic.ui.fragment.FindFragment;
import com.sina.app.comic.ui.fragment.MineFragment;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.PrefsHelper;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;
    TrackingTabFragmentAdapter pagerAdapter;

    private CharSequence[] tabTitles = {"资讯", "探索", "我的"};
    /**
     * Holds one icon per tab, in tabTitles order, and is filled by setupTabs. onPageSelected
     * indexes it directly by position.
     */
    private ImageView[] tabIcons = new ImageView[3];
    private long lastBackPressTime = 0;
    private List<Fragment> fragments = new ArrayList<>();
    public boolean autoLoad = true;
    public int currentTab = 0;

    /**
     * Used only to post the forced update dialog from setupScreen to the main thread.
     */
    Handler handler = new Handler();

    private View dotView; // 悬浮在Mine Tab上的小红点


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        setupScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved tab wins over the launch intent. The push and position extras are stripped so
        // that parsePushIntent cannot override the restored tab, and so setupScreen does not route
        // the same push a second time.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("position", 0);
            getIntent().removeExtra("pushextra");
            getIntent().removeExtra("position");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "position" key that onCreate and onRestoreInstanceState read back.
        outState.putInt("position", currentTab);
    }

    private void resetRefreshFlags() {
        // Sets both refresh flags back to 0. setupScreen does this after building the tabs, and
        // onDestroy writes the same values.
        PrefsHelper.getInstance().putInt("isPrivateRefresh",0);
        PrefsHelper.getInstance().putInt("isRefresh",0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefsHelper.getInstance().putInt("isPrivateRefresh",0);
        PrefsHelper.getInstance().putInt("isRefresh",0);
    }

    private void setupScreen() {
        // Must run before setupTabs, because it may set currentTab and fill opusType, which
        // setupTabs hands to FindFragment and then selects.
        parsePushIntent(getIntent());
        VdmApplication.registerActivity(this);

        // A pending update in the cached updater config is shown as a dialog. Posting it to
        // handler runs it after setupScreen finishes. Without a cached config, checkUpdate is
        // called instead.
        if (AppUpdater.getInstance().config != null && AppUpdater.getInstance().config.isNeedUpload) {
            handler.post(() -> showUpdateDialog());
        } else {
            AppUpdater.getInstance().checkUpdate(this);
        }

        setupTabs();

        resetRefreshFlags();

        // push不是跳转到探索页时交给路由处理
        if ((pushBean != null) && (pushBean.click_type != PushBean.JUMP_DISCOVER)) {
            // JUMP_DISCOVER pushes have already been handled by selecting tab 1 and handing
            // opusType to FindFragment in setupTabs.
            ClickActionRouter.routePush(this, pushBean);
        }
    }

    /**
     * Holds the last parsed push, or null. parsePushIntent overwrites it for each intent.
     */
    private PushBean pushBean;
    /**
     * Holds the pending find-page category. It is cleared as soon as it has been handed to
     * FindFragment.selectTab, so it is not applied twice.
     */
    private String opusType;

    /**
     * Overwrites pushBean on every call, with null when the intent has no extra. Only click_type 2
     * and the extras of startWithPosition change currentTab and opusType.
     */
    private void parsePushIntent(Intent intent) {
        //获取push传过去的对象
        pushBean = (PushBean) intent.getSerializableExtra("pushextra");
        if (pushBean != null) {
            if (pushBean.click_type == PushBean.JUMP_DISCOVER) {
                currentTab = 1;
                opusType = pushBean.opus_type;
            }
        } else if (intent.hasExtra("position")) {
            currentTab = intent.getIntExtra("position", currentTab);
            opusType = intent.getStringExtra("opus_type");
        }
    }

    /**
     * Builds the fragments in the order feed, find, mine. That order is what makes index 1
     * castable to FindFragment in onNewIntent and what makes index 2 the mine tab in
     * updateDotVisibility.
     */
    private void setupTabs() {
        FeedFragment feedFragment = new FeedFragment();
        fragments.add(feedFragment);
        FindFragment findFragment = new FindFragment();
        // Applies any category parsed from the launch intent, then clears it.
        findFragment.selectTab(opusType, false);
        opusType = null;
        fragments.add(findFragment);
        fragments.add(new MineFragment());

        pagerAdapter = new TrackingTabFragmentAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With three pages, a limit of 2 keeps every page alive whichever tab is showing.
        viewPager.setOffscreenPageLimit(2);
        // The page-change listener is only added further down, so this initial selection never
        // reaches onPageSelected. That is why the icons are set by hand below.
        viewPager.setCurrentItem(currentTab);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        tabLayout.setSelectedTabIndicatorHeight(0);

        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.view_main_bottom_nav);
            ImageView imgNav = (ImageView) tabAt.getCustomView().findViewById(R.id.imgNav);
            TextView textNav = (TextView) tabAt.getCustomView().findViewById(R.id.textNav);
            textNav.setText(tabTitles[i]);
            tabIcons[i] = imgNav;

            // Only the last tab (mine) carries the red dot. dotView must be assigned before
            // updateDotVisibility is called, because that method dereferences it.
            if (i == tabTitles.length - 1) {
                dotView = tabAt.getCustomView().findViewById(R.id.dot);
                updateDotVisibility();
            }
        }

        // Marks only the current tab's icon as selected. For example, currentTab 1 gives feed
        // normal, find "down" and mine normal.
        if (tabIcons != null && tabIcons.length == tabTitles.length) {
            if (currentTab == 0) {
                tabIcons[0].setBackgroundResource(R.mipmap.ic_main_feed_down);
            }else{
                tabIcons[0].setBackgroundResource(R.mipmap.ic_main_feed);
            }

            if (currentTab == 1) {
                tabIcons[1].setBackgroundResource(R.mipmap.ic_main_find_down);
            }else{
                tabIcons[1].setBackgroundResource(R.mipmap.ic_main_find);
            }

            if (currentTab == 2) {
                tabIcons[2].setBackgroundResource(R.mipmap.ic_main_mine_down);
            }else{
                tabIcons[2].setBackgroundResource(R.mipmap.ic_main_mine);
            }
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
                // The argument is the scroll state, and 0 equals ViewPager.SCROLL_STATE_IDLE. Once
                // scrolling settles on feed or find, the adapter's current fragment is given this
                // activity.
                switch (position) {
                    case 0:
                        if (currentTab == 0){
                            if (pagerAdapter.currentFragment instanceof FeedFragment) {
                                FeedFragment fragment = (FeedFragment) pagerAdapter.currentFragment;
                                if (fragment != null) fragment.setMainActivity(MainActivity.this);
                            }
                        }else if (currentTab == 1){
                            if (pagerAdapter.currentFragment instanceof FindFragment) {
                                FindFragment fragment = (FindFragment) pagerAdapter.currentFragment;
                                if (fragment != null) fragment.attachActivity(MainActivity.this);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Leaving the find tab (1) calls dismissLoadingDialog on its fragment. This runs before
                // currentTab is overwritten, so fragments.get(currentTab) is still the find
                // fragment.
                if (currentTab == 1){
                    if (currentTab != position){

                        if (fragments != null){

                            ((BaseFragment) fragments.get(currentTab)).dismissLoadingDialog();
                        }
                    }
                }



                // currentTab is updated before the dot refresh and before the case 2 call to
                // updateDotVisibility, both of which read it.
                currentTab = position;
                updateTabState();
                // Each case sets the chosen tab's "down" icon, resets the other two, and logs one
                // TCAgent event for that tab. For example, position 2 sets mine to down and find
                // and feed to normal.
                switch (position) {
                    case 0:
                        tabIcons[position].setBackgroundResource(R.mipmap.ic_main_feed_down);
                        tabIcons[position + 1].setBackgroundResource(R.mipmap.ic_main_find);
                        tabIcons[position + 2].setBackgroundResource(R.mipmap.ic_main_mine);
                        TCAgent.onEvent(MainActivity.this, AppContext.getString(R.string.tab_feed));
                        break;
                    case 1:
                        tabIcons[position].setBackgroundResource(R.mipmap.ic_main_find_down);
                        tabIcons[position - 1].setBackgroundResource(R.mipmap.ic_main_feed);
                        tabIcons[position + 1].setBackgroundResource(R.mipmap.ic_main_mine);

                        TCAgent.onEvent(MainActivity.this, AppContext.getString(R.string.tab_find));
                        break;
                    case 2:
                        tabIcons[position].setBackgroundResource(R.mipmap.ic_main_mine_down);
                        tabIcons[position - 1].setBackgroundResource(R.mipmap.ic_main_find);
                        tabIcons[position - 2].setBackgroundResource(R.mipmap.ic_main_feed);

                        TCAgent.onEvent(MainActivity.this, AppContext.getString(R.string.tab_mine));
                        // With currentTab now 2, this hides the dot and calls
                        // DotManager.hideMineDot.
                        updateDotVisibility();
                        break;

                }
            }
        });
    }

    private void updateTabState() {
        // Called from onResume and on every page selection, so the dot state follows DotManager.
        DotManager.refreshDots(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed (true is returned), so the activity only finishes through the dialog's
        // onCloseClick. The first press gets its dialog from getExitDialog; later presses show the
        // stored one again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog == null) {
                exitDialog = getExitDialog();
            }else{
                exitDialog.show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //加⼊退出提醒对话框
    private Dialog exitDialog;

    private Dialog getExitDialog() {
        // The click callback goes to onCloseClick, which finishes the activity.
        return CommonDialogs.showNotification(this,
                getResources().getString(R.string.app_exit_title),
                getResources().getString(R.string.app_exit_tip),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel),
                false, view -> onCloseClick(view));
    }

    final void showUpdateDialog() {
        // Called only from setupScreen after the config has been checked for null. It passes the
        // config's message and force flag on to showMessageDialog.
        showMessageDialog(AppUpdater.getInstance().config.uploadMessage, AppUpdater.getInstance().config.isForce);
    }

    /**
     * parsePushIntent reads these "position" and "opus_type" extras. The startWithPush extra takes
     * precedence over them.
     */
    public static final void startWithPosition(Activity activity, int position, String opusType) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("opus_type", opusType);
        activity.startActivity(intent);
    }

    public static final void startWithPush(Activity activity, PushBean mPushBean) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.putExtra("pushextra", mPushBean);
        activity.startActivity(intent);
    }

    void onCloseClick(View view) {
        finish();
    }

    /**
     * The view tag "ok" starts the APK download. With isForce true, the app exits after either
     * choice, so a forced update never leaves the old version running.
     */
    void handleUpdateAction(boolean isForce, View view) {
        if ("ok".equals((String) view.getTag())) {
            AppUpdater.getInstance().downloadApk(this, AppUpdater.getInstance().config.downloadUrl);
            if (isForce) {
                AccountController.getInstance().exitApp(this);
            }
        } else {
            if (isForce) {
                AccountController.getInstance().exitApp(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTabState();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The JUMP_DISCOVER case may set currentTab to 1; other push types leave it unchanged.
        parsePushIntent(intent);
        //直接跳转到对应页面
        if (pushBean != null) {
            // A find push with a category switches the existing FindFragment's tab and the pager.
            // A JUMP_DISCOVER push with an empty opus_type falls to the else branch, and there
            // currentTab is reset to the pager's real page.
            if (currentTab == 1 && !TextUtils.isEmpty(opusType)) {
                FindFragment fragment = (FindFragment) fragments.get(currentTab);
                fragment.selectTab(opusType, true);
                opusType = null;
                viewPager.setCurrentItem(currentTab);
                fragment.attachActivity(this);
            } else {
                currentTab = viewPager.getCurrentItem();
                ClickActionRouter.routePush(this, pushBean);
            }
        } else if (intent.hasExtra("position")) {
            // fragments.get(1) is always the find fragment. The category is applied even when
            // position is not 1.
            if (!TextUtils.isEmpty(opusType)) ((FindFragment) fragments.get(1)).selectTab(opusType, true);
            opusType = null;
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("position", 0);
        }
    }

    public void showMessageDialog(String message, boolean isForce) {
        // context comes from BaseActivity. The dialog's buttons reach handleUpdateAction together
        // with the same isForce value.
        CommonDialogs.showUpload(context, message, isForce,
                view -> handleUpdateAction(isForce, view));
    }

    public void updateDotVisibility() {
        // The dot shows only when DotManager reports it and the mine tab is not current. Any other
        // case, including being on tab 2, clears it in DotManager as well.
        if (DotManager.isMineDotShown() && currentTab != 2) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            DotManager.hideMineDot();
            dotView.setVisibility(View.GONE);
        }
    }
}
