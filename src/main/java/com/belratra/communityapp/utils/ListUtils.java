/*
 * A size helper that treats a null list as empty.
 */
package com.belratra.communityapp.utils;

import java.util.List;

public class ListUtils {
	/** 列表长度，null 为 0 */
	public static <V> int getSize(List<V> list) {
		return list == null ? 0 : list.size();
	}
}
