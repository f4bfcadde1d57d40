/*
 * Lays children side by side, each one screen wide, and shows page current by scrolling to current
 * times the width. Touch moves follow the finger; on release, scrollToScreen picks the page, and
 * stepping past lastPage starts the next activity instead. setContext must run before touches
 * arrive, because lastPage starts at 0 and scrollToScreen uses activity.
 */
package com.belratra.communityapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/** 引导页横向翻页：子控件各占一屏，滑动翻一页；滑过最后一页或点击最后一页进入下一界面 */
public class MyScrollLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void OnViewChange(int position);
	}

	private final int touchSlop;
	private Activity activity;
	private Class<?> next;
	/** 最后一页的序号 */
	private int lastPage;
	private int current;
	private float downX;
	private OnViewChangeListener listener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Going past page lastPage starts cls and finishes activity. */
	public void setContext(Activity activity, Class<?> cls, int lastPage) {
		this.activity = activity;
		this.next = cls;
		this.lastPage = lastPage;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the layout's own specs, so each one fills a screen.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// E.g. at width 1080, child 2 spans 2160 to 3240 and is shown at scrollX 2160.
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// 跟随手指
			scrollTo(current * getWidth() + (int) (downX - x), 0);
			break;
		case MotionEvent.ACTION_UP:
			int dx = (int) (downX - x);
			// E.g. at width 1000, a release 250 px left of the down point moves one page forward;
			// under 200 px it snaps back.
			if (Math.abs(dx) > getWidth() / 5) {
				scrollToScreen(dx > 0 ? current + 1 : current - 1);
			} else if (Math.abs(dx) < touchSlop && current == lastPage) {
				scrollToScreen(current + 1); // 点击最后一页
			} else {
				scrollToScreen(current);
			}
			break;
		}
		// Consuming every event is what makes MOVE and UP arrive after DOWN.
		return true;
	}

	private void scrollToScreen(int which) {
		if (which > lastPage) {
			activity.startActivity(new Intent(activity, next));
			activity.finish();
			return;
		}
		// Clamps to the children that exist, so a backward swipe on page 0 stays there.
		current = Math.max(0, Math.min(which, getChildCount() - 1));
		scrollTo(current * getWidth(), 0);
		if (listener != null) {
			listener.OnViewChange(current);
		}
	}
}
