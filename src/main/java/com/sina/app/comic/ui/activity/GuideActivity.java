/*
 * Shows a three-page onboarding pager of splash images and then opens the main screen. onCreate
 * turns off the title bar, starts push setup and an asynchronous database init. When that init
 * completes it refreshes dots, checks for updates and refreshes the Weibo token; onCreate then
 * writes false through GuidePrefs.saveGuideShown. initData inflates one page per image, puts a
 * button only on the last page, and follows the pager's scroll states. The main screen opens
 * through MainActivity.startWithPush followed by finish, either from that button or from a further
 * swipe on the last page.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;

import com.sina.app.comic.VdmApplication;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.AppUpdater;
import com.sina.app.comic.control.DotManager;
import com.sina.app.comic.control.WeiboAuthHelper;
import com.sina.app.comic.db.DatabaseInitializer;
import com.sina.app.comic.guide.GuidePrefs;
import com.sina.app.comic.net.base.ApiConstant;
import com.sina.app.comic.view.CircleFlowIndicator;
import com.sina.app.comic.view.DynamicHeightImageView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    /**
     * 引导图资源
     */
    private static final int[] splashImages = new int[]{R.mipmap.splash1,
            R.mipmap.splash2, R.mipmap.splash3};

    @BindView(R.id.viewIndicator)
    CircleFlowIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private CharSequence pageTitles[] = {" ", " ", " "};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private GuidePagerAdapter pagerAdapter;
    /**
     * Updated in onPageSelected to the selected page index.
     */
    private int currentPage;
    /**
     * Set to false only while the user drags and to true on settling or after each idle. An idle
     * state on the last page therefore opens the main screen only when a drag was not followed by
     * settling.
     */
    private boolean guideFinished;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Takes a View so that this::enterMain fits View.OnClickListener; the clicked view is not
     * used.
     */
    void enterMain(View v) {
        MainActivity.startWithPush(this, null);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < splashImages.length; i++) {
            View view = inflater.inflate(R.layout.item_guide, null);
            ((ImageView) view.findViewById(R.id.guide_image)).setImageResource(splashImages[i]);
            ImageView qihuGuide = (ImageView) view.findViewById(R.id.img_guide_qihu);
            // ApiConstant.isQihu shows the img_guide_qihu image and also decides how the button on
            // earlier pages is hidden: INVISIBLE keeps its space, GONE removes it.
            if (ApiConstant.isQihu) {
                qihuGuide.setVisibility(View.VISIBLE);
            } else {
                qihuGuide.setVisibility(View.GONE);
            }
            DynamicHeightImageView guideButton = (DynamicHeightImageView) view.findViewById(R.id.guide_button);
            // Only the last index, which is 2 for three images, gets a visible, clickable button.
            if (i == splashImages.length - 1) {
                guideButton.setVisibility(View.VISIBLE);
                guideButton.setOnClickListener(this::enterMain);
            } else {
                if (ApiConstant.isQihu) {
                    guideButton.setVisibility(View.INVISIBLE);
                } else {
                    guideButton.setVisibility(View.GONE);
                }
            }
            views.add(view);
        }
        pagerAdapter = new GuidePagerAdapter(views);
        mViewPager.setAdapter(pagerAdapter);
        // The indicator is set by hand for the first page because the pager reports no selection
        // for the item it starts on.
        mIndicator.setCurrentPage(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                mIndicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example: swiping from page 1 to page 2 gives DRAGGING (false), SETTLING (true),
                // then IDLE, which does not launch. A further drag on page 2 that cannot move
                // gives DRAGGING (false), then IDLE on the last item, which opens MainActivity.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 &&
                                !guideFinished) {
                            MainActivity.startWithPush(GuideActivity.this, null);
                            finish();
                        }
                        // Set after the check so that repeated idle callbacks without a new drag
                        // cannot launch MainActivity twice.
                        guideFinished = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        guideFinished = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        guideFinished = true;
                        break;
                    default:
                        break;
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        VdmApplication.initPushWithPermissions(this);
        // Dot refresh, the update check and the token refresh run only in this callback, after the
        // database init reports back.
        DatabaseInitializer.initAsync(this, new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                DotManager.refreshDots(GuideActivity.this);

                AppUpdater.getInstance().checkUpdate(GuideActivity.this);

                WeiboAuthHelper.refreshAccessToken(GuideActivity.this);
            }
        });
        GuidePrefs.saveGuideShown(this, false);
    }

    /**
     * Serves prebuilt page views. instantiateItem adds the stored view and returns it as the key,
     * isViewFromObject compares by identity, and destroyItem removes the same instance. getCount
     * returns 0 for a null list.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is reused every time, so it must have been removed in
            // destroyItem before it can be added again, because a view can have only one parent.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }
    }


}
