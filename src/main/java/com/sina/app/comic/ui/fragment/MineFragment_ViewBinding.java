/*
 * Connects the views of an inflated mine-page layout to a MineFragment's fields, and sends clicks
 * on the poster image to the fragment's no-argument onClick. The constructor looks up each view by
 * id, casts it to its field's type and stores it on the target. unbind clears those fields and the
 * poster's listener, so it belongs after construction, while the binding is still live.
 */
package com.sina.app.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.BaseFragment_ViewBinding;
import com.vdm.app.comic.R;

public class MineFragment_ViewBinding<T extends MineFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Holds the poster view only so unbind can detach its click listener after the fragment's own
   * field has been cleared.
   */
  private View viewImgPoster;

  public MineFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // If this id is missing from the layout, construction fails at once with the quoted
    // description instead of leaving a null field for later.
    view = Utils.findRequiredView(source, R.id.imgPoster, "field 'mImgPoster' and method 'onClick'");
    target.mImgPoster = Utils.castView(view, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    viewImgPoster = view;
    // The debouncing listener suppresses rapid repeat taps, so a quick double tap reaches
    // target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mImgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'mImgGender'", ImageView.class);
    target.textLogin = Utils.findRequiredViewAsType(source, R.id.textLogin, "field 'textLogin'", TextView.class);
    target.mImgUpdate = Utils.findRequiredViewAsType(source, R.id.imgUpdate, "field 'mImgUpdate'", ImageView.class);
    target.mTextUserName = Utils.findRequiredViewAsType(source, R.id.textUserName, "field 'mTextUserName'", TextView.class);
    target.mCollectionCLient = Utils.findRequiredViewAsType(source, R.id.collection_client, "field 'mCollectionCLient'", LinearLayout.class);
    target.mTextCollectNum = Utils.findRequiredViewAsType(source, R.id.textCollectNum, "field 'mTextCollectNum'", TextView.class);
    target.mLikeClient = Utils.findRequiredViewAsType(source, R.id.like_client, "field 'mLikeClient'", LinearLayout.class);
    target.mTextLikeNum = Utils.findRequiredViewAsType(source, R.id.textLikeNum, "field 'mTextLikeNum'", TextView.class);
    target.textNoLoginPrompt = Utils.findRequiredViewAsType(source, R.id.textNoLoginPrompt, "field 'textNoLoginPrompt'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before super.unbind() so the clearing below works on the same fragment,
    // whatever the base class does with its own reference.
    MineFragment target = this.target;
    super.unbind();

    target.mImgPoster = null;
    target.mImgGender = null;
    target.textLogin = null;
    target.mImgUpdate = null;
    target.mTextUserName = null;
    target.mCollectionCLient = null;
    target.mTextCollectNum = null;
    target.mLikeClient = null;
    target.mTextLikeNum = null;
    target.textNoLoginPrompt = null;
    target.mRecyclerView = null;

    // Removing the listener releases the anonymous class's hold on the target fragment.
    viewImgPoster.setOnClickListener(null);
    viewImgPoster = null;
  }
}
