/*
 * Shows a tab strip for a ViewPager. setViewPager builds one equal-width TextView per adapter page
 * in a horizontal LinearLayout, and a click on a tab moves the pager to that page. The pager's
 * page-selected callback calls select, which stores the index, recolours every tab and
 * invalidates, so onDraw paints an indicator bar under the selected tab along the strip's bottom
 * edge. Text size is read only while the tabs are built, so it must be set first; colours and tab
 * backgrounds are read on each select.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;

/** ViewPager的标签栏：标签取自adapter.getPageTitle，点击切页，选中的标签变色并画下划线 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Called for every page the pager selects, after the strip has updated itself; it is called
	 * without a null check, so setViewPager needs a non-null one.
	 */
	public interface OnMyPageChangeListener {
		void OnMyPageSelected(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private int indicatorHeight;
	private int textSize;
	private int textColor;
	private int selectedTextColor;
	/** 两个标签的分段按钮样式：选中白底，未选中主色底 */
	private boolean tabBackground;
	/**
	 * Index of the highlighted child; onDraw skips the bar when that index has no child, for
	 * example with an empty adapter.
	 */
	private int selected;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width, so the weight-1 tabs share
		// that width when they fit.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
	}

	public void setIndicatorColorResource(int resId) {
		indicatorPaint.setColor(getResources().getColor(resId));
	}

	public void setTextSize(int px) {
		textSize = px;
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
	}

	public void setSelectedTextColorResource(int resId) {
		selectedTextColor = getResources().getColor(resId);
	}

	public void setTabBackground(boolean tabBackground) {
		this.tabBackground = tabBackground;
	}

	/** Builds the tabs from pager's adapter; call after the setters. */
	public void setViewPager(final ViewPager pager, final OnMyPageChangeListener listener) {
		PagerAdapter adapter = pager.getAdapter();
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Replaces any listener set earlier through this method on the pager, so only this strip
		// hears page changes from it.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
				listener.OnMyPageSelected(position);
			}
		});
		// The current page fires no onPageSelected, so it is highlighted here, and the listener is
		// not called for it.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == position ? selectedTextColor : textColor);
			if (tabBackground) {
				// Backgrounds are only touched while tabBackground is on; turning it off later
				// leaves the last backgrounds in place.
				tab.setBackgroundResource(i == position ? R.color.white : R.color.dominant_hue_onselected_color);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(selected);
		if (indicatorHeight > 0 && tab != null) {
			// Example: on a 48px strip with indicatorHeight 4, the bar fills y 44 to 48 between
			// the selected tab's left and right edges.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
