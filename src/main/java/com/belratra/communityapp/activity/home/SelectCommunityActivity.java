/*
 * Loads the communities available to the user for one city code and lets the user pick one as the
 * current community. Picking stores the choice and opens the tab screen with the inherited intent,
 * either at once or, when a logged-in user picks a different community, only after logging in
 * again with the saved user name and password for the new community. The ResultHandler class
 * serves both the list request and the login request, and the switch_community flag, set on each
 * tap, decides which response shape it parses.
 */
package com.belratra.communityapp.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.adapter.home.CommunityListAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.CommunityInfoModel;
import com.belratra.communityapp.model.LoginModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectCommunityActivity extends BaseActivity {
	private ListView select_community_lv;
	
	
	/**
	 * Sent as citycode with every community list request.
	 */
	public static final String CITYCODE = "450100";
	
	/**
	 * Stays -1 when no user data is loaded, which means no login is redone on switching.
	 */
	private String uid = "-1";
	private CommunityListAdapter listAdapter;
	/**
	 * Rows shown by listAdapter; item clicks index into it by position.
	 */
	private List<CommunityInfoModel> communityDate;
	private CommunityInfoModel communityInfoModel;
	
	/**
	 * True when the last tapped community differs from the current one; it stays false until a
	 * tap, so responses before then are parsed as a community list.
	 */
	private boolean switch_community;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_community);
		initViews();
		getData();
		setViews();
	}
	
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "选择小区");
		select_community_lv = (ListView) findViewById(R.id.select_community_lv);
	}
	
	private void setViews() {
		communityDate = new ArrayList<CommunityInfoModel>();
		listAdapter = new CommunityListAdapter(this, communityDate);
		select_community_lv.setAdapter(listAdapter);
		
		select_community_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				communityInfoModel = communityDate.get(position);
				// CommunityApplication.communityInfo must already be set, since its ID is compared
				// here.
				switch_community = !CommunityApplication.communityInfo.getCommunityID().equals(communityInfoModel.getCommunityID());
				application.putUserMsg(CommunityApplication.SELECT_COMMUNITY, communityInfoModel);
				
				// The current community is switched before any login request is made, so it is
				// already set when TabActivity starts.
				CommunityApplication.communityInfo = communityInfoModel;
				intent.setClass(context, TabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Example: a guest (uid -1) or a user who taps the current community goes straight
				// to TabActivity; a logged-in user who taps another community waits for
				// updateUserDate to succeed.
				if (uid.equals("-1") || !switch_community) {
					startActivity(intent);
				} else {
					updateUserDate();
				}
			}
		});
		
	}
	
	
	/**
	 * 选择小区后用户token更新
	 */
	private void updateUserDate(){
		BHloadingView.showLoadingMessage(SelectCommunityActivity.this, "正在正在切换小区...", true, "切换小区失败，网络异常，请检查网络");
			
		String url = "OwnerServer/AppUser";
		PostModel pitem = new PostModel();
		pitem.setAction("applogin");

		// A LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("cid", communityInfoModel.getCommunityID());
		
		// 用户名和密码
		map.put("appuser", application.getLogName());
		map.put("apppass", application.getRemePwd());
		
		bh_Client.bhpost(SelectCommunityActivity.this, url, map, pitem, new ResultHandler());
	}
	
	// 获取小区列表
	private void getData() {
		BHloadingView.showLoadingMessage(SelectCommunityActivity.this, "正在加载小区列表……", true, "");
		String url = "OwnerServer/Community";
		if (CommunityApplication.userData != null) {
			uid = CommunityApplication.userData.getUserID();
		}
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("citycode", CITYCODE);
		
		pitem.setJsonEntity(bundle);
		pitem.setAction("selectcom");
		bh_Client.bhGet(SelectCommunityActivity.this, url, pitem, new ResultHandler());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private class ResultHandler extends BH_ResultModelHttpResponseHandler {
		
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				if (Integer.parseInt(mode.getCode()) == 1) {
					
					try {
						if (switch_community) {
							Type dataType = new TypeToken<LoginModel>() {
							}.getType();
							// On a successful re-login the user data, invite code and key list are
							// replaced before the tab screen is started with the intent prepared
							// in the click handler.
							CommunityApplication.userData = new Gson().fromJson(mode.getData(), dataType);
							CommunityApplication.inviteCode = CommunityApplication.userData.getInviteCode();
							application.putKeyJson(CommunityApplication.userData.getKeylist());
							startActivity(intent);
						}else{
							
							Type dataType = new TypeToken<List<CommunityInfoModel>>() {
							}.getType();
							// The field is reassigned rather than filled so the click listener
							// reads the same list the adapter now shows.
							communityDate = new Gson().fromJson(mode.getData(), dataType);
							listAdapter.UpDateList(communityDate);
							
						}
					
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable throwable2) {
			BHloadingView.dismiss();
			// A failed list load leaves the screen open, while a failed re-login closes it; the
			// current community has already been switched by then.
			if (switch_community) {
				finish();
			}
		}
		
	}
}
