/*
 * Lets a paging view keep drags from its parent while they are sideways and have pages left to
 * turn. Down forbids parent interception and stores the raw start point; each move compares
 * horizontal and vertical travel from that point and releases the parent for vertical drags,
 * rightward drags on page 0, or leftward drags on the last page.
 */
package com.sina.app.comic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 处理ViewPager嵌套在父控件中时的触摸事件传递
 */

public class InterceptViewPager extends ViewPager {
	private int downX, downY;
	public InterceptViewPager(Context context) {
		super(context);
	}

	/**
	 * 1.如果想要viewpager 持有事件的传递权, 我们就要requestDisallowInterceptTouchEvent(true);
	 * 后面的事件都是从viewpager开始, 那就是从down开始即可
	 * 2.如果父容器有事件, 那么就从父容器开始.也就是说, 只要根据滑动的方向, 在down开始的时候，
	 * 把true设置进去, 技改定了谁接下来的事件
	 * 在move的时候做一下本事件是否需要viewpager处理的判断
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//不允许父控件拦截本次手指触摸的点(以及down move ..)，得viewpager处理
				getParent().requestDisallowInterceptTouchEvent(true);
				downX = (int) ev.getRawX();
				downY = (int) ev.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				int moveX = (int) ev.getRawX();
				int moveY = (int) ev.getRawY();
				// A tie, such as 10 px each way, counts as vertical and goes to the parent.
				if (Math.abs(moveX-downX)>Math.abs(moveY-downY)) {
					//防止到了最后一个, 还不允许父类拦截, 添加一个判断条件
					if (moveX > downX) {
						if (this.getCurrentItem() == 0) {
							//当前界面就是第一个，符合右划跳转到父类界面的条件，因此允许拦截事件
							//如果在0的时候,向右划, 那就track转到上一级控件处理了
							getParent().requestDisallowInterceptTouchEvent(false);
						}

					} else if (moveX <= downX) {
						//往左划，如果当前是最后一个，允许父控件拦截事件
						if (this.getCurrentItem() == getAdapter().getCount()-1) {
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					}

				} else {
					//默认是垂直滑动，上下滑动允许父控件滑动
					//否则, 该事件又由父类处理了
					getParent().requestDisallowInterceptTouchEvent(false);
				}

				break;
		}

		// The base pager still receives every event, whatever was decided above about the parent.
		return super.dispatchTouchEvent(ev);

	}
}
