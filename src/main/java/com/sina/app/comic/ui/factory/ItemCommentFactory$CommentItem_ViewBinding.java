/*
 * Connects the eight views of a comment row to the fields of a CommentItem, looking each id up in
 * the source view, and clears them on unbind. The constructor throws an exception naming the field
 * if any id is missing or has the wrong view type. unbind can run only once, because a second call
 * finds target null and throws IllegalStateException.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class ItemCommentFactory$CommentItem_ViewBinding<T extends ItemCommentFactory.CommentItem> implements Unbinder {
    protected T target;

    public ItemCommentFactory$CommentItem_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted string is only used to name the field in a lookup failure.
        target.mHeadImgGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'mHeadImgGroup'", RelativeLayout.class);
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'mImgAvatar'", ImageView.class);
        target.mImgSex = Utils.findRequiredViewAsType(source, R.id.imgSex, "field 'mImgSex'", ImageView.class);
        target.mImgFly = Utils.findRequiredViewAsType(source, R.id.imgFly, "field 'mImgFly'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
        target.mTextContent = Utils.findRequiredViewAsType(source, R.id.textContent, "field 'mTextContent'", TextView.class);
        target.mTextZan = Utils.findRequiredViewAsType(source, R.id.textZan, "field 'mTextZan'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mHeadImgGroup = null;
        target.mImgAvatar = null;
        target.mImgSex = null;
        target.mImgFly = null;
        target.mTextName = null;
        target.mTextTime = null;
        target.mTextContent = null;
        target.mTextZan = null;

        // Dropping target marks these bindings as cleared, which the check at the top of unbind
        // relies on.
        this.target = null;
    }
}
