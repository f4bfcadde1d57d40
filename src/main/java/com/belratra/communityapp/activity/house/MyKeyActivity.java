/*
 * Shows the user's keys from a JSON string passed in the intent and lets the user request more
 * keys from the server. The title bar button first checks login. If the stored invite code is
 * shorter than four characters, it shows an invite-code dialog whose success callback continues to
 * applyKey. The reply's data is stored through application.putKeyJson, parsed with Gson into
 * KeyModel objects and pushed into the existing adapter. The empty-state layout is then shown or
 * hidden to match.
 */
package com.belratra.communityapp.activity.house;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.house.KeyListAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.KeyModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.InviteCodeAlertDialog;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyKeyActivity extends BaseActivity implements View.OnClickListener {

	private ListView mykey_listView;
	private List<KeyModel> keyList;
	private KeyListAdapter keyListAdapter;
	private RelativeLayout no_data_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mykey);
		initViews();

	}

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "我的钥匙");
		titleBar.setOnTitleBarListener(new TitleBarView.OnTitleBarListener() {
			@Override
			public void onTitleBarLayout(TextView titleText, ImageView img, Button btn) {
				btn.setVisibility(View.VISIBLE);
				btn.setText("申领");
				btn.setOnClickListener(MyKeyActivity.this);
			}
		});

		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		mykey_listView = (ListView) findViewById(R.id.mykey_listView);
		String keyJson = getIntent().getStringExtra("keyJson");
		// The keyJson extra must be present. Strings of two characters or fewer, such as "[]" or
		// "", skip parsing and give an empty list.
		if (keyJson.length() > 2) {
			keyList = initKeyList(keyJson);
		} else {
			keyList = new ArrayList<KeyModel>();
		}
		keyListAdapter = new KeyListAdapter(this, keyList);
		mykey_listView.setAdapter(keyListAdapter);

		// Only shown here; ResultHandler can hide it again after a reply that contains keys.
		if (keyList.size() <= 0) {
			no_data_layout.setVisibility(View.VISIBLE);
		}
	}

	private List<KeyModel> initKeyList(final String keyJson) {
		List<KeyModel> keyList = null;
		// The anonymous TypeToken subclass keeps the element type KeyModel, which a plain List
		// class literal would lose to erasure, so Gson can build KeyModel objects.
		Type dataType = new TypeToken<List<KeyModel>>() {
		}.getType();
		keyList = new Gson().fromJson(keyJson, dataType);
		// An empty or missing key list parses to null: the user has no keys.
		return keyList != null ? keyList : new ArrayList<KeyModel>();
	}

	private void applyKey() {
		BHloadingView.showLoadingMessage(this, "正在申领...", true, "");
		// Reads static community and user data, which must be filled before this screen's request.
		String cid = CommunityApplication.communityInfo.getCommunityID();
		String loginname = CommunityApplication.userData.getLoginName();
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("cid", cid);
		map.put("loginname", loginname);
		String url = "/OwnerServer/MDKeyUser";
		PostModel pitem = new PostModel();
		// The server receives action keylist with cid and loginname.
		pitem.setAction("keylist");
		bh_Client.bhpost(this, url, map, pitem, new ResultHandler());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBar_right_btn:
			if (application.isLogin()) {
				// A code shorter than four characters counts as not bound, so binding comes first
				// and OnNextOperation then continues the request.
				if (CommunityApplication.inviteCode.length() < 4) {
					final InviteCodeAlertDialog alertDialog = new InviteCodeAlertDialog();
					alertDialog.showAlertDialog(this, new InviteCodeAlertDialog.OnBindSuccess() {
						@Override
						public void OnNextOperation() {
							applyKey();
						}
					});
				} else {
					applyKey();
				}
			} else {
				// A user who is not logged in goes to the login screen and no request is sent.
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	private class ResultHandler extends BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(mode.getCode()) == 1) {
				// The raw data is stored on the application before it is parsed, so the stored
				// copy is the server's string as received.
				application.putKeyJson(mode.getData());
				keyList = initKeyList(mode.getData());
				// Replaces the adapter's contents with the new list; the keyList field is
				// reassigned as well.
				keyListAdapter.UpdateData(keyList);
				// Toggles both ways because a reply can empty a list that was full or fill one
				// that was empty.
				if (keyList.size() <= 0) {
					no_data_layout.setVisibility(View.VISIBLE);
				} else {
					no_data_layout.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				Throwable throwable2) {
			BHloadingView.dismiss();
		}

	}

}
