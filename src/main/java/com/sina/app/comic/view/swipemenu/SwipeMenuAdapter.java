package com.sina.app.comic.view.swipemenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Adapter whose rows can carry a swipe menu. Subclasses create the row content with
 * onCreateItemView and the holder with onCreateItemViewHolder; when the menu creator puts an item
 * in the row's menu, the content is wrapped in a SwipeMenuLayout and the holder is built on that
 * wrapper. Subclasses that override onBindViewHolder call super so the menu is reset and wired to
 * the bound row.
 */
public abstract class SwipeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SwipeMenuCreator menuCreator;
    private MenuItemClickListener menuItemClickListener;

    public void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setSwipeMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(View realContentView, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = onCreateItemView(parent, viewType);
        if (menuCreator != null) {
            SwipeMenu menu = new SwipeMenu();
            menuCreator.onCreateMenu(menu, viewType);
            if (menu.getMenuItem() != null) {
                SwipeMenuView menuView = new SwipeMenuView(parent.getContext());
                menuView.setOrientation(LinearLayout.HORIZONTAL);
                menuView.setMenu(menu);
                ViewGroup.LayoutParams contentParams = itemView.getLayoutParams();
                SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), itemView, menuView);
                layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView = layout;
            }
        }
        return onCreateItemViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            layout.reset();
            layout.getMenuView().setViewHolder(holder);
            layout.getMenuView().setMenuCallback(menuItemClickListener, layout);
        }
    }
}
