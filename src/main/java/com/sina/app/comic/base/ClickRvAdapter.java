/*
 * Adapter base that routes item clicks and long clicks to listener interfaces, handing over the
 * item's position. Item creation, binding and count are delegated to subclass methods; each bound
 * item view carries its position as a tag that the shared onClick and onLongClick handlers read
 * back.
 */
package com.sina.app.comic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vdm.app.comic.R;

public abstract class ClickRvAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener, View.OnLongClickListener {
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    protected abstract VH createItemView(ViewGroup viewGroup, int i);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Subclass binding runs first; handlers are attached only when a matching listener is set,
        // so items bound before setClickListener get no click handling until they are bound again.
        bindItemView(holder, position);
        if (clickListener != null) {
            // The tag holds the position from the last bind, which is what the handlers report.
            holder.itemView.setTag(R.id.id_data_index, position);
            holder.itemView.setOnClickListener(this);
        }
        if (longClickListener != null) {
            holder.itemView.setTag(R.id.id_data_index, position);
            holder.itemView.setOnLongClickListener(this);
        }
    }


    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected abstract int getDataCount();


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    protected abstract void bindItemView(VH holder, int position);

    @Override
    public void onClick(View v) {
        clickListener.onItemClick(v,(int)v.getTag(R.id.id_data_index));
    }

    @Override
    public boolean onLongClick(View v) {
        longClickListener.onItemLongClick(v,(int)v.getTag(R.id.id_data_index));
        // Returning true marks the long press as consumed.
        return true;
    }

    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View v, int position);
    }

}
