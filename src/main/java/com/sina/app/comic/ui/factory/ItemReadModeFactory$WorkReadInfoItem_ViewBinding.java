/*
 * Looks up eight views of the read-info row in the inflated layout and stores them on the target
 * item: poster, badges, name, progress, brief, check box and a group view. unbind nulls every one
 * and then the target, so a second unbind throws instead of running twice.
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
 * Provides unbinding for {@link ItemReadModeFactory.WorkReadInfoItem}
 */
public class ItemReadModeFactory$WorkReadInfoItem_ViewBinding<T extends ItemReadModeFactory.WorkReadInfoItem>
        implements Unbinder {
    protected T target;

    public ItemReadModeFactory$WorkReadInfoItem_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once, with the field name in its message, if the id is missing from
        // the layout or the view has the wrong type. A layout change that drops or retypes a view
        // therefore shows up at binding time rather than as a later null.
        target.mImgNew = Utils.findRequiredViewAsType(source, R.id.imgNew, "field 'mImgNew'", ImageView.class);
        target.mImgSubScriber = Utils.findRequiredViewAsType(source, R.id.imgSubScriber, "field 'mImgSubScriber'", ImageView.class);
        target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'mTextName'", TextView.class);
        target.mTextProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'mTextProgress'", TextView.class);
        target.mTextBrief = Utils.findRequiredViewAsType(source, R.id.textBrief, "field 'mTextBrief'", TextView.class);
        target.mImgCheck = Utils.findRequiredViewAsType(source, R.id.imgCheck, "field 'mImgCheck'", ImageView.class);
        // groupDown is looked up as a plain View, so no type check is made for it.
        target.mDownView = Utils.findRequiredView(source, R.id.groupDown, "field 'mDownView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mImgNew = null;
        target.mImgSubScriber = null;
        target.mImgPoster = null;
        target.mTextName = null;
        target.mTextProgress = null;
        target.mTextBrief = null;
        target.mImgCheck = null;
        target.mDownView = null;

        this.target = null;
    }
}
