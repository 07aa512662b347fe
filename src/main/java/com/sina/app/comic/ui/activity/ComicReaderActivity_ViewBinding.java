/*
 * Connects the reader screen's layout to its activity. The constructor looks up each required view
 * by id and stores it in the activity's fields. It also routes six clickable views to the
 * activity's single onClick, and unbind undoes both. The lookups throw with the quoted field
 * description when an id is absent or the view has another type, so the layout must contain every
 * id used here.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseActivity_ViewBinding;
import com.vdm.app.comic.R;

/**
 * 阅读界面 View的绑定
 *
 */
public class ComicReaderActivity_ViewBinding<T extends ComicReaderActivity> extends BaseActivity_ViewBinding<T> {
	/**
	 * These six fields are kept only so unbind can detach listeners: target4 holds btnOrination,
	 * target5 groupComment, target6 btnCatalog, target7 viewPre, target8 viewNext and target9
	 * btnSet.
	 */
	private View target4;
	private View target5;
	private View target6;
	private View target7;
	private View target8;
	private View target9;

	public ComicReaderActivity_ViewBinding(final T target, View source) {
		super(target, source);

		target.mViewCurrentPosition = Utils.findRequiredViewAsType(source, R.id.viewCurrentPosition, "field 'mViewCurrentPosition'", TextView.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		// mGroupToolbar is bound without a type check, so any View subclass in the layout fits.
		target.mGroupToolbar = Utils.findRequiredView(source, R.id.groupToolbar, "field 'mGroupToolbar'");

		target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
		target.mTextIndex = Utils.findRequiredViewAsType(source, R.id.textIndex, "field 'mTextIndex'", TextView.class);

		target.mGroupMenu = Utils.findRequiredViewAsType(source, R.id.groupMenu, "field 'mGroupMenu'", LinearLayout.class);
		target.mSeekBarFloatView = Utils.findRequiredViewAsType(source, R.id.seekBarFloatView, "field 'mSeekBarFloatView'", TextView.class);
		// 横竖屏按钮
		View view = Utils.findRequiredView(source, R.id.btnOrination, "field 'mBtnOrination' and method 'onClick'");
		// The view is both stored in a field and given a handler, so it is looked up once and then
		// cast; the cast throws if it is not a TextView.
		target.mBtnOrination = Utils.castView(view, R.id.btnOrination, "field 'mBtnOrination'", TextView.class);
		target4 = view;
		// Every handler forwards to target.onClick, which must tell the views apart by id. The
		// debouncing listener drops further clicks on any debounced view until the main thread
		// runs its posted re-enable.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		target.mTextCommetCount = Utils.findRequiredViewAsType(source, R.id.textCommentCount, "field 'mTextCommetCount'", TextView.class);
		// 评论组件
		View view2 = Utils.findRequiredView(source, R.id.groupComment, "field 'mGroupComment' and method 'onClick'");
		target.mGroupComment = Utils.castView(view2, R.id.groupComment, "field 'mGroupComment'", ViewGroup.class);
		target5 = view2;
		view2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		// 目录按钮
		View view3 = Utils.findRequiredView(source, R.id.btnCatalog, "method 'onClick'");
		// btnCatalog has no field in the activity, only a handler, so this is the sole reference
		// kept to it.
		target6 = view3;
		view3.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// 其他按钮的事件处理
		View pre = Utils.findRequiredView(source, R.id.viewPre, "method 'onClick'");
		target7 = pre;
		pre.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		View next = Utils.findRequiredView(source, R.id.viewNext, "method 'onClick'");
		target8 = next;
		next.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		View set = Utils.findRequiredView(source, R.id.btnSet, "method 'onClick'");
		target9 = set;
		set.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

	}

	@Override
	public void unbind() {
		// The target is read into a local before super.unbind(), so it stays usable for the
		// clearing below whatever the base class does with its own reference.
		ComicReaderActivity target = (ComicReaderActivity) this.target;

		super.unbind();

		target.mViewCurrentPosition = null;
		target.mToolbar = null;
		target.mGroupToolbar = null;
		target.mSeekBar = null;
		target.mTextIndex = null;
		target.mGroupMenu = null;
		target.mSeekBarFloatView = null;
		target.mBtnOrination = null;
		target.mTextCommetCount = null;
		target.mGroupComment = null;

		// Listeners are removed before the references are dropped, since each handler captures the
		// activity and would keep it reachable from the views.
		target4.setOnClickListener(null);
		target4 = null;
		target5.setOnClickListener(null);
		target5 = null;
		target6.setOnClickListener(null);
		target6 = null;
		target7.setOnClickListener(null);
		target7 = null;
		target8.setOnClickListener(null);
		target8 = null;
		target9.setOnClickListener(null);
		target9 = null;
	}

}
