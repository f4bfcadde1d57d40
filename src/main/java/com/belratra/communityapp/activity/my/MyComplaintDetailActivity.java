/*
 * Loads one complaint by id and fills five text views with it. initView binds the views, reads the
 * id from the launching intent and sends the request. ComplaintHandler parses the reply as a list,
 * takes its first element and hands it to initData, which sets the texts and picks the state
 * colour.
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
 * <b>类名称</b> MyComplaintDetailActivity // 类名<br>
 * <br>
 * <b>类描述</b> 我的投诉详情页面 // 描述
 * </ul>
 */
public class MyComplaintDetailActivity extends BaseActivity {
	
	private TextView complaintTypeTv;
	private TextView complaintContentTv;
	private TextView complaintTimeTv;
	private TextView complaintStateTv;
	private TextView complaintCodeTv; 
	
	/**
	 * Complaint id kept as a string because it is sent as a string in the request bundle.
	 */
	private String compid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_order_detail);
		initView();
	}

	private void initView() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "投诉单详情");

		complaintTypeTv = (TextView) findViewById(R.id.complaint_type_tv);
		complaintContentTv = (TextView) findViewById(R.id.complaint_content_tv);
		complaintTimeTv = (TextView) findViewById(R.id.complaint_time_tv);
		complaintStateTv = (TextView) findViewById(R.id.complaint_state_tv);
		complaintCodeTv = (TextView) findViewById(R.id.complaint_code_tv);
		
		// The int extra is turned into a string by concatenation; if no extra is present the
		// default 1 is used, so the request is sent with "1".
		compid = getIntent().getIntExtra("compid", 1) + "";
		
		getComplaintOrderInfo(compid);
	}

	private void getComplaintOrderInfo(String compid) {
		BHloadingView.showLoadingMessage(this, "数据加载中...",true, "");
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		// Only the complaint id is sent; the "mycompdesc" action picks the detail query on the
		// same endpoint the list screen uses.
		bundle.putString("compid", compid);
		pitem.setJsonEntity(bundle);
		pitem.setAction("mycompdesc");
		bh_Client.bhGet(this, url, pitem, new ComplaintHandler());
	}

	/**
	 * Runs only from a successful reply; each text view gets one model field.
	 */
	private void initData(ComplaintModel model){
		complaintTypeTv.setText(model.getCategoryName());
		// The content is prefixed with two wide spaces as a first-line indent.
		complaintContentTv.setText("　　" + model.getContents());
		complaintTimeTv.setText(model.getComplaintTime());
		String StateName = model.getProcessStateName();
		complaintStateTv.setText(StateName);
		// Only an exact match of the state name with this literal gives green; any other name,
		// including null, falls to red because equals is called on the literal.
		if("已处理".equals(StateName)){
			complaintStateTv.setTextColor(getResources().getColor(R.color.green_text_color));
		}else{
			complaintStateTv.setTextColor(getResources().getColor(R.color.red_text_color));
		}
		complaintCodeTv.setText(model.getComplaintCode());
	}

	private class ComplaintHandler extends
			BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// A null model is reported as a network problem.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Only code 1 is parsed; every other code shows the server's message, unlike the list
			// screen, which treats code 2 separately.
			if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					// The detail reply has the same list shape as the list reply and only element
					// 0 is shown; an empty array makes get(0) throw, which the catch turns into
					// the error toast.
					Type dataType = new TypeToken<List<ComplaintModel>>() {}.getType();
					Gson gson = new Gson();
					List<ComplaintModel> complaintList = gson.fromJson(mode.getData(), dataType);
					ComplaintModel model = complaintList.get(0);
					initData(model);
					
				} catch (Exception e) {
					Log.i("", "返回解析Json格式数据有误数据解析出错");
					Toast.makeText(MyComplaintDetailActivity.this, "数据出错", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MyComplaintDetailActivity.this, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable errorResponse) {
			// On failure only the loading indicator is hidden.
			BHloadingView.dismiss();
		}
	}
}
