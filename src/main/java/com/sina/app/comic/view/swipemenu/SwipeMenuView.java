/*
 * Horizontal strip that shows the menu buttons behind a swiped row and reports taps on them.
 * setMenu clears the strip and builds one cell from the menu's item: a centred vertical column
 * holding an optional icon and then an optional title. Every cell shares one click handler. That
 * handler forwards the tap, with the bridge as the closeable menu and the holder's current adapter
 * position, only after setViewHolder and setMenuCallback have supplied their objects and while the
 * menu is open.
 */
package com.sina.app.comic.view.swipemenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *
 * 滑动菜单视图
 *
 */
public class SwipeMenuView extends LinearLayout {

    /**
     * Read at tap time to get the row's current adapter position.
     */
    private RecyclerView.ViewHolder viewHolder;
    private MenuItemClickListener itemClickListener;
    private SwipeMenuBridge menuBridge;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnClickListener clickHandler = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // A tap is dropped while the menu is not fully open or before setMenuCallback was
            // called.
            if (itemClickListener != null && menuBridge != null && menuBridge.isMenuOpen()) {
                if (viewHolder != null) {
                    int position = viewHolder.getAdapterPosition();
                    itemClickListener.onMenuItemClick(menuBridge, position);
                }
            }
        }
    };

    private void addMenuItem(SwipeMenuItem menuItem) {
        // Width, height and weight come from the item, so a weight above zero lets the cell share
        // the strip's spare space.
        LayoutParams params = new LayoutParams(menuItem.getWidth(), menuItem.getHeight());
        params.weight = menuItem.getWeight();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);
        ViewStyler.setBackground(linearLayout, menuItem.getBackground());
        linearLayout.setOnClickListener(clickHandler);

        // The cell is attached before its children are added, so every cell exists even when it
        // has neither image nor text.
        addView(linearLayout);

        if (menuItem.getImage() != null) {
            linearLayout.addView(createIcon(menuItem));
        }
        // A null or empty title adds no text view, leaving an icon-only button.
        if (!TextUtils.isEmpty(menuItem.getText())) {
            linearLayout.addView(createTitle(menuItem));
        }
    }

    private ImageView createIcon(SwipeMenuItem item) {
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(item.getImage());
        return img;
    }

    private TextView createTitle(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getText());
        tv.setGravity(Gravity.CENTER);
        int titleSize = item.getTextSize();
        // Zero or a negative size keeps the default; a value such as 14 is applied as 14 sp.
        if (titleSize > 0) {
            tv.setTextSize(titleSize);
        }
        ColorStateList titleColor = item.getTextColor();
        if (titleColor != null) {
            tv.setTextColor(titleColor);
        }
        int textAppearance = item.getTextAppearance();
        // Zero means no style was given.
        if (textAppearance != 0) {
            ViewStyler.setTextAppearance(tv, textAppearance);
        }
        Typeface typeface = item.getTextTypeface();
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        return tv;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setMenuCallback(MenuItemClickListener menuItemClickListener, SwipeMenuBridge menuBridge) {
        this.itemClickListener = menuItemClickListener;
        this.menuBridge = menuBridge;
    }

    /**
     * Clearing first keeps a rebuilt menu from stacking on the old cells, and only the single item
     * returned by getMenuItem is shown.
     */
    public void setMenu(SwipeMenu swipeLeftMenu) {
        removeAllViews();
        // add item
        SwipeMenuItem leftMenuItem = swipeLeftMenu.getMenuItem();
        addMenuItem(leftMenuItem);
    }


}
