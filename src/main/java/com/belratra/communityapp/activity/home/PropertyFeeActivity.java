/*
 * Shows the bills for one of the user's houses and passes the checked ones to
 * PropertyFeeConfirmActivity. If the stored invite code is shorter than 4 characters, an
 * InviteCodeAlertDialog runs first, and view setup continues only from its callback. getPayInfo
 * loads the user's houses into the spinner. Picking a house calls getData for that house's bills,
 * which PropertyFeeAdpter lists along with the sum view and submit button it was given. Both
 * requests share one handler, and the REQUEST_CODE field decides how a response is read, based on
 * the most recently issued request.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.PropertyFeeAdpter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.EmbeddedListView;
import com.belratra.communityapp.views.InviteCodeAlertDialog;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyFeeActivity extends BaseActivity implements View.OnClickListener{
	private List<BillModel> propertyFeeList;
	private PropertyFeeAdpter propertyFeeAdpter;
	
	private Spinner property_fee_pay_info;
	/**
	 * Parallel arrays: the spinner shows HouseNoArray, and the same index in HouseCodeArray gives
	 * that house's code.
	 */
	private String[] HouseNoArray;
	private String[] HouseCodeArray;
	private String housecode;
	/**
	 * Created by getPayInfo with cid and uid. getData reuses it and sets housecode, so getPayInfo
	 * must run before any getData.
	 */
	private Map<String ,String > map;
	private ArrayAdapter<String> payInfoAdapter;
	private TextView property_fee_sum_tv;
	private EmbeddedListView property_fee_detailed_lv;
	private Button property_fee_submit_btn;
	
	private TitleBarView titleBar;
	/**
	 * Names the last request issued: "getPayInfo", "getData", or empty before either. The handler
	 * and onResume both read it.
	 */
	private String REQUEST_CODE="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_property_fee);
		initTiele();
		// When the code is short, initViews, getPayInfo and setViews wait for the dialog's
		// OnNextOperation callback instead of running here.
		if(CommunityApplication.inviteCode.length() < 4){
			InviteCodeAlertDialog alertDialog = new InviteCodeAlertDialog();
			alertDialog.showAlertDialog(this,new InviteCodeAlertDialog.OnBindSuccess(){

				@Override
				public void OnNextOperation() {
					initViews();
					getPayInfo();
					setViews();
					
				}
			});
		}
		else{
			initViews();
			getPayInfo();
			setViews();
		}
	}
    
	private void initTiele(){
    	titleBar = (TitleBarView)this.findViewById(R.id.titleBar_id);
    	titleBar.setTitleBar(true,"物业账单");//设置标题
    }
	
	private void initViews(){
		property_fee_pay_info = (Spinner)this.findViewById(R.id.property_fee_pay_info);
		property_fee_sum_tv = (TextView)this.findViewById(R.id.property_fee_sum_tv); 
		property_fee_detailed_lv = (EmbeddedListView)this.findViewById(R.id.property_fee_detailed_lv);
		property_fee_submit_btn = (Button)this.findViewById(R.id.property_fee_submit_btn);
	}
	
	private void setViews(){
		property_fee_pay_info.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Selections that happen before the house list has parsed are ignored.
				if(HouseCodeArray != null){
					// The submit button is greyed out and made unclickable before the chosen
					// house's bills are requested.
					property_fee_submit_btn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
					property_fee_submit_btn.setClickable(false);
					// The spinner position indexes HouseCodeArray directly. For example, picking
					// the second label requests bills for HouseCodeArray[1].
					housecode = HouseCodeArray[position];
					getData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}}
		
		);
		
		// The adapter starts on an empty list so the ListView is bound before any bills arrive.
		// The adapter also receives the sum view and the submit button.
		propertyFeeList = new ArrayList<BillModel>();
		propertyFeeAdpter = new PropertyFeeAdpter(this, propertyFeeList,property_fee_sum_tv,property_fee_submit_btn);
		property_fee_detailed_lv.setAdapter(propertyFeeAdpter);
		property_fee_submit_btn.setOnClickListener(this);
	}
	private void getPayInfo(){
		REQUEST_CODE="getPayInfo";
		BHloadingView.showLoadingMessage(this, "正在加载数据...", true, "");
		String cid = CommunityApplication.communityInfo.getCommunityID();
		String uid = CommunityApplication.userData.getUserID(); 
		String url = "/OwnerServer/House";
		map = new LinkedHashMap<String,String>();
		map.put("cid", cid);
		map.put("uid", uid);
		PostModel pitem = new PostModel();
		pitem.setAction("selecthouse");
		bh_Client.bhpost(this,url, map, pitem, new PropertyDetailedListHandler());
	}
	private void getData(){
		BHloadingView.showLoadingMessage(this, "正在获取物业清单...", true, "");
		 REQUEST_CODE="getData";
		String url = "OwnerServer/OwnerPay";
		// Adds housecode to the map that getPayInfo filled, so this post carries cid, uid and
		// housecode. Each new selection overwrites the same key.
		map.put("housecode", housecode);
	    PostModel pitem = new PostModel();
	    pitem.setAction("mypayorder");
	    bh_Client.bhpost(this,url, map, pitem, new PropertyDetailedListHandler());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.property_fee_submit_btn:
			// Only checked bills are forwarded. The ArrayList goes into the Intent as a
			// Serializable under "myBillList", the key PropertyFeeConfirmActivity reads.
			List<BillModel> myBillList = new ArrayList<BillModel>();
			for(int i=0;i<propertyFeeList.size();i++){
				if(propertyFeeList.get(i).isChecked()){
					myBillList.add(propertyFeeList.get(i));
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("myBillList", (Serializable)myBillList);
			intent.putExtras(bundle);
			intent.setClass(this, PropertyFeeConfirmActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onResume() {
		// The button is null while the invite dialog is still open. Otherwise the button is
		// disabled again on every resume.
		if(property_fee_submit_btn != null){
			property_fee_submit_btn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
			property_fee_submit_btn.setClickable(false);
		}
		// When the last request was a bill load, resuming (for example after returning from the
		// confirm screen) reloads the current house's bills.
		if(REQUEST_CODE.equals("getData")){
			getData();
		}
		super.onResume();
	}
	
	private class PropertyDetailedListHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(PropertyFeeActivity.this.context, "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
			} else {
				if(REQUEST_CODE.equals("getData")){
					// The list is reset first, so a non-success code hands the adapter an empty
					// list. A parse failure also leaves the list empty, because fromJson never
					// assigns it.
					propertyFeeList = new ArrayList<BillModel>();
					if (Integer.parseInt(mode.getCode()) == 1) {
						try {
							Gson gson = new Gson();
							Type dataType = new TypeToken<List<BillModel>>() {}.getType();
							propertyFeeList = gson.fromJson(mode.getData(), dataType);
						} catch (Exception ex) {
							Log.i("", "返回解析Json格式数据有误数据解析出错");
							Toast.makeText(PropertyFeeActivity.this, "数据出错", Toast.LENGTH_SHORT).show();
							// A bill list that fails to parse closes the screen after the toast.
							finish();
						}
			        } 
					else {
			        	Toast.makeText(PropertyFeeActivity.this, mode.getMsg(), Toast.LENGTH_SHORT).show();
						
			        }
					// Runs for both success and failure codes, so the adapter always shows this
					// response's result, even when that result is empty.
					propertyFeeAdpter.UpDateList(propertyFeeList);
				}
				if(REQUEST_CODE.equals("getPayInfo")){
					if (Integer.parseInt(mode.getCode()) == 1) {
					
					try{
				    	// Each array element must carry HouseNo and HouseCode. A missing key
				    	// throws JSONException, and the screen closes.
				    	JSONArray jsonArray= new JSONArray(mode.getData());
				        HouseNoArray =new String[jsonArray.length()];
				        HouseCodeArray =new String[jsonArray.length()];
				        for(int i=0;i<jsonArray.length();i++){
				        	JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
				    	    // Each label is the community name followed by the house number.
				    	    HouseNoArray[i] = CommunityApplication.communityInfo.getCommunityName()+jsonObject.getString("HouseNo");
				    	    HouseCodeArray[i] = jsonObject.getString("HouseCode");
				    	}
				        payInfoAdapter = new ArrayAdapter<String>(PropertyFeeActivity.this,android.R.layout.simple_spinner_item,HouseNoArray);	    
		                payInfoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		                // Setting the adapter normally makes the spinner select position 0. That
		                // fires onItemSelected and loads the first house's bills without any user
		                // action.
		                property_fee_pay_info.setAdapter(payInfoAdapter);
				        
					    }catch (JSONException ex) {
			 				Log.i("", "返回解析Json格式数据有误数据解析出错");
			 				Toast.makeText(PropertyFeeActivity.this, "数据出错", Toast.LENGTH_SHORT).show();
			                finish();
			 			 }
			        }
				}}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,Throwable throwable2){
			// A failed request only hides the loading view.
			BHloadingView.dismiss();
			
		}
		
	}

}
