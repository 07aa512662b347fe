/*
 * Looks up the comment-group row's icon and label views in the inflated layout and stores them on
 * the target item. On unbind it clears those references so the item no longer holds views.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

/**
 * butterknife生成的代码
 * Provides unbinding for {@link ItemCommentGroupFactory.CommentGroupItem}
 */
public class ItemCommentGroupFactory$CommentGroupItem_ViewBinding<T extends ItemCommentGroupFactory.CommentGroupItem>
        implements Unbinder {
    protected T target;

    public ItemCommentGroupFactory$CommentGroupItem_ViewBinding(T target, View source) {
        this.target = target;

        target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so a second call lands here; unbinding is allowed only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mImg = null;
        target.mText = null;

        this.target = null;
    }
}
