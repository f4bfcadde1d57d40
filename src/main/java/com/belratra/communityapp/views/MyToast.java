package com.belratra.communityapp.views;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    private static Toast mToast;
    public static int page = 0;
    public static String[] msg;
	/**
	 * 显示Toast
     *
	 * @param context  程序的上下文 Activity 的this
	 * @param s 消息内容
	 */
    public static void showToast(Context context, CharSequence s) {
		// Cancelling clears mToast, so each call builds a fresh toast and a quick series of
		// messages does not queue up.
		if (mToast != null)
			cancel();
	    setToast(context, s);

    }

    /**
     * 创建并显示Toast
     *
     * @param context  程序的上下文 Activity 的this
     * @param s 消息内容
     */
    private static void setToast(Context context, CharSequence s) {
        if (mToast == null) {
            mToast = new Toast(context);
			// 借用系统Toast的视图
			mToast.setView(Toast.makeText(context, "", Toast.LENGTH_LONG).getView());
			mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setText(s);
        mToast.show();
    }

    /**
     * 隐藏Toast
     *
     */
    public static void cancel() {
        if (mToast != null)
            mToast.cancel();
        mToast = null;
    }

}
