/*
 * Shows string choices in a RecyclerView with one selected row, each row optionally paired with an
 * image resource at the same index. selectedIndex is the shared state: bindData highlights the row
 * at that position, and setSelectedIndex changes it and redraws all rows. Row clicks, wired by
 * setClickListener, move the selection and call the listener once; selectItem moves it and calls
 * the listener through setSelectedIndex.
 */
package com.sina.app.comic.ui.adapter.common;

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
import com.vdm.app.comic.R;

public class SelectAdapter extends ClickRvAdapter {

    private Context context;
    private String[] items;
    private int[] imageResIds;
    /**
     * Starts at 0, so the first entry counts as selected before any call.
     */
    private int selectedIndex = 0;
    private OnItemSelectListener onItemSelectListener;


    public SelectAdapter(Context context, String[] items) {
        this(context, items, null);
    }


    public SelectAdapter(Context context, String[] items, int[] imageResIds) {
        this.context = context;
        this.items = items;
        this.imageResIds = imageResIds;
    }


    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.item_selector, parent, false);
        ItemViewHolder holder = new ItemViewHolder(convertView);
        return holder;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textName)
        TextView textName;

        @BindView(R.id.img)
        ImageView mImg;

        public ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }


        public void bindData(int position) {

            // Every bind sets the selected flag, true or false, so a recycled view drops a stale
            // highlight.
            textName.setText(items[position]);
            textName.setSelected(position == selectedIndex);
            
            // With items {"A","B","C"} and two resource ids, row 2 hides its image; ids of 0 or
            // less leave the image visible without setting a resource or the selected flag.
            if(imageResIds != null && imageResIds.length > position){

                mImg.setVisibility(View.VISIBLE);

                if(imageResIds[position] > 0){
                    mImg.setImageResource(imageResIds[position]);
                    mImg.setSelected(position == selectedIndex);
                }

            }else{
                mImg.setVisibility(View.GONE);
            }

        }
    }


    public void setSelectedIndex(int index, boolean triggerEvent) {
        selectedIndex = index;
        notifyDataSetChanged();

        // The listener gets the item at the new index, so with triggerEvent an index outside items
        // throws.
        if (triggerEvent && onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(index, getSelectedItem());
        }
    }

    public void setClickListener(OnItemSelectListener mListener) {
        this.onItemSelectListener = mListener;
        setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Clicking the selected row does nothing; another row is selected without a second
                // event, and then the listener gets the clicked string.
                if (onItemSelectListener != null && position != selectedIndex) {
                    setSelectedIndex(position, false);
                    onItemSelectListener.onItemSelected(position, items[position]);
                }
            }
        });
    }


    @Override
    protected int getDataCount() {
        return items == null ? 0 : items.length;
    }


    public String getSelectedItem() {
        return items[selectedIndex];
    }


    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindData(position);
    }


    public void selectItem(int position) {
        setSelectedIndex(position, true);
    }


    public interface OnItemSelectListener {
        public void onItemSelected(int position, String item);
    }


}
