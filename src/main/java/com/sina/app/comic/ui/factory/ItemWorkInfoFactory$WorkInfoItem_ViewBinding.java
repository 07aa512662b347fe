/*
 * Looks up the nine views of a work info row and stores them on the target item: brief, subscribe
 * and style icons, poster, name, style text, two author lines and the source-icon container.
 * unbind nulls each one and then the target, and throws if called again.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

/**
 * butterknife生成的代码
 * Provides unbinding for {@link ItemWorkInfoFactory.WorkInfoItem}
 */
public class ItemWorkInfoFactory$WorkInfoItem_ViewBinding<T extends ItemWorkInfoFactory.WorkInfoItem>
        implements Unbinder {
    protected T target;

    public ItemWorkInfoFactory$WorkInfoItem_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup checks both that the view exists and its type, failing with the field name
        // in the message. A layout edit that drops or retypes a view therefore breaks at binding
        // time.
        target.mTextBrief = Utils.findRequiredViewAsType(source, R.id.textBrief, "field 'mTextBrief'", TextView.class);
        target.mImgSubScriber = Utils.findRequiredViewAsType(source, R.id.imgSubScriber, "field 'mImgSubScriber'", ImageView.class);
        target.mImgStyle = Utils.findRequiredViewAsType(source, R.id.imgStyle, "field 'mImgStyle'", ImageView.class);
        target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
        target.mTextStyle = Utils.findRequiredViewAsType(source, R.id.textStyle, "field 'mTextStyle'", TextView.class);
        target.mAuthor = Utils.findRequiredViewAsType(source, R.id.textAuthor, "field 'mAuthor'", TextView.class);
        target.mSourceAuthor = Utils.findRequiredViewAsType(source, R.id.textSourceAuthor, "field 'mSourceAuthor'", TextView.class);
        // Looked up as a ViewGroup because the item adds source icons into it on each bind.
        target.mGroupSource = Utils.findRequiredViewAsType(source, R.id.groupSource, "field 'mGroupSource'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTextBrief = null;
        target.mImgSubScriber = null;
        target.mImgStyle = null;
        target.mImgPoster = null;
        target.mTextName = null;
        target.mTextStyle = null;
        target.mAuthor = null;
        target.mSourceAuthor = null;
        target.mGroupSource = null;

        this.target = null;
    }
}
