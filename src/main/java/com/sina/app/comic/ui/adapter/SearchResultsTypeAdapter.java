/*
 * Shows the names of the first few WorkInfoBean search results, one item_search_results_list row
 * each. The list arrives later through setWorkList, so the adapter reports zero rows until then.
 * bindItemView passes only ListContentsHolder instances on to bindItem, which reads the adapter's
 * workList.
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
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.vdm.app.comic.R;

import java.util.List;

public class SearchResultsTypeAdapter extends TouchBgRvAdapter {
    private Context context;
    /**
     * Null until setWorkList is called; it is stored by reference, not copied.
     */
    private List<WorkInfoBean> workList;

    public SearchResultsTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_results_list, parent, false);
        return new ListContentsHolder(itemView);
    }

    @Override
    protected void bindItemView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListContentsHolder) {
            final ListContentsHolder listContentsHolder = (ListContentsHolder) holder;
            listContentsHolder.bindItem(holder, position);
        }
    }

    // Shows at most three results
    @Override
    protected int getDataCount() {
        // For example, 5 works give 3 rows, 2 works give 2 rows, and a null list gives 0.
        return workList != null ? (workList.size() <= 3 ? workList.size() : 3) : 0;
    }

    /**
     * Does not notify the adapter, so the caller has to trigger a refresh before the new data
     * appears.
     */
    public void setWorkList(List<WorkInfoBean> workList) {
        this.workList = workList;

    }

    class ListContentsHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textListName)
        TextView textListName;

        public ListContentsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(final RecyclerView.ViewHolder holder, final int position) {
            // position stays below both the list size and 3 because getDataCount caps the row
            // count, so only the first three works are ever read.
            WorkInfoBean workInfoBean = workList.get(position);
            textListName.setText(workInfoBean.name);
        }
    }
}
