/*
 * Measures all children, then runs flow once to get the wrapped height and again in onLayout to
 * place them. The layout-params overrides make sure every child has MarginLayoutParams, which flow
 * casts to.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** 流式布局：子控件从左到右排列，一行放不下就换行；支持外边距 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Margins come off each child's available width; flow reads these measured sizes, so
			// this step must come first.
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width is the spec's size in every mode; height is the flow height, capped by an AT_MOST
		// spec or replaced by an EXACTLY one.
		setMeasuredDimension(width, resolveSize(flow(this, width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(this, r - l, true);
	}

	/**
	 * Walks g's measured children in wrapping rows within width and returns the height used,
	 * padding included; lays them out when layout is true. Shared with FlowRadioGroup.
	 */
	static int flow(ViewGroup g, int width, boolean layout) {
		int left = g.getPaddingLeft(), right = width - g.getPaddingRight();
		int x = left, y = g.getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < g.getChildCount(); i++) {
			View child = g.getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// E.g. width 300, no padding, children 100 wide with margins of 10: x goes 0, 120,
			// 240, and the third child wraps since 360 > 300. The x > left test keeps an oversized
			// child on its own row.
			if (x > left && x + lp.leftMargin + w + lp.rightMargin > right) { // 换行
				x = left;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + w, y + lp.topMargin + h);
			}
			x += lp.leftMargin + w + lp.rightMargin;
			rowHeight = Math.max(rowHeight, lp.topMargin + h + lp.bottomMargin);
		}
		// The last row's height is added here, since the loop adds a row's height only when it
		// leaves that row.
		return y + rowHeight + g.getPaddingBottom();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
