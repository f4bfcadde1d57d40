/*
 * Shows the details of one service order. initView binds the text views and takes a ServiceModel
 * from the intent's model extra, and that model's service ID is sent as sid in a GET with the
 * myservicedesc action. ServiceDescHandler parses the first item of the returned list. setData
 * copies its fields into the views, joining the names of its sub-items into one comma-separated
 * fault line.
 */
package com.belratra.communityapp.activity.my;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.ServiceModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class ServiceDetailActivity extends BaseActivity {
	private TextView service_detail_tepy;
	private TextView service_detail_fault;
	private TextView service_detail_desc;
	private TextView service_detail_state;
	private TextView service_detail_linkMan;
	private TextView service_detail_linkTel;
	private TextView service_detail_houseNo;
	private TextView service_detail_appointTime;
	/**
	 * Model passed in by the caller; only its service ID is used, and the details shown come from
	 * the server reply.
	 */
	private ServiceModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		initView();
	}

	private void initView() {
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "维修单详情");
		service_detail_tepy = (TextView) findViewById(R.id.service_detail_tepy);
		service_detail_fault = (TextView) findViewById(R.id.service_detail_fault);
		service_detail_desc = (TextView) findViewById(R.id.service_detail_desc);
		service_detail_state = (TextView) findViewById(R.id.service_detail_state);
		service_detail_linkMan = (TextView) findViewById(R.id.service_detail_linkMan);
		service_detail_linkTel = (TextView) findViewById(R.id.service_detail_linkTel);
		service_detail_houseNo = (TextView) findViewById(R.id.service_detail_houseNo);
		service_detail_appointTime = (TextView) findViewById(R.id.service_detail_appointTime);
		// getServiceDescDate reads this model's service ID right away, so the extra must be
		// present.
		model = (ServiceModel) getIntent().getSerializableExtra("model");
		getServiceDescDate();
	}

	private void setData(ServiceModel model) {
		// Each sub-item's category name is followed by a comma, so A and B give "A,B,", and the
		// last comma is then cut to leave "A,B".
		String fault = "";
		if (model.getData() != null) {
			for (int i = 0; i < model.getData().size(); i++) {
				fault += model.getData().get(i).getCategoryName() + ",";
			}
		}
		service_detail_tepy.setText(model.getCategoryName());
		// With no sub-items, the fault view keeps whatever text its layout gives it.
		if (!"".equals(fault)) {
			service_detail_fault.setText(fault.substring(0, fault.length() - 1));
		}
		service_detail_desc.setText(model.getCaseDesc());
		service_detail_state.setText(model.getProcessStateName());
		service_detail_linkMan.setText(model.getLinkMan());
		service_detail_linkTel.setText(model.getLinkTel());
		service_detail_houseNo.setText(model.getHouseNo());
		service_detail_appointTime.setText(model.getAppointTime());
	}

	private void getServiceDescDate() {
		BHloadingView.showLoadingMessage(ServiceDetailActivity.this, "数据加载中...", true, "");
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		bundle.putString("sid", model.getServiceID());
		pitem.setJsonEntity(bundle);
		pitem.setAction("myservicedesc");
		bh_Client.bhGet(this, url, pitem, new ServiceDescHandler());
	}

	private class ServiceDescHandler extends BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String responseString,
				BaseModel mode) {
			BHloadingView.dismiss();
			// A null result model is reported to the user as a network problem.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				if (Integer.parseInt(mode.getCode()) == 1) {
					// Only the first item is shown; an empty list or bad JSON lands in the catch,
					// which shows an error but, unlike the repair screen, keeps this screen open.
					try {
						Gson gson = new Gson();
						String jsonStr = mode.getData();
						Type listType = new TypeToken<List<ServiceModel>>() {
						}.getType();
						List<ServiceModel> list = gson.fromJson(jsonStr, listType);
						ServiceModel model = list.get(0);
						setData(model);
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					}
				} else if (Integer.parseInt(mode.getCode()) == 2) {
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Log.e("msg", mode.getMsg());
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable arg2,
				String responseString, Throwable arg4) {
			// A transport failure only hides the loading dialog.
			BHloadingView.dismiss();
		}
	}
}
