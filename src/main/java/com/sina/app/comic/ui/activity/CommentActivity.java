/*
 * Hosts a comment list for one item. launch packs a type, an id and optionally a list position
 * into the intent. initData reads them back and hands them to a CommentListFragment added into the
 * frame layout. The activity also registers on RxBus so a LOGIN event reaches whatever commentItem
 * is currently set, and it unregisters in onDestroy. Pausing hides the soft keyboard if it is
 * showing.
 */
package com.sina.app.comic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.ui.factory.ItemCommentFactory;
import com.sina.app.comic.ui.fragment.CommentListFragment;
import com.sina.app.comic.utils.InputMethodUtils;
import com.sina.app.comic.utils.SoftKeyboardResizer;
import com.vdm.app.comic.R;

/**
 * 评论列表
 *
 */

public class CommentActivity extends BaseActivity {
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.frameLayout)
	FrameLayout mFrameLayout;

	/**
	 * Set from outside this class; while it is null, LOGIN events are ignored.
	 */
	public ItemCommentFactory.CommentItem commentItem;
	private FragmentTransaction fragmentTransaction;
	/**
	 * These defaults survive only when getIntent() returns null; otherwise an absent extra yields
	 * null for both strings and -1 for the position.
	 */
	private String commentType = "comic";
	private String commentId = "1";
	private int commentPosition = -1;

	public static void launch(Context context, String loadType, String id) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("type", loadType);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * This overload adds the position; the shorter launch leaves it out, and initData then reads
	 * -1.
	 */
	public static void launch(Context context, String loadType, String id, int position) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("type", loadType);
		intent.putExtra("id", id);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initData() {
		if (getIntent() != null) {
			commentType = getIntent().getStringExtra("type");
			commentId = getIntent().getStringExtra("id");
			commentPosition = getIntent().getIntExtra("position", -1);
		}
		initToolbar();
		showCommentFragment();
		// Registration comes after the fragment is added and is paired with the unregister in
		// onDestroy, so the subscriber does not outlive the activity.
		RxBus.get().register(this);
	}

	private void initToolbar() {
		SoftKeyboardResizer.assist(this);
		mToolbar.setBackgroundResource(R.mipmap.ic_info_head_bg);
		setupToolbar(mToolbar, "评论");
	}

	private void showCommentFragment() {
		// This uses add rather than replace, so each call stacks one more list fragment in the
		// frame.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.frameLayout, CommentListFragment
				.newInstance(commentType, commentId, commentPosition));
		// commit schedules the transaction, so the fragment is not attached yet when this method
		// returns.
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
	}

	@Subscribe(tags = @Tag(value = "LOGIN"))
	public void notifyCommentItem(Integer id) {
		if (commentItem != null) {
			commentItem.onLoginCallback(id);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The check comes first so that hideKeyboard runs only while the keyboard is up.
		if (InputMethodUtils.isKeyboardActive(this)) {
			InputMethodUtils.hideKeyboard(this);
		}
	}

	@Override
	protected String getPageName() {
		// This uses the runtime class, so a subclass reports its own simple name.
		return getClass().getSimpleName();
	}
}
