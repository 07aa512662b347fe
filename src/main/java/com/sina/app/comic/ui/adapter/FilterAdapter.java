/*
 * Shows filter titles from FilterBean items and tracks which one is selected. setSelectedPosition
 * updates the shared index and rebinds all rows. Each holder marks its TextView selected when its
 * position matches. The getters report the title and group name of the current choice, so callers
 * need not track it themselves.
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

import com.sina.app.comic.base.ClickRvAdapter;
import com.sina.app.comic.net.bean.FilterBean;
import com.vdm.app.comic.R;

import java.util.List;

public class FilterAdapter extends ClickRvAdapter {
    private Context context;
    private List<FilterBean> filters;
    /**
     * Starts at 0, so the first filter counts as selected until another one is chosen.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selector, parent, false);
        return new ItemViewHolder(view);
    }

    public void setFilters(List<FilterBean> filters) {
        this.filters = filters;
    }

    @Override
    protected int getDataCount() {
        return filters == null ? 0 : filters.size();
    }

    /**
     * Needs filters set and selectedPosition inside the list; on a null or empty list this throws.
     */
    public String getSelectedTitle() {
        return filters.get(selectedPosition).filter_title;
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the old selection is cleared and the new one is marked.
        notifyDataSetChanged();
    }

    public String getSelectedGroupName() {
        return filters.get(selectedPosition).group_name;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView textName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            textName.setText(filters.get(position).filter_title);
            // Setting false as well as true clears a selected state that a recycled view may carry
            // over from another position.
            textName.setSelected(position == selectedPosition);
        }
    }
}
