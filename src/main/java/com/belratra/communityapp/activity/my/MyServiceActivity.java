/*
 * Lists the current owner's service records and opens a detail screen with the whole tapped
 * record. onCreate sets the layout, wires the list in initView, then calls getDate to send the
 * request. ServiceHandler parses the reply into serviceList and binds it to a new adapter; the
 * click handler reads the same list by position. It uses the same list layout as the complaint
 * list screen.
 */
package com.belratra.communityapp.activity.my;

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
import com.belratra.communityapp.adapter.my.MyServiceAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.ServiceModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * <ul>
 * <b>类名称</b> MyServiceActivity // 类名<br>
 * <br>
 * <b>类描述</b> 我的维修页面 // 描述
 * </ul>
 */
public class MyServiceActivity extends BaseActivity {
	private ListView serviceListView;
	/**
	 * Parsed reply list shared by the adapter and the click handler, so row N maps to element N.
	 */
	private List<ServiceModel> serviceList;
	private MyServiceAdapter serviceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_complaint_layout);
		initView();
		// The request is sent after initView so the list view exists when the reply is bound.
		getDate();
	}

	private void initView() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "我的维修");

		serviceListView = (ListView) findViewById(R.id.my_listView);
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// intent and context are inherited fields, not declared in this class.
				intent.setClass(context, ServiceDetailActivity.class);
				Bundle bundle = new Bundle();
				// The whole row model is passed rather than an id, so ServiceModel must be
				// Serializable.
				bundle.putSerializable("model", serviceList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取我的维修列表
	 */
	private void getDate() {
		// Dismissed by both onMySuccess and onFailure.
		BHloadingView.showLoadingMessage(this, "数据加载中...",
				true, "");

		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		// Sends the community id and the owner id, not the user id as the complaint list does; the
		// "myservicelist" action picks this query on the shared endpoint.
		bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
		bundle.putString("oid", CommunityApplication.userData.getOwnerID());
		pitem.setJsonEntity(bundle);
		pitem.setAction("myservicelist");
		bh_Client.bhGet(this, url, pitem, new ServiceHandler());
	}
	
	private class ServiceHandler extends BH_ResultModelHttpResponseHandler{

		@Override
		public void onMySuccess(int statusCode, Header[] headers,String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// A null model is reported as a network problem.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}

			// Code 1 parses data, code 2 shows the server's message, and any other code logs that
			// message and shows a generic error; for example code "3" takes the last branch.
			if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					Gson gson = new Gson();
					// The TypeToken keeps List<ServiceModel> so Gson builds ServiceModel elements.
					Type dataType = new TypeToken<List<ServiceModel>>() {}.getType();
					serviceList = gson.fromJson(mode.getData(), dataType);
					
					// A new adapter is built for every reply, using the inherited context field.
					serviceAdapter = new MyServiceAdapter(
							context, serviceList);
						serviceListView.setAdapter(serviceAdapter);
						serviceAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					// Any parse or binding exception is logged and shown as the generic error
					// toast.
					Log.i("", "返回解析Json格式数据有误数据解析出错");
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
				}
			} else {
				if(Integer.parseInt(mode.getCode()) == 2){
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Log.e("msg", mode.getMsg());
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
				}
			}		
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable errorResponse) {
			// On failure only the loading indicator is hidden.
			BHloadingView.dismiss();
		}};
}
