/*
 * Lists plain text options for an action sheet, one row per string in names. The host calls
 * setNames before the list is shown. createItemView inflates item_action_sheet, and bindItemView
 * fills each row's label from the shared list by position.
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
import com.vdm.app.comic.R;

import java.util.List;

public class ActionSheetAdapter extends TouchBgRvAdapter {
    private Context context;
    private List<String> names;

    public ActionSheetAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_action_sheet, parent, false);
        return new ItemViewHolder(view);
    }

    public void setNames(List<String> names){
        this.names = names;
    }

    @Override
    protected int getDataCount() {
        // names must be set before this is called; a null list is not counted as empty.
        return names.size();
    }

    /**
     * The background is reset to transparent on every bind, so a recycled row does not keep an
     * earlier background.
     */
    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder)holder).itemView.setBackgroundResource(R.color.transparent);
        ((ItemViewHolder)holder).bind(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView textName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            textName.setText(names.get(position));
        }
    }
}
