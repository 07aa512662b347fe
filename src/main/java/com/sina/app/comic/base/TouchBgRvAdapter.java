/*
 * Adapter base that routes item clicks and long clicks to listener interfaces and also gives each
 * item a touch feedback background whenever a click or long-click listener is present. Subclasses
 * provide creation, binding and count; the listener fields are public and may be set directly as
 * well as through setClickListener.
 */
package com.sina.app.comic.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vdm.app.comic.R;

public abstract class TouchBgRvAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener, View.OnLongClickListener {
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    /**
     * Scratch flag recomputed on every bind; it only carries state between the steps of one
     * onBindViewHolder call.
     */
    private boolean listenerAttached;
    /**
     * Background applied to items that have a listener; a value of 0 turns the feedback off.
     */
    private int touchBgRes = R.drawable.touch_bg;

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    protected abstract VH createItemView(ViewGroup viewGroup, int i);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemView(holder, position);
        listenerAttached = false;
        if (clickListener != null) {
            listenerAttached = true;
        }
        if (listenerAttached) {
            // The position is stored boxed and unboxed again by the handlers; it reflects the last
            // bind.
            holder.itemView.setTag(R.id.id_data_index, Integer.valueOf(position));
            holder.itemView.setOnClickListener(this);
        }
        if (longClickListener != null) {
            listenerAttached = true;
            holder.itemView.setTag(R.id.id_data_index, Integer.valueOf(position));
            holder.itemView.setOnLongClickListener(this);
        }
        // Example: with only a long-click listener set, the flag becomes true at the long-click
        // step, so the background is still applied.
        if (listenerAttached && touchBgRes != 0) {
            holder.itemView.setBackgroundResource(touchBgRes);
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

    protected abstract void bindItemView(VH vh, int i);

    @Override
    public void onClick(View v) {
        this.clickListener.onItemClick(v, ((Integer) v.getTag(R.id.id_data_index)).intValue());
    }

    @Override
    public boolean onLongClick(View v) {
        this.longClickListener.onItemLongClick(v, ((Integer) v.getTag(R.id.id_data_index)).intValue());
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int i);
    }
}
