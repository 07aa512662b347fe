/*
 * Shows a small popup that cannot take focus or touches, holding one text view that floats up,
 * fades out and then dismisses itself. The constructor builds the layout and measures the text to
 * size the window, with bottomOffset pixels of extra height below the text for the upward travel.
 * showBelow places the window centred over an anchor view and starts the shared
 * translate-plus-alpha animation, whose end listener posts a dismiss. setBackground swaps the text
 * for an image and resizes the window to the drawable.
 */
package com.sina.app.comic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 提示信息弹出框
 */
public class TipPopup extends PopupWindow {
	private String text = "";//提示信息
	private int textColor = Color.BLACK;//信息字体颜色
	private int textSize = 16;//信息字体大小
	private int startY = 0;//动画开始Y坐标
	/**
	 * The text moves from startY to -endY, so a positive endY means upward travel; with the
	 * defaults it rises 60 px.
	 */
	private int endY = 60;//动画结束Y坐标
	private float startAlpha = 1f;//开始透明度
	private float endAlpha = 0f;//结束透明度
	private int duration = 800;//动画持续时间
	/**
	 * Extra window height under the bottom-aligned text, equal to endY by default, so the risen
	 * text stays inside the window.
	 */
	private int bottomOffset = 60;//view要相对于specified位置上移的距离
	private boolean animationStale = false;

	private Context context = null;

	private AnimationSet animationSet;

	private TextView textView = null;

	public TipPopup(Context c) {
		super(c);
		context = c;
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		//主view
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		//提示信息view
		textView = new TextView(context);
		textView.setIncludeFontPadding(false);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		textView.setTextColor(textColor);
		textView.setText(text);
		textView.setLayoutParams(params);

		layout.addView(textView);

		setContentView(layout);

		//measure view
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		textView.measure(w, h);
		setWidth(textView.getMeasuredWidth());
		setHeight(textView.getMeasuredHeight() + bottomOffset);

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(false);
		setTouchable(false);
		setOutsideTouchable(false);

		animationSet = createAnimation();
	}



	/**
	 * 创建动画
	 */
	private AnimationSet createAnimation() {
		animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, -endY);
		AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(duration);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			/**
			 * 动画结束后隐藏view
             */
			@Override
			public void onAnimationEnd(Animation animation) {
				if (isShowing()) {
					// Dismiss is posted rather than called directly, so the window is not torn
					// down while the animation callback is still running.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		return animationSet;
	}

	/**
	 * 设置提示背景图片，并清空提示文字
	 * @param d 背景图片，不能为null
     */
	@SuppressLint("NewApi")
	public void setBackground(Drawable d) {
		if (d == null) {
			throw new IllegalArgumentException("drawable cannot be null.");
		}

		if (Build.VERSION.SDK_INT >= 16) {
			textView.setBackground(d);
		} else {
			textView.setBackgroundDrawable(d);
		}

		textView.setText("");

		// Size now follows the drawable rather than the measured text, again adding bottomOffset
		// for the rise.
		setWidth(d.getIntrinsicWidth());
		setHeight(d.getIntrinsicHeight() + bottomOffset);
	}

	public void showBelow(View specified) {
		// Calls made while the tip is already showing are ignored, so a second call does not
		// restart the animation.
		if (!isShowing()) {
			// showAsDropDown puts the window's top at the anchor's bottom; subtracting both
			// heights lifts it until its bottom meets the anchor's top. For example, an anchor 100
			// px tall and a window 80 px tall give an offset of -180, and the x offset centres the
			// two widths.
			int offsetY = -specified.getHeight() - getHeight();
			//show the view at the position that above specified view
			showAsDropDown(specified,
					(specified.getWidth() / 2) - (getWidth() / 2),
					offsetY);
			if (animationSet == null || animationStale) {
				animationSet = createAnimation();
				animationStale = false;
			}

			textView.startAnimation(animationSet);
		}
	}
}
