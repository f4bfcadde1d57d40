/*
 * Handles both registration and password reset, chosen by the "type" extra ("Register" or
 * "Password"), which sets the title, the button text and the password hint. The disclaimer
 * checkbox switches the bottom button's look and clickability. initData checks the account length,
 * password length and confirmation, then posts the action appreg with the encrypted password to
 * OwnerServer/AppUser in either mode. On success, LoginCommon's callback saves the key list and
 * opens TabActivity.
 */
package com.belratra.communityapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.common.EncryptUtil;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.common.LoginCommon;
import com.belratra.communityapp.model.LoginModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText regist_userid, regist_pwd, regist_pwd_verify;
	private TextView regist_disclaimer_tv;

	private CheckBox regist_disclaimer_cb;
	private String is_type = "", is_title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_layout);
		initViews();
	}

	private void initViews() {
		is_type = getIntent().getStringExtra("type");
		// Any other type value leaves is_title empty.
		if (is_type.equals("Register")) {
			is_title = "用户注册";
		} else if (is_type.equals("Password")) {
			is_title = "忘记密码";
		}
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, is_title);

		regist_userid = (EditText) findViewById(R.id.regist_userid);
		regist_pwd = (EditText) findViewById(R.id.regist_pwd);
		regist_pwd_verify = (EditText) findViewById(R.id.regist_pwd_verify);
		// Gets btm_btn through BaseActivity; the onClick case for R.id.btm_btn depends on that id.
		bottomBtn = initBottomBtn("注册");
		bottomBtn.setOnClickListener(this);
		if (is_type.equals("Password")) {
			bottomBtn.setText("提交");
			regist_pwd.setHint("请输入新密码");
		}

		regist_disclaimer_cb = (CheckBox) findViewById(R.id.regist_disclaimer_cb);
		regist_disclaimer_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Until the box is changed for the first time, the button keeps the
						// background and clickability set in the layout.
						if (isChecked) {
							bottomBtn
									.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
							bottomBtn.setClickable(true);
						} else {
							bottomBtn
									.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
							bottomBtn.setClickable(false);
						}
					}
				});

		regist_disclaimer_tv = (TextView) findViewById(R.id.regist_disclaimer_tv);
		regist_disclaimer_tv.setOnClickListener(this);
	}

	private void initData() {
		String ls_uid = regist_userid.getText().toString();
		String ls_pwd = regist_pwd.getText().toString();
		String ls_pwd_verify = regist_pwd_verify.getText().toString();
		if (ls_uid == null || ls_uid.equals("")) {
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
			regist_userid.requestFocus();
			return;
		}
		// Only the length is checked, and it must be exactly 11: a 10-character entry is rejected,
		// while 11 letters pass.
		if (ls_uid.length() != 11) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_LONG).show();
			regist_userid.requestFocus();
			return;
		}
		if (ls_pwd == null || "".equals(ls_pwd)) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
			regist_pwd.requestFocus();
			return;
		} else {
			// Passwords need at least 6 characters; "12345" is rejected.
			if (ls_pwd.length() < 6) {
				Toast.makeText(this, "密码格式不正确！", Toast.LENGTH_LONG).show();
				regist_pwd.requestFocus();
				return;
			}
		}
		// Exact, case-sensitive comparison: "abcdef" and "abcdeF" do not match.
		if (!ls_pwd_verify.equals(ls_pwd)) {
			Toast.makeText(this, "密码不一致，请确认重新输入！", Toast.LENGTH_LONG).show();
			regist_pwd_verify.requestFocus();
			return;
		}
		BHloadingView.showLoadingMessage(this, "正在注册...", true, "");
		String url = "OwnerServer/AppUser";
		PostModel pitem = new PostModel();
		pitem.setAction("appreg");
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("appuser", ls_uid);
		// If encryption throws, apppass is left out of the map and the request goes without it.
		try {
			ls_pwd = EncryptUtil.encrypt(ls_pwd, "ENCRYPT_KEY_PLACEHOLDER");
			map.put("apppass", ls_pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On success it opens TabActivity with CLEAR_TOP through the shared intent field and
		// finishes this screen.
		LoginCommon landCommon = new LoginCommon(context,new LoginCommon.LoginSuccessOperation() {
			
			@Override
			public void onLoginSuccess(LoginModel userData) {
				application.putKeyJson(userData.getKeylist());// 保存keylist
				intent.setClass(context, TabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		bh_Client.bhpost(this, url, map, pitem, landCommon.logresp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btm_btn:
			initData();
			break;
		case R.id.regist_disclaimer_tv:
			// Opens WebViewActivity on the disclaimer path with the close button hidden.
			intent.putExtra("title", "使用条款和隐私政策");
			intent.putExtra("url", "/Disclaimer");
			intent.putExtra("isShowClose", false);
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
