/*
 * Builds the entry rows of a personal page, each row an icon, a label and an optional dot. The
 * host sets items and icons, which bind reads in parallel by position. The dot shows on the first
 * row when DotManager reports the subscribe dot, and on the second row when it reports the plane
 * dot.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.control.DotManager;
import com.vdm.app.comic.R;

import java.util.List;

public class MineAdapter extends ClickRvAdapter {
    private Context context;
    private List items;
    private int[] icons;

    public MineAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_top_mine, parent, false);
        return new ItemViewHolder(view);
    }

    public void setItems(List items) {
        this.items = items;
    }


    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    @Override
    protected int getDataCount() {
        // items must be set first, and icons needs at least items.size() entries because bind
        // indexes it by position.
        return items.size();
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgPoster)
        ImageView imgPoster;
        @BindView(R.id.textName)
        TextView textName;

        @BindView(R.id.viewPoint)
        View mViewPoint;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            // Every branch sets the visibility, GONE included, so a recycled holder never keeps a
            // dot from its earlier position. Rows from index 2 on never show a dot.
            if (position == 0 && DotManager.isSubscribeDotShown()) {
                mViewPoint.setVisibility(View.VISIBLE);
            } else if (position == 1 && DotManager.isPlaneDotShown()) {
                mViewPoint.setVisibility(View.VISIBLE);
            } else {
                mViewPoint.setVisibility(View.GONE);
            }
            // items is an untyped list, so each element becomes text through string concatenation;
            // a null element shows as "null".
            textName.setText(items.get(position) + "");
            imgPoster.setBackgroundResource(icons[position]);
        }
    }
}
