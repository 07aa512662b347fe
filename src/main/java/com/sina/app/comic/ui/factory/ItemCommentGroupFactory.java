/*
 * Supplies a list row for Integer entries that shows a comment-group header with an icon and a
 * label. The adapter matches entries through isForViewType, createItem builds the row from its
 * layout, and onBindData picks the header on each bind.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.vdm.app.comic.R;

public class ItemCommentGroupFactory extends ItemFactory {


    @Override
    public BaseItem createItem(ViewGroup viewGroup) {
        return createCommentGroupItem(viewGroup);
    }

    public CommentGroupItem createCommentGroupItem(ViewGroup parent) {
        return new CommentGroupItem(R.layout.item_detail_comment_group, parent);
    }

    @Override
    public boolean isForViewType(Object item) {
        // Any Integer matches, whatever its value; the value only chooses which header onBindData
        // shows.
        return item instanceof Integer;
    }

    class CommentGroupItem extends BaseItem<Integer> {
        @BindView(R.id.img)
        ImageView mImg;
        @BindView(R.id.text)
        TextView mText;

        public CommentGroupItem(int resId, ViewGroup parent) {
            super(resId, parent);
        }

        @Override
        protected void bindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onInit(Context context) {

        }

        @Override
        protected void onBindData(int position, Integer pair) {
            // Example: 2 or 5 gives the favourite icon and label, while 1, 0 or any negative value
            // gives the newest icon and label.
            int type = pair;
            if (type > 1) {
                mImg.setImageResource(R.mipmap.icon_comment_group_fav);
                mText.setText(R.string.comment_fav);
            } else {
                mImg.setImageResource(R.mipmap.icon_comment_group_new);
                mText.setText(R.string.comment_new);
            }
        }
    }
}
