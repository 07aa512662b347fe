/*
 * Binds the comment screen's toolbar and frame layout to the activity's fields after the base
 * binding runs, and nulls them again on unbind; both ids are required, so a lookup throws if
 * either view is missing or has another type.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

/**
 * 评论列表界面 View的绑定
 */
public class CommentActivity_ViewBinding<T extends CommentActivity> extends BaseActivity_ViewBinding<T> {

	public CommentActivity_ViewBinding(T target, View source) {
		super(target, source);
		
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", FrameLayout.class);
	}

	@Override
	public void unbind(){
		CommentActivity target = (CommentActivity) this.target;
		
		super.unbind();
		
		target.mToolbar = null;
		target.mFrameLayout = null;
	}
	
}
