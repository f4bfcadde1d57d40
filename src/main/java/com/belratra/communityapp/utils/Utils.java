/*
 * A thin wrapper that passes the network check to NetUtils.
 */
package com.belratra.communityapp.utils;

import android.content.Context;

public class Utils {
	/** 网络是否可用 */
	public static boolean networkStatusOK(Context context) {
		return NetUtils.isNetworkConnected(context);
	}
}
