/*
 * Gives PullToRefreshBase a ListView, and tells it when the list shows its first item or its last
 * item fully.
 */
package com.bh.bhviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** 下拉刷新、上拉加载的 ListView */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// && binds before ||, so an empty list always counts as at the start; otherwise the first
		// item must be visible, with its top not above the top padding.
		return lv.getChildCount() == 0 || lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int n = lv.getChildCount();
		// Mirrors the start check at the end of the list, measured against the bottom padding.
		return n == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
