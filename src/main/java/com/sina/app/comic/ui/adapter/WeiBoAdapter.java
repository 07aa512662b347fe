/*
 * Lists saved Weibo posts. setData swaps the list and notifies, and getDataCount treats a null
 * list as empty. Each ComicDescHolder shows the post text, a save-time line hidden when it is
 * empty, a link that opens the post URL, and a NineGridView of the post's images. The grid is
 * backed by a fresh ImageGridAdapter, which handles image taps by opening ImageActivity.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.net.bean.MyWeiBoBean;
import com.sina.app.comic.utils.ActivityUtils;
import com.sina.app.comic.utils.StringUtils;
import com.sina.app.comic.utils.TimeUtils2;
import com.sina.app.comic.view.NineGridView;
import com.vdm.app.comic.R;

import java.util.Arrays;
import java.util.List;

public class WeiBoAdapter extends TouchBgRvAdapter{
    private String tag = getClass().getSimpleName();
    List<MyWeiBoBean.NewsListBean> newsList;
    Context context;
    public WeiBoAdapter(Context context){
        this.context=context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo, parent, false);
        return new ComicDescHolder(v);
    }

    /**
     * The list is kept by reference, and the adapter is notified at once.
     */
    public void setData(List<MyWeiBoBean.NewsListBean> newsList){
        this.newsList=newsList;
        notifyDataSetChanged();
    }

    @Override
    protected int getDataCount() {
        return newsList == null ? 0 :newsList.size();
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // The background is set again on every bind, so a recycled row always shows bg_info_item.
        holder.itemView.setBackgroundResource(R.drawable.bg_info_item);
        if (holder instanceof ComicDescHolder) {
            ((ComicDescHolder) holder).bindItem(holder,position);
        }
    }

    class ComicDescHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.textTitle)
        TextView textTitle;
        @BindView(R.id.nineGridView)
        NineGridView mGridView;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textShowWeiBo)
        TextView mTextShowWeiBo;
        public ComicDescHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Up to four images use two columns, and five or more use three. Example: 4 images give 2
         * columns, 9 give 3, and 0 gives 2.
         */
        private void setGridColumns(int count) {
            if (count <= 4) {
                mGridView.setNumColumns(2);
            } else {
                mGridView.setNumColumns(3);
            }
        }

        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Guards against binding before setData has supplied a list.
            if(WeiBoAdapter.this.newsList==null){
                return;
            }
            final MyWeiBoBean.NewsListBean newsBean=WeiBoAdapter.this.newsList.get(position);
            if(newsBean!=null){
                textTitle.setText(newsBean.getWeibo_text());

                // The formatted timestamp is computed twice. When it is empty the whole time line
                // is hidden rather than shown with only the prefix.
                if(!StringUtils.isEmpty(TimeUtils2.formatTimestamp(newsBean.getCreate_time()))){
                    mTextTime.setText("收藏时间 "+TimeUtils2.formatTimestamp(newsBean.getCreate_time()));
                    mTextTime.setVisibility(View.VISIBLE);
                }else {
                    mTextTime.setVisibility(View.GONE);
                }

                // The listener is replaced on every bind so a recycled row opens this post. An
                // empty URL makes the tap do nothing.
                mTextShowWeiBo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!StringUtils.isEmpty(newsBean.getWeibo_url())){
                            ActivityUtils.openUri(context, Uri.parse(newsBean.getWeibo_url()));
                        }
                    }
                });

                //九张图
                mGridView.setSelector(new ColorDrawable(0));
                // Split by StringUtils.splitString with the escaped pipe pattern. The resulting
                // array length sets the column count and feeds the grid adapter.
                String[] images = StringUtils.splitString(
                        newsBean.getWeibo_images(), "\\|");
                setGridColumns(images.length);
                mGridView.setOnTouchInvalidPositionListener(new NineGridView.OnTouchInvalidPositionListener() {
                    @Override
                    public boolean onTouchInvalidPosition(int event) {
                        return false;
                    }
                });
                // A new adapter is built on every bind. Arrays.asList wraps the array as a
                // fixed-size list.
                ImageGridAdapter adapter = new ImageGridAdapter(context, Arrays.asList(images));
                mGridView.setAdapter(adapter);
            }
        }
    }
}
