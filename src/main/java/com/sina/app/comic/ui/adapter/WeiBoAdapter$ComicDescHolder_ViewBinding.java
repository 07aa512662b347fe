/*
 * A ButterKnife Unbinder for WeiBoAdapter.ComicDescHolder. The constructor finds textTitle,
 * nineGridView, textTime and textShowWeiBo in the source view and assigns them to the holder, and
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type. unbind sets
 * those four fields and the target back to null.
 */
package com.sina.app.comic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.app.comic.view.NineGridView;
import com.vdm.app.comic.R;

public class WeiBoAdapter$ComicDescHolder_ViewBinding<T extends WeiBoAdapter.ComicDescHolder> implements Unbinder {
  protected T target;

  public WeiBoAdapter$ComicDescHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.nineGridView, "field 'mGridView'", NineGridView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mTextShowWeiBo = Utils.findRequiredViewAsType(source, R.id.textShowWeiBo, "field 'mTextShowWeiBo'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is one-shot; after the first call the cleared target makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTitle = null;
    target.mGridView = null;
    target.mTextTime = null;
    target.mTextShowWeiBo = null;

    this.target = null;
  }
}
