// Stand-in for an assembly-style multi-type RecyclerView adapter library that no Maven registry
// serves (adapter + item factories + items). Written from this app's callers only.
package base.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row: the constructor inflates layoutRes (not attached to parent); after creation the
 * adapter calls bindViews (find or ButterKnife-bind the views) and onInit (once, with the
 * context); each bind calls onBindData with the row position and its data.
 */
public abstract class BaseItem<T> {
    private final View itemView;
    private T data;
    private int position = RecyclerView.NO_POSITION;

    public BaseItem(int layoutRes, ViewGroup parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    protected void bindViews() {
    }

    protected void onInit(Context context) {
    }

    protected abstract void onBindData(int position, T data);

    public View getItemView() {
        return itemView;
    }

    public T getData() {
        return data;
    }

    /** Position of the row when it was last bound. */
    public int getItemPosition() {
        return position;
    }

    /** Called once by the adapter after creating the item. */
    public final void setUp(Context context) {
        bindViews();
        onInit(context);
    }

    /** Called by the adapter on every bind. */
    public final void bindData(int position, T data) {
        this.position = position;
        this.data = data;
        onBindData(position, data);
    }
}
