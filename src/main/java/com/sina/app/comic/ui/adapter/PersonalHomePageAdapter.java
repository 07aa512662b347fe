/*
 * Shows a user's favourite items as a grid of covers sized for three columns. setData stores the
 * list reference and redraws, and getDataCount treats a null list as empty. Each row resizes its
 * container and loads the cover with a default image. It shows the llCommonSub marker only when
 * the item's same field equals 2.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.control.ItemSizeCalculator;
import com.sina.app.comic.net.bean.PersonalFavItemBean;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.vdm.app.comic.R;

import java.util.List;

public class PersonalHomePageAdapter extends ClickRvAdapter {
    private Context context;
    private List<PersonalFavItemBean> favItems;

    public PersonalHomePageAdapter(Context context){
        this.context=context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_personalhomepage, parent, false);
        return new ItemViewHolder(view);
    }

    public void setData(List<PersonalFavItemBean> favItems) {
        this.favItems=favItems;
        // Redraws every row, because the adapter reads favItems on each bind.
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return favItems==null?0:favItems.size();
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).bind(position);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.group)
        ViewGroup viewGroup;
        @BindView(R.id.imgPoster)
        ImageView imgPoster;
        @BindView(R.id.llCommonSub)
        LinearLayout llCommonSub;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(int position) {
            PersonalFavItemBean favItem = favItems.get(position);
            // Uses the same three-column width and 1.37 height ratio as NativeAdapter, but applies
            // the size to the container group rather than the image. For example, 300 px wide
            // gives 411 px tall.
            int width = ItemSizeCalculator.getSpanItemWidth(3, itemView.getResources().getDimensionPixelSize(R.dimen.native_image_space), true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 1.37f));
            viewGroup.setLayoutParams(params);
            ImageLoaderUtils.loadImageOrDefault(context, favItem.cover, R.mipmap.bg_image_default, imgPoster);
            // Only the value 2 shows the marker. Any other value hides it with GONE, so the marker
            // also gives up its space in the row.
            if(favItem.same == 2){
                llCommonSub.setVisibility(View.VISIBLE);
            }else {
                llCommonSub.setVisibility(View.GONE);
            }
        }
    }
}
