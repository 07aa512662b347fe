/*
 * Lists hot search terms from HotBean items, one item_search row each. Each row shows the bean's
 * keywords field in the hot_search_item color. The adapter's hooks pass positions to the inner
 * holder, which reads the adapter's hotList and context directly.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.TouchBgRvAdapter;
import com.sina.app.comic.net.bean.search.HotBean;
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

import java.util.List;

public class SearchHotAdapter extends TouchBgRvAdapter {

    private final Context context;
    private final List<HotBean> hotList;

    public SearchHotAdapter(Context context, List<HotBean> hotList) {
        this.context = context;
        this.hotList = hotList;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows.
        return hotList != null ? hotList.size() : 0;
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final int position) {
        // The cast cannot fail, because createItemView returns only ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bindItem(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView mTextName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(int position) {
            // A null bean returns before any setter runs, so the recycled view keeps the previous
            // item's text and color.
            if (hotList == null || hotList.get(position) == null) {
                return;
            }
            // The color is applied on every bind rather than once in the constructor.
            mTextName.setTextColor(context.getResources().getColor(R.color.hot_search_item));
            // The text shown is the result of StringUtils.maskPhoneNumber on the bean's keywords,
            // not the raw value.
            mTextName.setText(StringUtils.maskPhoneNumber(hotList.get(position).keywords));
        }
    }
}
