/*
 * Finds each annotated view of MyWeiBoActivity in the source view, assigns it to the matching
 * field, and routes toolbarMenu clicks to the activity's onClick. unbind clears those fields after
 * the base unbinding. It uses the stored menuView to detach the click listener.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

public class MyWeiBoActivity_ViewBinding<T extends MyWeiBoActivity> extends BaseActivity_ViewBinding<T> {
	private View menuView;

	public MyWeiBoActivity_ViewBinding(final T target, View source) {
		super(target, source);

		// Throws if the layout lacks toolbarMenu; the description names the field and the method
		// for that error message.
		View menuView = Utils.findRequiredView(source, R.id.toolbarMenu, "field 'mToolbarMenu' and method 'onClick'");
		target.mToolbarMenu = Utils.castView(menuView, R.id.toolbarMenu, "field 'mToolbarMenu'", TextView.class);
		this.menuView = menuView;
		// The debouncing listener drops rapid repeat clicks before they reach onClick.
		menuView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
		target.imgStepOne = Utils.findRequiredViewAsType(source, R.id.imgStepOne, "field 'imgStepOne'", ImageView.class);
		target.imgStepTwo = Utils.findRequiredViewAsType(source, R.id.imgStepTwo, "field 'imgStepTwo'", ImageView.class);
		target.imgStepThree = Utils.findRequiredViewAsType(source, R.id.imgStepThree, "field 'imgStepThree'", ImageView.class);
		target.imgStepFour = Utils.findRequiredViewAsType(source, R.id.imgStepFour, "field 'imgStepFour'", ImageView.class);
		target.llWeiBoPrompt = Utils.findRequiredViewAsType(source, R.id.llWeiBoPrompt, "field 'llWeiBoPrompt'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		// target is held in a local so the fields can still be cleared after the base class
		// unbinds.
		T target = this.target;

		super.unbind();

		target.mToolbarMenu = null;
		target.mToolbar = null;
		target.mRecyclerView = null;
		target.imgStepOne = null;
		target.imgStepTwo = null;
		target.imgStepThree = null;
		target.imgStepFour = null;
		target.llWeiBoPrompt = null;

		// Detaching the listener stops clicks reaching the activity once its fields are null.
		this.menuView.setOnClickListener(null);
		this.menuView = null;
	}
}
