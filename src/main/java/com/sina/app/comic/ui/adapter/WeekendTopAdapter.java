/*
 * Presents a weekly top list from a single WeekedTopBean as rows. Each row holds its own grid
 * adapter over one category of that bean. setWeekedTop stores the bean and rebinds everything, and
 * getDataCount depends only on whether a bean is present. On each bind the holder builds a fresh
 * GridLayoutManager and WeekendTopItemAdapter and fills the adapter from the shared bean with a
 * row code. It then wires a click listener that opens DetailActivity for the tapped entry and
 * attaches the adapter to the nested RecyclerView.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.net.bean.WeekedTopBean;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.vdm.app.comic.R;

/**
 * Shows three fixed rows once weekedTop is set, each with a heading and a nested three-column grid filled from
 * weekedTop.
 */
public class WeekendTopAdapter extends TouchBgRvAdapter {

    private Context context;
    /**
     * The click listeners read this field at tap time rather than at bind time, so a tap always
     * looks up the bean that is currently stored.
     */
    private WeekedTopBean weekedTop;

    public WeekendTopAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_weekendtop, parent, false);
        return new ItemViewHolder(view);
    }

    public void setWeekedTop(WeekedTopBean weekedTop) {
        this.weekedTop = weekedTop;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        // There are three rows once weekedTop has been set, and none before.
        return weekedTop == null ? 0 : 3;
    }

    /**
     * Returns the stored bean, or null before setWeekedTop has been called.
     */
    public WeekedTopBean getWeekedTop() {
        return weekedTop;
    }

    @Override
    protected void bindItemView(final RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindItem(position);
    }

    /**
     * Holds one row's heading, nested grid and divider, which ButterKnife fills through the
     * matching ViewBinding class.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textStyle) TextView mTextStyle;

        @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

        @BindView(R.id.viewDivider) View mViewDivider;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // Row 0 shows comics, row 1 animations, row 2 novels
        public void bindItem(int position) {

            // A new layout manager and item adapter are created on every bind, so a recycled row
            // never keeps the previous row's grid data or listener.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            final WeekendTopItemAdapter adapter = new WeekendTopItemAdapter(context);

            if (position == 0) {
                setStyle(mTextStyle, R.mipmap.ic_weeked_circle_comic, "漫画");
                // Each row passes its own code to setData: 1 here, then 2 and 3 in the later rows.
                // Each code is paired with the getComic, getAnime or getNovel list that the row's
                // click listener indexes.
                adapter.setData(weekedTop, 1);
                // The divider shows under the first two rows and is hidden under the last.
                mViewDivider.setVisibility(View.VISIBLE);
                adapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // This position is the tapped cell's index in the nested grid, not the row
                        // position it shadows, and it indexes weekedTop.getComic().
                        String id = weekedTop.getComic().get(position).getComic_id();
                        // DetailActivity receives the type string "comic" with the id; the other
                        // rows pass "anime" and "novel".
                        DetailActivity.startByTypeAndId(context, "comic", id);
                    }
                });
            } else if (position == 1) {
                setStyle(mTextStyle, R.mipmap.ic_weeked_circle_animation, "动画");
                adapter.setData(weekedTop, 2);
                mViewDivider.setVisibility(View.VISIBLE);
                adapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String id = weekedTop.getAnime().get(position).getAnime_id();
                        DetailActivity.startByTypeAndId(context, "anime", id);
                    }
                });
            } else if (position == 2) {
                setStyle(mTextStyle, R.mipmap.ic_weeked_circle_novel, "小说");
                adapter.setData(weekedTop, 3);
                mViewDivider.setVisibility(View.GONE);
                adapter.setClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String id = weekedTop.getNovel().get(position).getNovel_id();
                        DetailActivity.startByTypeAndId(context, "novel", id);
                    }
                });
            }
            // The adapter is attached only after its data and listener are set, so the nested grid
            // receives a fully configured adapter.
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Puts the icon to the left of the heading text. Its bounds are set to the minimum size
     * because setCompoundDrawables draws with the bounds as given.
     */
    private void setStyle(TextView textStyle, int imageID, String style) {
        Drawable drawable = context.getResources().getDrawable(imageID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textStyle.setCompoundDrawables(drawable, null, null, null);
        textStyle.setText(style);
    }
}
