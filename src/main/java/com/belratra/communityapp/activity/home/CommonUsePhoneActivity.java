/*
 * Lists phone numbers grouped by category for the current community. initViews attaches an adapter
 * over an empty list. getPhoneInfo then sends a GET with action "phonelist" and the community ID.
 * CommonUsePhoneHandler parses the response data with Gson into PhoneCategoryModel objects and
 * passes them to the adapter. The loading dialog shown before the request is dismissed in both the
 * success and the failure callback.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.CategoryPhoneAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.PhoneCategoryModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CommonUsePhoneActivity extends BaseActivity {
	//初始化相关控件
	private ListView commonUsePhoneList;

	private List<PhoneCategoryModel> lists;
	//适配器
	private CategoryPhoneAdapter categoryPhoneAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_use_phone);
		initViews();
		getPhoneInfo();
	}
	/**
	 * 初始化相关控件以及适配器
	 */
	private void initViews(){
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "常用电话");
		commonUsePhoneList = (ListView) this.findViewById(R.id.common_use_phone_listview);
		// Starts empty so the list view has an adapter before any data arrives; the handler
		// replaces it later.
		lists = new ArrayList<PhoneCategoryModel>();
		categoryPhoneAdapter = new CategoryPhoneAdapter(this, lists);
		commonUsePhoneList.setAdapter(categoryPhoneAdapter);
	}
	//加载数据
	private void getPhoneInfo(){
		BHloadingView.showLoadingMessage(this, "数据加载中...", true, "");
		// Reads the static community set up by TabActivity; its ID is "-1" when no community has
		// been chosen.
		String cid = CommunityApplication.communityInfo.getCommunityID();
		String url = "OwnerServer/Phone";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		// Unlike the POST calls elsewhere, which pass a map, this GET carries cid in a Bundle
		// given to setJsonEntity.
		pitem.setJsonEntity(bundle);
		pitem.setAction("phonelist");
		bh_Client.bhGet(this, url, pitem, new CommonUsePhoneHandler());
	}
	
	//返回信息的处理
	private class CommonUsePhoneHandler extends BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// A null model is reported as a network problem.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					// The TypeToken keeps the generic element type, which Gson needs to build a
					// typed list.
					Type dataType = new TypeToken<List<PhoneCategoryModel>>() {
					}.getType();
					// Any exception during parsing or the adapter update is caught, logged, and
					// shown as a data-error toast.
					lists=new Gson().fromJson(mode.getData(),dataType);
					categoryPhoneAdapter.UpDateList(lists);
				} catch (Exception e) {
					Log.i("", "返回解析Json格式数据有误数据解析出错");
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any code other than 1 shows the server's message.
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable error) {
			// A failure only closes the loading dialog; no message is shown and the list keeps its
			// previous contents.
			BHloadingView.dismiss();
		}
	}
}
