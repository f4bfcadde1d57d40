/*
 * Login screen. When "remember password" was saved earlier, it fills in the account and the
 * decrypted password, and it keeps the two checkboxes consistent. It checks that neither field is
 * empty, encrypts the password and posts the applogin action with the community id to
 * OwnerServer/AppUser. LoginCommon handles the reply; on success the callback saves the checkbox
 * states, the credentials, the key list and the community info, returns to the class named in the
 * "class" extra if one was given, and finishes. The register and forgot-password links both open
 * RegistActivity, told apart by the "type" extra.
 */
package com.belratra.communityapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.common.EncryptUtil;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.common.LoginCommon;
import com.belratra.communityapp.model.CommunityInfoModel;
import com.belratra.communityapp.model.LoginModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.MyToast;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView login_user_regist, login_forget_password;
	private Button login_btn;
	private EditText login_userid, login_password;
	private CheckBox person_login_remePwd, person_login_auto;
	private String logName, logPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initViews();
	}

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "用户登录");

		login_user_regist = (TextView) findViewById(R.id.login_user_regist);
		login_forget_password = (TextView) findViewById(R.id.login_forget_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_userid = (EditText) findViewById(R.id.login_userid);
		login_password = (EditText) findViewById(R.id.login_password);
		// Emptying the account field also empties the password field, so a filled-in password
		// never stays next to an empty account.
		login_userid.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					login_password.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		person_login_remePwd = (CheckBox) findViewById(R.id.person_login_remePwd);
		person_login_auto = (CheckBox) findViewById(R.id.person_login_auto);

		// Restores values only when remember-password was saved; the auto-login box takes its
		// stored state.
		if (application.getIsCheckRemePwd()) {
			person_login_remePwd.setChecked(true);
			person_login_auto.setChecked(application.getIsCheckAutoLog());
			// The stored password is encrypted with the same key that login() uses. If decryption
			// throws, logPwd keeps its previous value, which is null on first use, and the field
			// shows empty.
			try {
				logPwd = EncryptUtil.decrypt(application.getRemePwd(),
						"ENCRYPT_KEY_PLACEHOLDER");
			} catch (Exception e) {
				e.printStackTrace();
			}
			login_userid.setText(application.getLogName());
			login_password.setText(logPwd);
		}

		login_user_regist.setOnClickListener(this);
		login_forget_password.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		// Together with the auto-login listener below, this keeps the rule that auto-login implies
		// remember-password: unchecking remember clears auto, and checking auto checks remember.
		person_login_remePwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked)
							person_login_auto.setChecked(false);
					}
				});
		person_login_auto
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							person_login_remePwd.setChecked(true);
					}
				});
	}

	private void login() {
		logName = login_userid.getText().toString();
		// getText().toString() does not return null, so only the empty case matters; an account
		// made of spaces still passes.
		if (logName == null || "".equals(logName)) {
			Toast.makeText(LoginActivity.this, "请输入账号！", Toast.LENGTH_LONG).show();
			login_userid.requestFocus();
			return;
		}
		logPwd = login_password.getText().toString();
		if (logPwd == null || "".equals(logPwd)) {
			Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
			login_password.requestFocus();
			return;
		}
		try {
			// From here on logPwd holds the encrypted form; that value is sent and later saved by
			// putRemePwd.
			logPwd = EncryptUtil.encrypt(logPwd, "ENCRYPT_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		BHloadingView.showLoadingMessage(this, "正在登录...", true, "");
		String url = "OwnerServer/AppUser";
		PostModel pitem = new PostModel();
		pitem.setAction("applogin");
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Reads the static communityInfo, so a community must already be selected. LinkedHashMap
		// keeps the parameters in the order they were inserted.
		map.put("cid", CommunityApplication.communityInfo.getCommunityID());
		map.put("appuser", logName);
		map.put("apppass", logPwd);
		// The Application is passed as the context. The callback below runs only when
		// LoginCommon's logresp handler, which bhpost uses for the reply, reports success.
		LoginCommon landCommon = new LoginCommon(getApplication(),
				new LoginCommon.LoginSuccessOperation() {

					@Override
					public void onLoginSuccess(LoginModel userData) {
						application
								.putIsCheckRemePwd(person_login_remePwd
										.isChecked());
						application.putIsCheckAutoLog(person_login_auto
								.isChecked());
						// Both the "check auto-login" flag and the auto-login flag itself take the
						// same checkbox value.
						application.putIsAutoLog(person_login_auto.isChecked());
						application.putRemePwd(logName, logPwd);
						application.putKeyJson(userData.getKeylist());
						// cdata is a JSON string for a CommunityInfoModel. Gson parses it, the
						// result replaces the static community info, and it is saved under
						// SELECT_COMMUNITY.
						String jsonStr = userData.getCdata();
						Type dataType = new TypeToken<CommunityInfoModel>() {
						}.getType();
						CommunityInfoModel data = new Gson().fromJson(jsonStr,
								dataType);
						CommunityApplication.communityInfo = data;
						application.putUserMsg(CommunityApplication.SELECT_COMMUNITY,
								CommunityApplication.communityInfo);
						// Reuses the launching intent. If the caller put a Class in "class", that
						// class is opened with CLEAR_TOP, and "tbaIndex" sets the tab unless it is
						// the default -1. Either way the activity then finishes.
						intent = getIntent();
						if (intent.getSerializableExtra("class") != null) {
							intent.setClass(context, (Class<?>) intent
									.getSerializableExtra("class"));
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							int tbaIndex = intent.getIntExtra("tbaIndex", -1);
							if (tbaIndex != -1)
								TabActivity.TAB_INDEX = tbaIndex;
							startActivity(intent);
						}
						finish();
					}
				});
		bh_Client.bhpost(this, url, map, pitem, landCommon.logresp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_user_regist:
			// Both links start RegistActivity with request code 1; the "type" extra chooses
			// registration or password reset.
			Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
			intent.putExtra("type", "Register");
			startActivityForResult(intent, 1);
			break;
		case R.id.login_forget_password:
			Intent intent_pwd = new Intent(LoginActivity.this,
					RegistActivity.class);
			intent_pwd.putExtra("type", "Password");
			startActivityForResult(intent_pwd, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any MyToast still showing before the activity goes away.
		MyToast.cancel();
		super.onDestroy();
	}


}
