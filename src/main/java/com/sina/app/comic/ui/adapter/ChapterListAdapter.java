/*
 * Adapts a DetailChapterAdapter, which is a RecyclerView adapter, so its rows can be shown in a
 * plain AdapterView. Item count, item lookup, view types, view creation and binding are all
 * delegated to the wrapped adapter. Its ViewHolder is kept as the row view's tag, so convertView
 * recycling reuses the holder. The setters here forward to the wrapped adapter and then redraw
 * this list.
 */
package com.sina.app.comic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.app.comic.net.bean.work.WorkChapterBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;

public class ChapterListAdapter extends BaseAdapter {
    private DetailChapterAdapter adapter;

    public ChapterListAdapter(Context context) {
        adapter = new DetailChapterAdapter(context);
        // Changes the wrapped adapter makes itself (order toggle, chapter tap) redraw this list too.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only updates the count stored in the wrapped adapter's work info and requests no redraw. The
     * wrapped adapter ignores the value until setData has supplied work info.
     */
    public void setCommentNum(int num) {
        if(adapter != null){
            adapter.setCommentNum(num);
        }
    }

    public void setHistoryChapter(WorkChapterBean chapter) {
        adapter.setHistoryChapter(chapter);
        notifyDataSetChanged();
    }

    public void setData(WorkInfoBean workInfo, WorkSourceBean workSource) {
        adapter.setData(workInfo, workSource);
        notifyDataSetChanged();
    }

    public boolean hasFullPage() {
        return adapter.hasFullPage();
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw backing entry, which is a WorkVersionBean, a List of up to four
        // WorkChapterBean, or the Integer header placeholder.
        return adapter.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three matches the view types 0 (chapter row), 1 (version) and 2 (count header) from the
        // wrapped adapter's getItemViewType. AdapterView requires every returned type to be below
        // this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if(convertView == null){
            // The holder's layout is fixed by the view type at creation. ListView only hands back
            // a convertView of the same view type, so the tagged holder fits the row at this
            // position.
            holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            view = holder.itemView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        adapter.onBindViewHolder(holder, position);
        return view;
    }
}
