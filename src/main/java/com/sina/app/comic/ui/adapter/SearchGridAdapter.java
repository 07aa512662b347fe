/*
 * Lists search keyword strings, one item_search row per keyword. The three TouchBgRvAdapter hooks
 * work together: createItemView builds an ItemViewHolder, getDataCount reports the keyword count,
 * and bindItemView passes the position to that holder. The holder reads the adapter's keywords
 * list directly.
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
import com.sina.app.comic.utils.StringUtils;
import com.vdm.app.comic.R;

import java.util.List;

public class SearchGridAdapter extends TouchBgRvAdapter {

    private final Context context;
    private final List<String> keywords;

    public SearchGridAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    protected int getDataCount() {
        // keywords has no null check, so the list passed to the constructor must be non-null.
        return keywords.size();
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // A holder of any other type is left unbound rather than cast.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindItem(position);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView mTextName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(int position) {
            // The text shown is the result of StringUtils.maskPhoneNumber on the keyword, not the
            // raw keyword.
            mTextName.setText(StringUtils.maskPhoneNumber(keywords.get(position)));
        }
    }
}
