/*
 * Lists the survey items for the user's community and posts the user's answers back to the server.
 * onCreate builds the views with the submit button disabled, then getDate requests the items.
 * EvaluateHandler handles both the load response and the submit response, and tells them apart by
 * requestCode. A successful load fills the list through PropertyEvaluateAdapter and enables the
 * button. A click gathers every item's result into one comma-joined string for submitEvaluate.
 */
package com.belratra.communityapp.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.PropertyEvaluateAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.PropertyEvaluateModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.EmbeddedListView;
import com.belratra.communityapp.views.MyToast;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PropertyEvaluateActivity extends BaseActivity{
	
	private TextView property_evaluate_title;
	private EmbeddedListView property_evaluate_listView;
	private PropertyEvaluateAdapter propertyEvaluateAdapter;
	private List<PropertyEvaluateModel> evaluateContentList;
	
	/**
	 * Shared with EvaluateHandler: 0 means the pending response answers the initial load, and 1
	 * means it answers the submit. It is set to 1 just before submitEvaluate and never reset.
	 */
	private int requestCode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_property_evaluate);
		
		initView();
		getDate();
	}
	
	private void initView(){
		titleBar = (TitleBarView)this.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "物业评价");
		property_evaluate_title = (TextView)this.findViewById(R.id.property_evaluate_title);
		property_evaluate_listView = (EmbeddedListView)this.findViewById(R.id.property_evaluate_listView);
		bottomBtn = this.initBottomBtn("提交评价");
		bottomBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Results are joined in list order with a trailing comma, e.g. "A", "B", "C" build
				// "A,B,C,". The last comma is cut off before the string is sent.
				String result = "";
				for(int i=0;i<evaluateContentList.size();i++){
					// The loop stops at the first item without a result and reports its 1-based
					// position, so nothing is sent until every item is answered.
					if(evaluateContentList.get(i).getResult() == null){
						MyToast.showToast(context, "第"+(i+1)+"条还没有评价");
						return;
					}
					result = result + evaluateContentList.get(i).getResult()+",";
				}
				requestCode =1;
				submitEvaluate(result.substring(0,result.length()-1));
			}
    	}
    	);
		// The button starts grey and unclickable and is enabled only after the item list has
		// parsed, so the click handler always has a filled evaluateContentList.
		bottomBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
		bottomBtn.setClickable(false);
		
	}
	private void getDate(){
		BHloadingView.showLoadingMessage(this, "数据加载中...", true, "");
		String url = "OwnerServer/Property";
        PostModel pitem = new PostModel();
        Bundle bundle = new Bundle();
        // The community id goes in the JSON entity of a GET, and the action picks "showsurvey" on
        // the OwnerServer/Property endpoint that the submit also uses.
        bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
        pitem.setJsonEntity(bundle);
        pitem.setAction("showsurvey");
        bh_Client.bhGet(this, url, pitem, new EvaluateHandler());
	}
	private void submitEvaluate(String result){
		BHloadingView.showLoadingMessage(this, "正在提交...", true, "");
		String url = "OwnerServer/Property";
		// LinkedHashMap keeps the posted parameters in insertion order: cid, uid, houseno, result.
		Map<String,String> map =new LinkedHashMap<String,String>();
		map.put("cid", CommunityApplication.communityInfo.getCommunityID());
		map.put("uid", CommunityApplication.userData.getUserID());
		map.put("houseno", CommunityApplication.userData.getHouseNo()); 
		map.put("result", result);
        PostModel pitem = new PostModel();
        pitem.setAction("savesurvey");
        bh_Client.bhpost(this,url, map, pitem, new EvaluateHandler());
	}
	
	private class EvaluateHandler extends BH_ResultModelHttpResponseHandler{

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(PropertyEvaluateActivity.this.context, "网络异常，请检查网络",Toast.LENGTH_SHORT).show();
			} else {
				// A code of 1 means success; any other code shows the server's message instead.
				if(Integer.parseInt(mode.getCode()) == 1){
					if(requestCode==1){
						// After a successful submit, the server's message is shown in a dialog
						// whose only button finishes the activity.
						new AlertDialog.Builder(PropertyEvaluateActivity.this).setMessage(mode.getMsg())
						.setPositiveButton("返回首页", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog,	int which) {
								finish();
								
							}
						}).show();
						BHloadingView.dismiss();
					}
					else{	
						try {
							Gson gson = new Gson();
							Type dataType = new TypeToken<List<PropertyEvaluateModel>>() {}.getType();
							// The data field is parsed as a JSON array of PropertyEvaluateModel.
							// Any exception here, including get(0) on an empty list, lands in the
							// catch, and the button stays disabled.
							evaluateContentList = gson.fromJson(mode.getData(), dataType);
							// The heading is the first item's option title, indented with two
							// ideographic spaces.
							property_evaluate_title.setText("\u3000\u3000"+evaluateContentList.get(0).getOptionTitle());
							propertyEvaluateAdapter = new PropertyEvaluateAdapter(PropertyEvaluateActivity.this,evaluateContentList);
							property_evaluate_listView.setAdapter(propertyEvaluateAdapter);
							propertyEvaluateAdapter.notifyDataSetChanged();
							bottomBtn.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
							bottomBtn.setClickable(true);
						} catch (Exception ex) {
							Log.i("", "返回解析Json格式数据有误数据解析出错");
							Toast.makeText(PropertyEvaluateActivity.this.context, "数据出错", Toast.LENGTH_SHORT).show();
						}
					}
		        }
				else{
		        	Toast.makeText(PropertyEvaluateActivity.this.context, mode.getMsg(), Toast.LENGTH_SHORT).show();
		        }
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				Throwable throwable2) {
			// A failed request only hides the loading view, so the button keeps whatever state it
			// had.
			BHloadingView.dismiss();
			
		}

	}

}
