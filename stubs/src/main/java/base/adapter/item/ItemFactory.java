// Stand-in for an assembly-style multi-type RecyclerView adapter library that no Maven registry
// serves (adapter + item factories + items). Written from this app's callers only.
package base.adapter.item;

import android.view.ViewGroup;

import recycler.item.adapter.ItemAdapter;

/**
 * Makes the rows for one kind of data: isForViewType picks the data it shows, createItem makes a
 * new row. A factory belongs to the one adapter it was added to.
 */
public abstract class ItemFactory<I extends BaseItem> {
    private ItemAdapter adapter;

    public abstract boolean isForViewType(Object data);

    public abstract I createItem(ViewGroup parent);

    public ItemAdapter getAdapter() {
        return adapter;
    }

    /** Called by ItemAdapter.addItemFactory. */
    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
    }
}
