/*
 * Binds the chapter list toolbar into ChapterListActivity.mToolbar after the base list bindings,
 * and clears it in unbind() after the base unbind has run.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseRvActivity_ViewBinding;
import com.vdm.app.comic.R;

public class ChapterListActivity_ViewBinding<T extends ChapterListActivity> extends BaseRvActivity_ViewBinding<T> {
  public ChapterListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mToolbar = null;
  }
}
