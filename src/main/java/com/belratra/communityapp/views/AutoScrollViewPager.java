/*
 * A Handler loop on the thread that builds the view advances the page. startAutoScroll arms the
 * loop and stopAutoScroll cancels it. The Runnable reposts itself only while there are at least
 * two pages.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 自动轮播：每隔interval毫秒翻一页，最后一页之后回到第一页；不足两页不翻 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 2000;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// E.g. with 3 pages on page 2: (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % count);
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from running two loops.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}
}
