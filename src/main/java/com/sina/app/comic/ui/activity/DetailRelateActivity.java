/*
 * Shows the works related to one item in three tabs, comic, anime and novel, each backed by a
 * RelateWorkFragment built from the type and id passed to start. initData builds the pager and
 * lets TabLayout create tabs from it. It then swaps in custom tab views, whose count labels are
 * kept in tabCountViews. Fragments report their totals through onRelateCount, which writes each
 * total into the matching count label.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.ui.adapter.common.ViewPagerFragmentAdapter;
import com.sina.app.comic.ui.fragment.RelateWorkFragment;
import com.sina.app.comic.utils.TimeUtils2;
import com.vdm.app.comic.R;

public class DetailRelateActivity extends BaseActivity implements RelateWorkFragment.OnRelateCountListener {
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Indexed by tab position; its size and order must match tabTitles, the fragment array and the
     * positions chosen in onRelateCount.
     */
    private TextView[] tabCountViews = new TextView[3];
    private String[] tabTitles = new String[]{"漫画", "动画", "小说"};
    private String id;
    private String type;

    public static void start(Context context, String type, String id){
        Intent intent = new Intent(context, DetailRelateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onRelateCount(String type, int count) {
        // Any type other than comic, anime or novel falls back to position 0 and so updates the
        // comic tab; "Anime" maps to 1 because the match ignores case.
        int position = 0;
        if("comic".equalsIgnoreCase(type)){
            position = 0;
        }else if("anime".equalsIgnoreCase(type)){
            position = 1;
        }else if("novel".equalsIgnoreCase(type)){
            position = 2;
        }
        tabCountViews[position].setText(count == 0 ? "" : TimeUtils2.formatCountWan(count));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_relate;
    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar, "相关作品");

        // Without an intent, type and id stay null and are handed to the fragments as they are.
        if(getIntent() != null){
            id = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
        }

        Fragment[] mFragments = {
                RelateWorkFragment.newInstance(type, "comic", id),
                RelateWorkFragment.newInstance(type, "anime", id),
                RelateWorkFragment.newInstance(type, "novel", id),
        };
        // A limit equal to the page count keeps all three pages created at once, rather than only
        // the neighbours of the current page.
        mViewPager.setOffscreenPageLimit(mFragments.length);
        mViewPager.setAdapter(new ViewPagerFragmentAdapter<>(getSupportFragmentManager(), mViewPager, mFragments));
        mTablayout.setupWithViewPager(mViewPager);

        // custom tab views showing the title and the item count
        for (int i = 0; i < mFragments.length; i++) {
            // The custom views must be set after setupWithViewPager, which creates the tabs that
            // getTabAt returns.
            View view = View.inflate(DetailRelateActivity.this, R.layout.item_tab_text, null);
            tabCountViews[i] = (TextView) view.findViewById(R.id.text2);
            ((TextView)view.findViewById(R.id.text1)).setText(tabTitles[i]);
            mTablayout.getTabAt(i).setCustomView(view);
        }
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
