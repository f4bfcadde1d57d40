package com.belratra.communityapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class UiKitUtil {

	/**
	 * 弹出短Toast
	 *
	 * @param pContext
	 * @param pResId
	 */
	public static void showShortToast(Context pContext, int pResId) {
		// An unknown resource id throws Resources.NotFoundException before any toast is made.
		String msg = pContext.getString(pResId);
		showShortToast(pContext, msg);
	}

	/**
	 * 弹出短Toast
	 *
	 * @param pContext
	 * @param pMsg
	 */
	public static void showShortToast(Context pContext, CharSequence pMsg) {
		// A null or empty message shows nothing, including an empty string resource.
		if (!TextUtils.isEmpty(pMsg)) {
			Toast.makeText(pContext, pMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 弹出长Toast
	 *
	 * @param pContext
	 * @param pResId
	 */
	public static void showLongToast(Context pContext, int pResId) {
		String msg = pContext.getString(pResId);
		showLongToast(pContext, msg);
	}

	/**
	 * 弹出长Toast
	 *
	 * @param pContext
	 * @param pMsg
	 */
	public static void showLongToast(Context pContext, CharSequence pMsg) {
		if (!TextUtils.isEmpty(pMsg)) {
			Toast.makeText(pContext, pMsg, Toast.LENGTH_LONG).show();
		}
	}
}
