/*
 * Replaces RadioGroup's linear measure and layout with FlowLayout.flow, keeping RadioGroup's
 * checking behavior.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/** 可换行的RadioGroup：按钮仍是直接子控件，互斥照常 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// RadioGroup.LayoutParams derive from MarginLayoutParams, so flow's cast holds.
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(FlowLayout.flow(this, width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions every child itself, so LinearLayout's layout no longer runs.
		FlowLayout.flow(this, r - l, true);
	}
}
