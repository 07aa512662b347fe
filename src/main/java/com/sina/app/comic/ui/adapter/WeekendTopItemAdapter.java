/*
 * Shows one category of a weekly top list, either comics, anime or novels, selected by displayType
 * 1, 2 or 3. getDataCount reports the size of the selected list, and bindItem fills a poster and a
 * name from that same list at the given position. setData stores the bean and type without
 * notifying, so callers must refresh the adapter themselves. The poster height is always 1.37
 * times its computed width.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.control.ItemSizeCalculator;
import com.sina.app.comic.net.bean.WeekedTopBean;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.vdm.app.comic.R;

public class WeekendTopItemAdapter extends TouchBgRvAdapter{
    private WeekedTopBean weekedTopBean;
    /**
     * 0 by default. Any value other than 1, 2 or 3 makes getDataCount return 0, so no rows are
     * shown.
     */
    private int displayType=0;
    private Context context;

    public WeekendTopItemAdapter(Context context){
        this.context=context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_weekend_comic, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * No notifyDataSetChanged is called here, so the rows only change once the caller refreshes
     * the adapter.
     */
    public void setData(WeekedTopBean weekedTopBean,int displayType){
        this.weekedTopBean=weekedTopBean;
        this.displayType=displayType;
    }

    @Override
    protected int getDataCount() {
        // For types 1 to 3 this reads weekedTopBean directly, so setData must first supply a bean
        // whose chosen list is not null.
        if(displayType==1){
            return weekedTopBean.getComic().size();
        }else if(displayType==2){
            return weekedTopBean.getAnime().size();
        }else if(displayType==3){
            return weekedTopBean.getNovel().size();
        }
        return 0;
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).bindItem(position);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching binding class.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.imgPoster)
        ImageView mImgPoster;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.llItem)
        LinearLayout mLlitem;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(int position){
            // The width is recomputed on every bind. The height keeps a 1.37 ratio; for example, a
            // width of 300px gives (int) 411.0, which is 411px.
            int itemWidth = ItemSizeCalculator.getSpanItemWidth(3,
                    itemView.getResources().getDimensionPixelSize(R.dimen.native_image_space), true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.37f));
            mImgPoster.setLayoutParams(params);

            // The switch must follow the same displayType mapping as getDataCount, so that the
            // position indexes the same list whose size was reported.
            switch (displayType){
                case 1:
                    ImageLoaderUtils.loadImageOrDefault(context,weekedTopBean.getComic().get(position).getCover(), R.mipmap.bg_image_default,mImgPoster);
                    mTextName.setText(weekedTopBean.getComic().get(position).getComic_name());
                     break;

                case 2:
                    ImageLoaderUtils.loadImageOrDefault(context,weekedTopBean.getAnime().get(position).getCover(), R.mipmap.bg_image_default,mImgPoster);
                    mTextName.setText(weekedTopBean.getAnime().get(position).getAnime_name());
                    break;

                case 3:
                    ImageLoaderUtils.loadImageOrDefault(context,weekedTopBean.getNovel().get(position).getCover(), R.mipmap.bg_image_default,mImgPoster);
                    mTextName.setText(weekedTopBean.getNovel().get(position).getNovel_name());
                    break;
            }
        }
    }
}
