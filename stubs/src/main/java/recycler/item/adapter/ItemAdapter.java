// Stand-in for an assembly-style multi-type RecyclerView adapter library that no Maven registry
// serves (adapter + item factories + items). Written from this app's callers only.
package recycler.item.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a data list whose rows come from item factories: each position takes the first
 * added factory whose isForViewType accepts its data (the factory's index is the view type).
 * Data no factory accepts is an error.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    private List dataList;
    private final List<ItemFactory> factories = new ArrayList<>();

    public ItemAdapter(List dataList) {
        this.dataList = dataList;
    }

    public void addItemFactory(ItemFactory factory) {
        factory.setAdapter(this);
        factories.add(factory);
    }

    /** Replaces the data list (the caller notifies the change). */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public List getDataList() {
        return dataList;
    }

    public Object getItem(int position) {
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        for (int i = 0; i < factories.size(); i++) {
            if (factories.get(i).isForViewType(data)) return i;
        }
        throw new IllegalStateException("No ItemFactory for position " + position + ": " + data);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItem item = factories.get(viewType).createItem(parent);
        item.setUp(parent.getContext());
        return new ItemHolder(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.item.bindData(position, getItem(position));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final BaseItem item;

        ItemHolder(BaseItem item) {
            super(item.getItemView());
            this.item = item;
        }
    }
}
