/*
 * Overrides only the height spec given to ListView's measurement.
 */
package com.belratra.communityapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 嵌在滚动页或列表行里的ListView：按全部行的高度测量，自身不滚动 */
public class EmbeddedListView extends ListView {

	public EmbeddedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in its top two bits, hence the shift; AT_MOST makes ListView
		// sum all its rows.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
