/*
 * Shows a dialog asking for the current community's invite code, then posts that code with the
 * community and user ids to the server under the action "activeinvite". When the reply code is 1,
 * it copies owner and house fields from the reply into CommunityApplication.userData and then
 * calls the OnBindSuccess callback. showAlertDialog must run first, because it sets the activity,
 * callback, dialog and edit text that the click and response handlers read. Cancel closes the
 * dialog and finishes the host activity.
 */
package com.belratra.communityapp.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_AsyncHttpClient;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 邀请码弹出窗体界面
 */
public class InviteCodeAlertDialog implements View.OnClickListener {

	private String inviteCode;
	private EditText editText;
	private OnBindSuccess bindSuccess;
	private Activity activity;
	private AlertDialog alertDialog;

	/**
	 * @param activity
	 * @param onBindSuccess
	 */
	public void showAlertDialog(Activity activity, OnBindSuccess onBindSuccess) {
		this.activity = activity;
		this.bindSuccess = onBindSuccess;
		// Touches outside are ignored, so the dialog closes only through the confirm flow or the
		// cancel button.
		alertDialog = new AlertDialog.Builder(activity).create();
		// 点击对话框外部不关闭
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setView(activity.getLayoutInflater().inflate(
				R.layout.invite_code_alert_dialog, null));
		alertDialog.show();
		Window window = alertDialog.getWindow();

		// The content view is set on the window after show, and the view lookups below search that
		// window. The four ids must therefore exist in this layout.
		window.setContentView(R.layout.invite_code_alert_dialog);
		TextView textView = (TextView) window.findViewById(R.id.dialog_text);
		editText = (EditText) window.findViewById(R.id.invite_code);
		Button confirmBtn = (Button) window.findViewById(R.id.dialog_confirm);
		Button cancelBtn = (Button) window.findViewById(R.id.dialog_cancel);

		// The prompt embeds the community name, so communityInfo must already be set.
		textView.setText("请输入【"
				+ CommunityApplication.communityInfo.getCommunityName()
				+ "】邀请码：");

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * 绑定邀请码
	 */
	private void submitInviteCode() {
		// An empty field shows a toast and returns focus to the input, and no request is sent.
		inviteCode = editText.getText().toString();
		if (inviteCode == null || inviteCode.length() <= 0) {
			Toast.makeText(activity, "请输入邀请码", Toast.LENGTH_LONG).show();
			editText.requestFocus();
		} else {

			// The loading dialog can be cancelled with the back key. The empty nonet argument
			// selects the default no-network text shown on dismiss.
			BHloadingView.showLoadingMessage(activity, "正在绑定...",
					true, "");

			String url = "OwnerServer/AppUser";
			// LinkedHashMap keeps the parameters in insertion order: cid, uid, loginname,
			// inviteCode.
			Map<String, String> paramsMap = new LinkedHashMap<String, String>();
			paramsMap.put("cid",
					CommunityApplication.communityInfo.getCommunityID());
			paramsMap.put("uid",
					CommunityApplication.userData.getUserID());
			paramsMap.put("loginname",
					CommunityApplication.userData.getLoginName());
			paramsMap.put("inviteCode", inviteCode);

			PostModel pitem = new PostModel();
			pitem.setAction("activeinvite");

			BH_AsyncHttpClient bh_Client = BH_AsyncHttpClient.getInstance();
			bh_Client.bhpost(activity, url, paramsMap, pitem,
					new ActivationHandler());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from views other than these two buttons are ignored.
		switch (v.getId()) {
		case R.id.dialog_confirm:
			submitInviteCode();
			break;
		case R.id.dialog_cancel:
			alertDialog.dismiss();
			// Cancelling also finishes the host activity, so that screen cannot stay open without
			// a bound code.
			activity.finish();
			break;
		}
	}

	/**
	 * 激活账户处理类
	 * 
	 */
	private class ActivationHandler extends BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String response, BaseModel mode) {
			// The loading dialog is closed first on every success path, whatever the reply holds.
			BHloadingView.dismiss();

			// A null parsed model is reported as a network problem.
			if (mode == null) {

				Toast.makeText(activity, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				int code = Integer.parseInt(mode.getCode());
				// Only code 1 counts as success; any other code shows the server's own message.
				if (code == 1) {
					try {

						// If a later getString finds a key missing, it throws after inviteCode and
						// the earlier fields have already been stored, so userData can be partly
						// updated.
						JSONObject jsonObject = new JSONObject(mode.getData());
						CommunityApplication.inviteCode = inviteCode;

						// 设置保存修改后的数据
						CommunityApplication.userData.setInviteCode(inviteCode);
						CommunityApplication.userData.setOwnerID(jsonObject
								.getString("OwnerID"));
						CommunityApplication.userData.setOwnerName(jsonObject
								.getString("OwnerName"));
						CommunityApplication.userData.setHouseNo(jsonObject
								.getString("HouseNo"));
						CommunityApplication.userData.setHouseCode(jsonObject
								.getString("HouseCode"));
						CommunityApplication.userData.setOwnerTel(jsonObject
								.getString("OwnerTel"));

						Toast.makeText(activity, "绑定成功！", Toast.LENGTH_SHORT)
								.show();
						// The callback runs before the dialog closes, and only after every field
						// has been stored.
						bindSuccess.OnNextOperation();
						alertDialog.dismiss();

					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(activity, "数据出错", Toast.LENGTH_SHORT)
								.show();

					}
				} else {
					Toast.makeText(activity, mode.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse,
				Throwable throwable2) {
			// The no-network toast from dismiss may also appear here, because the default message
			// was recorded when loading began.
			Toast.makeText(activity, "绑定失败，请稍后再试。", Toast.LENGTH_SHORT).show();
			BHloadingView.dismiss();
		}

	}

	/**
	 * 绑定邀请码成功后,进行操作界面数据更新和跳转界面
	 */
	public interface OnBindSuccess {
		/**
		 * Called once, after a successful bind has stored the new user data.
		 */
		void OnNextOperation();
	}

}
