/*
 * Adds pull-to-refresh to a child view; subclasses supply that view and say when it is scrolled to
 * its start or end. onInterceptTouchEvent decides once per gesture, after the touch slop, whether
 * a pull starts. From then on onTouchEvent gets the events and labels the header or footer. On
 * release it either starts a refresh and calls the listener, or hides the label. refreshing blocks
 * new pulls until onRefreshComplete hides both labels.
 */
package com.bh.bhviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bh.bhhttplib.http.R;

/**
 * A header, the refreshable view and a footer, stacked vertically. Dragging down while the view
 * is at its start, or up while at its end, by more than 60dp and letting go starts a refresh,
 * which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	/** 刷新模式 */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** 下拉刷新、上拉加载监听 */
	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * PULL_FROM_START lets only downward pulls through, PULL_FROM_END only upward ones, and BOTH
	 * lets either through.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private T refreshableView;
	private View header;
	private View footer;
	private int touchSlop;
	/**
	 * Drag, in pixels from the touch-down point, that arms a refresh: 60dp, which is 120px at
	 * density 2.
	 */
	private int distance;
	private float startY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pull;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		distance = (int) (60 * getResources().getDisplayMetrics().density);
		// Order matters: loadingView adds each view itself, so the header, the refreshable view
		// and the footer stack in call order.
		header = loadingView(context);
		refreshableView = createRefreshableView(context);
		// Height 0 with weight 1 gives the refreshable view all the space the labels leave,
		// whether they are shown or hidden.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = loadingView(context);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	private View loadingView(Context context) {
		FrameLayout v = new FrameLayout(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, v, true);
		v.setVisibility(GONE);
		addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return v;
	}

	/** Shows v with the label res, or hides it when res is 0. */
	private void setLabel(View v, int res) {
		v.setVisibility(res == 0 ? GONE : VISIBLE);
		if (res != 0)
			((TextView) v.findViewById(R.id.pull_to_refresh_text)).setText(res);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		TextView sub = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		sub.setText(label);
		sub.setVisibility(VISIBLE);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	/** 刷新完成 */
	public void onRefreshComplete() {
		refreshing = false;
		setLabel(header, 0);
		setLabel(footer, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each gesture starts fresh at ACTION_DOWN; moves are then examined only until a direction
		// is fixed, and never during a refresh.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing) {
			float dy = ev.getY() - startY;
			if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart())
				pull = 1;
			else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd())
				pull = -1;
		}
		// Returning true steals the gesture from the child, so the later events go to
		// onTouchEvent.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches the child did not take land here with pull 0; the same check runs again, and
		// claiming ACTION_DOWN keeps the rest of the gesture coming.
		if (pull == 0)
			return onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
		View v = pull > 0 ? header : footer;
		boolean far = Math.abs(ev.getY() - startY) > distance;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setLabel(v, far ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Example with distance 120: releasing 130px from the start point refreshes, while
			// 100px only hides the label; a cancel never refreshes.
			if (far && ev.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				setLabel(v, R.string.pull_to_refresh_refreshing_label);
				if (listener != null) {
					if (pull > 0)
						listener.onPullDownToRefresh(this);
					else
						listener.onPullUpToRefresh(this);
				}
			} else {
				setLabel(v, 0);
			}
			pull = 0;
			break;
		}
		return true;
	}
}
