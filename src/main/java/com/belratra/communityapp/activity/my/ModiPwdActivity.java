/*
 * Changes the logged-in user's password. modifyPassword checks the three ClearEditText fields,
 * encrypts the old and new passwords with EncryptUtil and posts them with action "alterpass".
 * ModifyPassword handles the reply: on code 1 it clears any remembered password stored in the
 * application and closes the screen.
 */
package com.belratra.communityapp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bh.bhhttplib.common.EncryptUtil;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.ClearEditText;
import com.belratra.communityapp.views.TitleBarView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

public class ModiPwdActivity extends BaseActivity {
	
	
	private ClearEditText oldPwdEdit;
	private ClearEditText newPwdEdit;
	private ClearEditText okPwdEdit;
	
	/**
	 * Holds the encrypted form of the new password as sent in the request.
	 */
	private String logPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modi_pwd);
		initViews();
	}
	
	private void initViews(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "修改密码");
		
		oldPwdEdit = (ClearEditText)findViewById(R.id.old_password_edit);
		newPwdEdit = (ClearEditText)findViewById(R.id.new_password_edit);
		okPwdEdit = (ClearEditText)findViewById(R.id.ok_password_edit);
		
		bottomBtn = initBottomBtn("保存修改");
	    bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
	}
	
		
	/**
	 * 修改密码
	 */
	private void modifyPassword(){
		// Checks run in a fixed order: old password present, new password present, new password at
		// least 6 characters, confirmation equal to the new one. The first failure focuses its
		// field and stops.
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String okPwd = okPwdEdit.getText().toString();
		if (oldPwd == null || oldPwd.equals("")) {
			Toast.makeText(this, "请输入原密码！", Toast.LENGTH_LONG).show();
			oldPwdEdit.requestFocus();
			return ;
		}
		if (newPwd == null || "".equals(newPwd)) {
			Toast.makeText(this, "请输入新密码！", Toast.LENGTH_LONG).show();
			newPwdEdit.requestFocus();
			return ;
		}
		// Example: "12345" (5 characters) is rejected, while "123456" passes.
		if (newPwd.length() < 6) {
			Toast.makeText(this, "新密码格式不正确！", Toast.LENGTH_LONG).show();
			newPwdEdit.requestFocus();
			return ;
		}
		if (!okPwd.equals(newPwd)) {
			Toast.makeText(this, "新密码不一致，请确认重新输入！", Toast.LENGTH_LONG).show();
			okPwdEdit.requestFocus();
			return ;
		}
		BHloadingView.showLoadingMessage(this, "正在修改密码...", true, "");
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		pitem.setAction("alterpass");
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The user id comes from the shared CommunityApplication.userData, so a user must be
		// logged in before this screen is used.
		map.put("uid", CommunityApplication.userData.getUserID());
		try {
			// Both passwords are sent only in encrypted form, using the same key for old and new.
			map.put("oldpass", EncryptUtil.encrypt(oldPwd,"KEY_HERE"));
			logPwd = EncryptUtil.encrypt(newPwd,"KEY_HERE");
			map.put("newpass", logPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bh_Client.bhpost(this, url, map, pitem, new ModifyPassword());
	}
	
	/**
	 * 修改密码接口返回
	 */
	private class ModifyPassword extends BH_ResultModelHttpResponseHandler{
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return ;
			}
			if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
					// A non-empty remembered password would now be outdated, so it is cleared for
					// the current login name.
					if (!application.getRemePwd().equals("")) {
						application.putRemePwd(application.getLogName(), "");
					}
					finish();
				} catch (Exception e) {
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					return ;
				}
			}else {
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable error) {
			// A failed request reports a data error and hides the loading view. The fields keep
			// their input for a retry.
			Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
			BHloadingView.dismiss();
		}
	}
	
}
