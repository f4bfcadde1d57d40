package com.bh.bhviews;

/** 刷新头部 */
public interface ILoadingLayout {

	/** Shown under the header's label, e.g. the time of the last refresh. */
	public void setLastUpdatedLabel(CharSequence label);
}
