/*
 * Full-screen image viewer opened from a three-column thumbnail grid, with zoom animations between
 * the tapped thumbnail and the pager. start works out the grid geometry and the vertical band of
 * the enclosing list, then passes them with the URLs as extras. setupViews reads the extras, fills
 * the ViewPager and, when a rect is present, runs SmoothImageView's enter transform, whose
 * listener showViewPager reveals the pager. onPageSelected keeps startX and startY on the current
 * page's thumbnail. Back or home then calls exitWithAnimation, which posts playExitTransform and
 * finishes in onTransformFinished. Both transforms first clip the rectangle to the band in
 * distance.
 */
package com.sina.app.comic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.ui.adapter.ImagePagerAdapter;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.ScreenUtils;
import com.sina.app.comic.view.SmoothImageView;
import com.sina.app.comic.view.ViewPagerFixed;
import com.vdm.app.comic.R;

import java.io.Serializable;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager)
    ViewPagerFixed mViewPager;
    @BindView(R.id.smoothview)
    SmoothImageView mSmoothView;
    @BindView(R.id.testDesc)
    TextView mDescTextView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    private int currentPosition;
    private String[] imageUrls;
    private ImageRect imageRect;
    private int startX;
    private int startY;

    private ImagePagerAdapter pagerAdapter;
    private int distance[];

    /**
     * 跳转入口
     *
     * @param activity
     * @param iv
     * @param urls     图片地址数组
     * @param position 所在位置
     */
    public static final void start(Activity activity, ImageView iv, String[] urls, int position) {
        ImageRect r = new ImageRect();
        final Resources res = activity.getResources();
        r.space = res.getDimensionPixelOffset(R.dimen.item_gridview_space);
        r.width = iv.getWidth() - r.space;
        r.height = iv.getHeight();
        // The column count is fixed at 3, so the position-to-cell math holds only for a
        // three-column grid.
        r.column = 3;
        int location[] = new int[2];
        iv.getLocationOnScreen(location);
        int row = position / r.column;
        int column = position % r.column;
        r.posX = location[0] - column * (r.width + r.space);
        r.posY = location[1] - row * (r.height + r.space);


        int distance[] = calcDistance(activity, (ViewGroup) iv.getParent());
        Intent i = new Intent(activity, ImageActivity.class);
        i.putExtra("rect", r);
        i.putExtra("position", position);
        i.putExtra("x", location[0]);
        i.putExtra("y", location[1]);
        i.putExtra("distance", distance);
        i.putExtra("imgArray", urls);

        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);  // 去掉Activity自带的切换动画
    }

    /**
     * Walks up from parent, starting with parent itself, to the first RecyclerView and returns its
     * top and bottom screen Y. For example, a list at y 200 that is 1000 px tall gives {200,
     * 1200}. If no ancestor is a RecyclerView, it returns the toolbar height and the screen height
     * minus that height.
     */
    public static int[] calcDistance(Context context, ViewGroup parent) {
        int distance[] = new int[2];
        do {
            if (parent instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) parent;
                int location[] = new int[2];
                rv.getLocationOnScreen(location);
                distance[0] = location[1];
                distance[1] = location[1] + rv.getHeight();
                break;
            }

            ViewParent nextParent = parent.getParent();
            parent = nextParent instanceof ViewGroup ? (ViewGroup) nextParent : null;

            // 没有找到 RecyclerView 时使用默认范围
            if (parent == null) {
                distance[0] = context.getResources().getDimensionPixelOffset(R.dimen
                        .toolbar_height);
                distance[1] = ScreenUtils.getScreenHeight() - distance[0];
                break;
            }
        } while (true);

        return distance;
    }

    /**
     * Serializable so it can travel as the "rect" extra. width and height are the cell size, space
     * is the gap between cells, and posX and posY are the screen position of cell 0.
     */
    public static class ImageRect implements Serializable {
        public int width;
        public int height;
        public int posX;
        public int posY;
        public int space;
        public int column;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    protected String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Missing extras leave position, x and y at 0 and the arrays and rect as null; setupViews
     * skips the animation when rect is null.
     */
    private void readIntent(Intent i) {
        currentPosition = i.getIntExtra("position", 0);
        imageUrls = i.getStringArrayExtra("imgArray");
        imageRect = (ImageRect) i.getSerializableExtra("rect");
        startX = i.getIntExtra("x", 0);
        startY = i.getIntExtra("y", 0);
        distance = i.getIntArrayExtra("distance");
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Mirrors start's arithmetic forward so the exit animation targets the current page's
     * thumbnail. Example with posX 200, posY 590 and a stride of 300 by 310: page 5 gives row 1
     * and column 2, so startX is 800 and startY is 900.
     */
    @Override
    public void onPageSelected(int arg0) {
        currentPosition = arg0;
        mDescTextView.setText((currentPosition + 1) + "/" + (imageUrls == null ? 1 : imageUrls
                .length));
        int row = currentPosition / imageRect.column;
        int column = currentPosition % imageRect.column;
        startX = imageRect.posX + column * (imageRect.width + imageRect.space);
        startY = imageRect.posY + row * (imageRect.height + imageRect.space);
    }


    /**
     * Listener for the end of the enter transform; its argument is not used. It swaps the animated
     * view for the pager and counter.
     */
    final void showViewPager(int transformed) {
        mViewPager.setVisibility(View.VISIBLE);
        mDescTextView.setVisibility(View.VISIBLE);
        mDescTextView.setText((currentPosition + 1) + "/" + (imageUrls == null ? 1 : imageUrls
                .length));
        mSmoothView.setVisibility(View.GONE);
    }

    /**
     * Listener for the end of the exit transform; it closes the screen with no window animation.
     */
    final void onTransformFinished(int mode) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * readIntent must run first because every later step reads its fields. setCurrentItem comes
     * before the listener is added, so the initial jump does not reach onPageSelected.
     */
    private void setupViews() {
        readIntent(getIntent());
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagerAdapter = new ImagePagerAdapter(this, imageUrls);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(currentPosition);
        mViewPager.addOnPageChangeListener(this);
        if (imageRect != null) {
            mViewPager.setVisibility(View.INVISIBLE);
            mDescTextView.setVisibility(View.INVISIBLE);
            mSmoothView.setVisibility(View.VISIBLE);
            // Clips the start rectangle to the visible band. With a band of {200, 1200}, startY
            // 150 and height 300, the height becomes 250 and startY becomes 200. With startY 1000
            // the bottom at 1300 passes 1200, so the height becomes 200. The height never drops
            // below 1.
            int topDistance = 0;
            if (distance[0] > 0) {
                topDistance = distance[0];
            } else {
                topDistance = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
            }

            if (startY < topDistance) {
                imageRect.height -= (topDistance - startY);
                if (imageRect.height <= 0) {
                    imageRect.height = 1;
                }
                startY = topDistance;
            } else if (startY + imageRect.height > distance[1]) {
                imageRect.height -= (startY + imageRect.height) - distance[1];
                if (imageRect.height <= 0) {
                    imageRect.height = 1;
                }
            }

            mSmoothView.setStartBounds(imageRect.width, imageRect.height, startX, startY);
            // Loads the current page's URL into the animated view, so imageUrls must be non-null
            // here.
            ImageLoaderUtils.loadImage(this, imageUrls[currentPosition], mSmoothView);
            mSmoothView.startEnterTransform();
            mSmoothView.setOnTransformListener(this::showViewPager);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mDescTextView.setVisibility(View.VISIBLE);
            mSmoothView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same top and bottom clipping as setupViews to the current page's rectangle. It
     * then starts the exit transform and sets the view to fill its parent (-1 is MATCH_PARENT)
     * with FIT_CENTER.
     */
    final void playExitTransform() {
        int topDistance = 0;
        if (distance[0] > 0) {
            topDistance = distance[0];
        } else {
            topDistance = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        }

        if (startY < topDistance) {
            imageRect.height -= (topDistance - startY);
            if (imageRect.height <= 0) {
                imageRect.height = 1;
            }
            startY = topDistance;
        } else if (startY + imageRect.height > distance[1]) {
            imageRect.height -= (startY + imageRect.height) - distance[1];
            if (imageRect.height <= 0) {
                imageRect.height = 1;
            }
        }

        mSmoothView.setStartBounds(imageRect.width, imageRect.height, startX, startY);
        mSmoothView.startExitTransform();
        mSmoothView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        mSmoothView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mSmoothView.setOnTransformListener(this::onTransformFinished);
    }


    /**
     * Back is consumed and replaced by the exit animation; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }

        return res;
    }

    /**
     * The toolbar's up arrow exits the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                exitWithAnimation();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }

    /**
     * Created during field initialization, so it posts to the thread that built the activity.
     */
    private Handler handler = new Handler();


    /**
     * With a rect, it reloads the current image into the animated view, hides the pager and posts
     * playExitTransform so it runs after this call returns. Without a rect, it simply finishes.
     */
    public void exitWithAnimation() {
        if (imageRect != null) {
            mSmoothView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadImage(this, imageUrls[currentPosition], mSmoothView);
            mViewPager.setVisibility(View.GONE);
            handler.post(this::playExitTransform);
        } else {
            finish();
        }
    }
}
