/*
 * Shows the current user's complaints as a list and opens a detail screen for a tapped row.
 * onCreate sets the layout, then initView wires the row click handler and starts the list request.
 * The reply arrives in ComplaintListHandler, which parses it into complaintList and binds that
 * list to a new adapter. The click handler reads the same complaintList, so a row can only be
 * mapped to its model after a successful reply has been parsed.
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
import com.belratra.communityapp.adapter.my.MyComplaintAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.ComplaintModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * <ul>
 * <b>类名称</b>MyComplaintActivity // 类名<br>
 * <br>
 * <b>类描述</b> 我的投诉页面  //描述
 * </ul>
 */
public class MyComplaintActivity extends BaseActivity {
	private ListView complaintListView;
	/**
	 * Parsed reply list; the adapter and the click handler share this instance, so row position N
	 * is model N.
	 */
	private List<ComplaintModel> complaintList;
	private MyComplaintAdapter myComplaintAdpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_complaint_layout);
		initView();
	}

	private void initView() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "我的投诉");
		
		complaintListView = (ListView) findViewById(R.id.my_listView);
		complaintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes complaintList directly, relying on the adapter showing
				// the list in its own order.
				ComplaintModel model = complaintList.get(position);
				// intent and context are inherited fields, not declared in this class; the
				// complaint id goes under "compid", which the detail screen reads back as an int
				// extra.
				intent.setClass(context, MyComplaintDetailActivity.class);
				intent.putExtra("compid", model.getComplaintID());
				startActivity(intent);
			}
		});
		
		// The request starts only after the click listener is set.
		getComplaintOrderInfo();
	}
	
	private void getComplaintOrderInfo(){
		// Both onMySuccess and onFailure dismiss this loading indicator.
		BHloadingView.showLoadingMessage(this, "数据加载中...", true, "");
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		// Community id and user id come from static application state, so both must be set before
		// this screen opens; the "mycomplist" action picks the list query on the shared member
		// endpoint.
		bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
		bundle.putString("uid", CommunityApplication.userData.getUserID());
		pitem.setJsonEntity(bundle);
		pitem.setAction("mycomplist");
		bh_Client.bhGet(this, url, pitem, new ComplaintListHandler());
	}
	
	private class ComplaintListHandler extends BH_ResultModelHttpResponseHandler{

		@Override
		public void onMySuccess(int statusCode, Header[] headers,String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// A null model is reported as a network problem and nothing else is done.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}

			// Code 1 means data to parse, 2 means the server sent a message to show, any other
			// code gives a generic error toast; for example code "2" shows mode.getMsg().
			if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					Gson gson = new Gson();
					String jsonStr = mode.getData();
					// The TypeToken keeps the generic List<ComplaintModel> type, so Gson builds
					// ComplaintModel elements.
					Type dataType = new TypeToken<List<ComplaintModel>>() {}.getType();
					complaintList = gson.fromJson(jsonStr, dataType);
					
					// A fresh adapter is built for each reply instead of updating an existing one.
					myComplaintAdpter = new MyComplaintAdapter(MyComplaintActivity.this, complaintList);
					complaintListView.setAdapter(myComplaintAdpter);
					myComplaintAdpter.notifyDataSetChanged();

				} catch (Exception e) {
					// Any exception from parsing or binding is logged and turned into the generic
					// error toast.
					Log.i("", "返回解析Json格式数据有误数据解析出错");
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
				}
			} else if(Integer.parseInt(mode.getCode()) == 2){
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
			}		
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable errorResponse) {
			// On failure only the loading indicator is hidden; no message is shown.
			BHloadingView.dismiss();
		}};
}
