/*
 * Manages a single shared loading dialog through static fields. showLoadingMessage first dismisses
 * any earlier dialog, then records a message to show if the network is down, then builds and shows
 * a new dialog. dismiss closes the dialog and shows that message as a long toast when the network
 * is unavailable. It then clears the message and the dialog reference. Each show is meant to be
 * paired with a dismiss.
 */
package com.belratra.communityapp.views;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.utils.NetUtils;

/**
 * this tool is to simple in use of loading.
 * 
 */

public class BHloadingView {
	private static Context context;

	private static BHDialogView dialog;

	/** 关闭对话框时若网络不通要提示的文字 */
	private static String notNetwork = "";

	/**
	 * 加载-显示-提示信息
	 * 
	 * @param m_context
	 * @param loadingMsg
	 * @param cancelable
	 *            是否可点击返回键取消
	 * @param nonet
	 *            无网络提示文字，空字符则为默认提示
	 */
	public static void showLoadingMessage(Context m_context,
			String loadingMsg, boolean cancelable, String nonet) {
		// Dismissing first keeps at most one dialog tracked, and may show the previous call's
		// no-network toast.
		dismiss();
		// nonet must not be null; the empty string selects the default message.
		if (!nonet.equals("")) {
			notNetwork = nonet;
		} else {
			notNetwork = "网络不给力，请检查网络"; // 默认非网络提示
		}
		setDialog(m_context, loadingMsg,
				R.drawable.progress_drawable_white, cancelable); // 加载对话框
		// 如果当前的上下文有效可用，就进行显示
		if (dialog != null) { 			
			// dialog stays null when setDialog found the context invalid, so nothing is shown for
			// a finishing Activity.
			dialog.show();
		}
	}

	/**
	 * 隐藏
	 */
	public static void dismiss() {
		if (isContextValid()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
   
       // context keeps the value from the last setDialog, and an empty notNetwork means no toast
       // is wanted.
       if (context != null && !(notNetwork.equals(""))) {
			if (!NetUtils.isNetworkConnected(context)) { // 网络不通给用户提示
				Toast.makeText(context, notNetwork, Toast.LENGTH_LONG).show();
			}
		}
		// Clearing both fields makes a second dismiss close nothing and show no toast.
		notNetwork = "";
		dialog = null;
	}

	/**
	 * 生成对话框
	 * 
	 * @param ctx
	 * @param loadingMsg
	 */
	private static void setDialog(Context ctx, String loadingMsg, int style,
			boolean iscanFlag) {
		// The context is stored even if it is invalid, so a later dismiss can still check it.
		context = ctx;
		if (isContextValid()) { // 如果当前的上下文有效可用

			dialog = BHDialogView.createDialog(ctx);			
			dialog.setMessage(loadingMsg);
			dialog.setCanceledOnTouchOutside(false); // 设置点击对话框外部不关闭
			dialog.setCancelable(iscanFlag); // 设置可否点击返回键true||false	
			
			
		}
	}

	/**
	 * 判断上下文是否可用
	 * 
	 * @return
	 */
	private static boolean isContextValid() {
		boolean flag = false;
		if (context != null) {
			flag = true;
			// A non-Activity context always counts as valid. An Activity counts as valid only
			// while it is not finishing.
			if (context instanceof Activity) {
				Activity act = (Activity) context;
				if (act.isFinishing()) {
					flag = false;
				}
			}
		}
		return flag;
	}
}
