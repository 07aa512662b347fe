/*
 * Shows a list of SearchPopBean labels and tracks the selection through each bean's
 * isSelectPosition flag: the selected label is colored text_sel_pop and the rest white. The
 * adapter supplies TouchBgRvAdapter's hooks: createItemView inflates item_search_pop, getDataCount
 * reads popItems, and bindItemView hands the position to the inner holder. The holder reads the
 * adapter's list, context and listener directly. A tap on an unselected label clears the old flag,
 * refreshes that row, sets the new flag and reports the position. setClickListener has to be
 * called before any tap, because the listener is invoked without a check.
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
import com.sina.app.comic.net.bean.search.SearchPopBean;
import com.vdm.app.comic.R;

import java.util.List;

public class SearchDropAdapter extends TouchBgRvAdapter {

    /**
     * Receives the adapter position of a newly selected label from handleClick; taps on the label
     * that is already selected never reach it.
     */
    private OnPopItemSelectedListener itemSelectedListener;
    public interface OnPopItemSelectedListener {
        void onPopItemSelected(int position);
    }


    private Context context;
    /**
     * The list is stored by reference and the selection flags are written into its beans, so the
     * caller sees the same selection state through its own list.
     */
    private List<SearchPopBean> popItems;

    public SearchDropAdapter(Context context, List<SearchPopBean> popItems) {
        this.context = context;
        this.popItems = popItems;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_search_pop, parent, false);
        return new ItemViewHolder(view);
    }

    public void setClickListener(OnPopItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    protected int getDataCount() {
        // A null list yields zero rows, so the adapter can be built before any data arrives.
        return popItems != null ? popItems.size() : 0;
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.bindItem(position);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textName)
        TextView mTextName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The background is set once when the holder is created, not on each rebind.
            itemView.setBackgroundResource(R.drawable.touch_transparent_bg);
        }

        // Moves the selection from the previously selected item to this one
        void handleClick(final SearchPopBean bean, final int position, View v) {
            if (!bean.isSelectPosition()) {
                // This stays 0 if no bean is flagged, so item 0 is the one cleared and refreshed.
                // For example, with nothing flagged and a tap on item 3, item 0 is rebound and
                // item 3 becomes selected.
                int selectedPosition = 0;
                int size = popItems.size();
                for (int i = 0; i < size; i ++) {
                    if (popItems.get(i).isSelectPosition()) {
                        selectedPosition = i;
                        break;
                    }
                }
                popItems.get(selectedPosition).setSelectPosition(false);
                // notifyItemChanged rebinds the old row, which repaints it white. The tapped row
                // is not rebound here, so its color is set directly below.
                notifyItemChanged(selectedPosition);

                bean.setSelectPosition(true);

                itemSelectedListener.onPopItemSelected(position);
                mTextName.setTextColor(context.getResources().getColor(R.color.text_sel_pop));
            }

        }

        public void bindItem(final int position) {
            if (popItems == null) {
                return;
            }
            // position indexes popItems directly and must be below its size. A null bean returns
            // early and leaves the recycled view's old text, color and listener in place.
            final SearchPopBean bean = popItems.get(position);
            if (bean == null) {
                return;
            }
            mTextName.setText(bean.getPopItem());
            if (bean.isSelectPosition()) {
                mTextName.setTextColor(context.getResources().getColor(R.color.text_sel_pop));
            } else {
                mTextName.setTextColor(context.getResources().getColor(R.color.white));
            }
            // The lambda captures this bean and position. A new listener replaces the old one on
            // every full bind, so a tap acts on the item most recently bound to the view.
            mTextName.setOnClickListener(v -> handleClick(bean, position, v));
        }
    }
}
