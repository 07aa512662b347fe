/*
 * Binds the detail screen's views into the fields of a DetailActivity and wires their events back
 * to it, on top of the bindings done by ObserverHeaderActivity_ViewBinding. The constructor looks
 * up each view in source and stores it on the target. Clickable views get a debouncing listener
 * that forwards to target.doClick, and the view with id scrollView is treated as a ViewPager whose
 * page selections go to target.onPageSelected. Views that carry listeners are also kept in private
 * fields, so unbind can detach exactly those listeners. unbind runs the parent's unbind first,
 * then clears the target's fields, then removes each listener this class attached.
 */
package com.sina.app.comic.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.app.comic.base.observable.ObserverHeaderActivity_ViewBinding;
import com.vdm.app.comic.R;

public class DetailActivity_ViewBinding<T extends DetailActivity> extends ObserverHeaderActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in
   * target.mTextAuthor.
   */
  private View textAuthorView;

  private View textAboutView;

  private View imgSubView;

  private View radioPushView;

  private View textContinueView;

  private View scrollView;

  /**
   * Held so that this same instance can be passed to removeOnPageChangeListener in unbind; a new
   * listener object would not be found there.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  public DetailActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.mImgDetailHeader = Utils.findRequiredViewAsType(source, R.id.imgDetailHeader, "field 'mImgDetailHeader'", ImageView.class);
    target.mTextRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'mTextRank'", TextView.class);
    target.mTextFavCount = Utils.findRequiredViewAsType(source, R.id.textFavCount, "field 'mTextFavCount'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textAuthor, "field 'mTextAuthor'");
    target.mTextAuthor = Utils.castView(view, R.id.textAuthor, "field 'mTextAuthor'", TextView.class);
    textAuthorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textAbout, "field 'mTextAbout'");
    target.mTextAbout = Utils.castView(view, R.id.textAbout, "field 'mTextAbout'", TextView.class);
    textAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSub, "field 'mImgSub'");
    target.mImgSub = Utils.castView(view, R.id.imgSub, "field 'mImgSub'", ImageView.class);
    imgSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.mGroupHotBg = Utils.findRequiredView(source, R.id.groupHotBg, "field 'mGroupHotBg'");
    view = Utils.findRequiredView(source, R.id.radioPush, "field 'mRadioPush'");
    target.mRadioPush = Utils.castView(view, R.id.radioPush, "field 'mRadioPush'", RadioButton.class);
    radioPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    target.mImgLabelType = Utils.findRequiredViewAsType(source, R.id.imgLabelType, "field 'mImgLabelType'", ImageView.class);
    target.mImgLabelState = Utils.findRequiredViewAsType(source, R.id.imgLabelState, "field 'mImgLabelState'", ImageView.class);
    // textContinue is optional: findViewById gives null when the layout lacks it, so no error is
    // raised, no target field is set, and textContinueView stays null, which unbind checks for.
    view = source.findViewById(R.id.textContinue);
    if (view != null) {
      textContinueView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.doClick(v);
        }
      });
    }
    // The description names the method because this view is bound only for its listener; the cast
    // below assumes the view with this id is a ViewPager and throws ClassCastException otherwise.
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'onPageSelected'");
    scrollView = view;
    // Only onPageSelected forwards to the target; scroll offsets and scroll state changes are
    // ignored.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
      @Override
      public void onPageScrollStateChanged(int state) {
      }
      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind, so the nulling below still reaches the target
    // whatever the parent does to its own field.
    T target = this.target;

    super.unbind();

    target.mImgDetailHeader = null;
    target.mTextRank = null;
    target.mTextFavCount = null;
    target.mTextTitle = null;
    target.mTextAuthor = null;
    target.mTextAbout = null;
    target.mImgSub = null;
    target.mGroupHotBg = null;
    target.mRadioPush = null;
    target.mImgLabelType = null;
    target.mImgLabelState = null;

    textAuthorView.setOnClickListener(null);
    textAuthorView = null;

    textAboutView.setOnClickListener(null);
    textAboutView = null;

    imgSubView.setOnClickListener(null);
    imgSubView = null;

    radioPushView.setOnClickListener(null);
    radioPushView = null;

    if (textContinueView != null) {
      textContinueView.setOnClickListener(null);
      textContinueView = null;
    }
    ((ViewPager) scrollView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    scrollView = null;
  }
}
