/*
 * Provides a Dialog subclass that createDialog configures as a centered dialog with a transparent
 * window background, using a fixed layout. setMessage looks its text view up in that layout. Call
 * it only on a dialog built by createDialog, or one given the same content view, or the lookup
 * finds nothing.
 */
package com.belratra.communityapp.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;

/**
 * 自定义Dialog
 */
public class BHDialogView extends Dialog {
	private static Context context;

	public BHDialogView(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BHDialogView(Context context, int theme) {
		super(context, theme);
	}

	public BHDialogView(Context context) {
		super(context);
	}

	/**
	 * 创建一个居中、背景透明的自定义Dialog
	 * 
	 * @param context
	 * @return
	 */
	public static BHDialogView createDialog(Context context) {
		// The progress_dialog style is passed as the theme, and the content comes from
		// R.layout.dialog.
		BHDialogView dialog = new BHDialogView(context,
				R.style.progress_dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置Dialog提示信息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// findViewById returns null if the content view lacks this id, so setText would then
		// throw.
		TextView is_tv_loadingMmsgView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		is_tv_loadingMmsgView.setText(message);
	}

}
