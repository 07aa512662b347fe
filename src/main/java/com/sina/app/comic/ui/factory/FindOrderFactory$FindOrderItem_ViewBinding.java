/*
 * Connects the six views of a FindOrderItem row to its fields, looking each one up by id in the
 * source view, and clears them again on unbind. The constructor does every lookup at once, so the
 * layout must contain all six ids with the expected view types. unbind can run only once: it nulls
 * target, and a second call throws IllegalStateException.
 */
package com.sina.app.comic.ui.factory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vdm.app.comic.R;

public class FindOrderFactory$FindOrderItem_ViewBinding<T extends FindOrderFactory.FindOrderItem> implements Unbinder {
    protected T target;

    public FindOrderFactory$FindOrderItem_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has the wrong type, and the
        // quoted string names the field in that error.
        target.mUpdateLinearlayout = Utils.findRequiredViewAsType(source, R.id.find_update_linear, "field 'mUpdateLinearlayout'", LinearLayout.class);
        target.mUpdateImg = Utils.findRequiredViewAsType(source, R.id.find_update_img, "field 'mUpdateImg'", ImageView.class);
        target.mUpdateTextView = Utils.findRequiredViewAsType(source, R.id.find_update_text, "field 'mUpdateTextView'", TextView.class);
        target.mSubcribeLinearlayout = Utils.findRequiredViewAsType(source, R.id.find_subcribe_linear, "field 'mSubcribeLinearlayout'", LinearLayout.class);
        target.mSubcribeImg = Utils.findRequiredViewAsType(source, R.id.find_subcribe_img, "field 'mSubcribeImg'", ImageView.class);
        target.mSubcribeTextView = Utils.findRequiredViewAsType(source, R.id.find_subcribe_text, "field 'mSubcribeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mUpdateLinearlayout = null;
        target.mUpdateImg = null;
        target.mUpdateTextView = null;
        target.mSubcribeLinearlayout = null;
        target.mSubcribeImg = null;
        target.mSubcribeTextView = null;

        // Dropping target marks these bindings as cleared, which the null check above relies on.
        this.target = null;
    }
}
