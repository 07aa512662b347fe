/*
 * Looks up the avatar, gender, nickname and type views of a user search row and stores them on the
 * target item. unbind clears all four and then the target, so the item stops holding views, and it
 * refuses a second call.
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
 * Provides unbinding for {@link ItemSearchUserFactory.SearchUserItem}
 */
public class ItemSearchUserFactory$SearchUserItem_ViewBinding<T extends ItemSearchUserFactory.SearchUserItem>
        implements Unbinder {
    protected T target;

    public ItemSearchUserFactory$SearchUserItem_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at bind time, naming the field, if the id is missing from the layout
        // or the view is not of the expected type.
        target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.imageIcon, "field 'mImageIcon'", ImageView.class);
        target.mImageGender = Utils.findRequiredViewAsType(source, R.id.imageGender, "field 'mImageGender'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
        target.mImageType = Utils.findRequiredViewAsType(source, R.id.imageType, "field 'mImageType'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mImageIcon = null;
        target.mImageGender = null;
        target.mTextName = null;
        target.mImageType = null;

        this.target = null;
    }
}
