/*
 * Shows a row of titled items in which one position can carry an alternate top icon. Titles come
 * from setTitles, icons from setIconIds and the highlighted position from setSelectedPosition.
 * setTitles and setSelectedPosition trigger a full rebind but setIconIds does not, so icons should
 * be set before titles. On each bind the background is cleared to transparent, and the holder
 * picks text and icon from the adapter's shared fields.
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

public class ShakeAdapter extends ClickRvAdapter {

    /**
     * -1 matches no position, so every item shows its normal icon until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    private Context context;
    private List<String> titles;
    // Two icons per item: normal at index 2 * position, selected at 2 * position + 1
    private int[] iconIds;

    public ShakeAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_shake, parent, false);
        return new ItemViewHolder(view);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }

    @Override
    protected int getDataCount() {
        // titles is read without a null check, so setTitles must run before the list asks for its
        // size.
        return titles.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Each item's background is reset to transparent before binding, so a recycled view does not
     * carry over an earlier background.
     */
    @Override
    protected void bindItemView(final RecyclerView.ViewHolder holder, int position) {

        ((ItemViewHolder) holder).itemView.setBackgroundResource(R.color.transparent);

        ((ItemViewHolder) holder).bindItem(position);
    }

    /**
     * Any int is accepted; a value outside 0 to size-1 leaves every item unselected. The full
     * rebind repaints both the old and the new selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView textName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        public void bindItem(int position) {
            Drawable drawable;
            textName.setText(titles.get(position));

            // When iconIds is null both branches skip the icon, so the view keeps whatever
            // compound drawable it already had.
            if (position == selectedPosition) {
                if (iconIds != null) {
                    // position is reused as the icon index. For position 2 this reads iconIds[5],
                    // so iconIds needs 2 * size entries.
                    position = position * 2 + 1;
                    drawable = context.getResources().getDrawable(iconIds[position]);
                    // setCompoundDrawables draws with the bounds as given, so they are set to the
                    // drawable's minimum size first; without this the bounds would be empty.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textName.setCompoundDrawables(null, drawable, null, null);
                }
            } else {
                if (iconIds != null){
                    // An unselected item at position 2 reads iconIds[4].
                    position = position * 2;
                    drawable = context.getResources().getDrawable(iconIds[position]);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textName.setCompoundDrawables(null, drawable, null, null);
                }
            }
        }
    }
}
