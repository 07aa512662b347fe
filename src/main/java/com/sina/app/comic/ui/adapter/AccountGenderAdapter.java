/*
 * Shows gender choices, each row a label with an optional icon drawn above the text, and marks one
 * row as selected. The host sets names and, optionally, icon pairs, then calls
 * setSelectedPosition, which stores the index and rebinds every row. Each ItemViewHolder.bind
 * reads the shared names, icons and selectedPosition to pick the label and which icon of its pair
 * to draw. selectedPosition starts at -1, so no row is selected until one is set.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.base.ClickRvAdapter;
import com.vdm.app.comic.R;

import java.util.List;

public class AccountGenderAdapter extends ClickRvAdapter {
    private List<String> names;
    // Pairs per item: unselected icon at 2 * i, selected icon at 2 * i + 1
    private int[] icons;
    private Context context;
    private int selectedPosition = -1;

    public AccountGenderAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_account_gender, parent, false);
        return new ItemViewHolder(view);
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    @Override
    protected int getDataCount() {
        // names must be set before the list asks for its size, because a null list is not treated
        // as empty here.
        return names.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The row background is reset to transparent on each bind, so a recycled row starts from the
     * same background.
     */
    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).itemView.setBackgroundResource(R.color.transparent);
        ((ItemViewHolder) holder).bind(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows so that both the old and the new selected row switch icons.
        notifyDataSetChanged();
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
            if (position == selectedPosition) {
                if (icons != null) {
                    // A selected row takes the second icon of its pair. Selected position 1 uses
                    // icons[3] and unselected position 1 uses icons[2], so icons needs at least 2
                    // * names.size() entries.
                    Drawable drawable = context.getResources().getDrawable(icons[position * 2 + 1]);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; without bounds the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textName.setCompoundDrawables(null, drawable, null, null);
                }
            } else {
                if (icons != null) {
                    Drawable drawable = context.getResources().getDrawable(icons[position * 2]);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textName.setCompoundDrawables(null, drawable, null, null);
                }
            }
        }
    }
}
