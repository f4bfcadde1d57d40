/*
 * Displays a repair order built on an earlier screen so the user can confirm it, and prefills the
 * address, the contact details and a suggested appointment slot. setViews reads the intent extras
 * and the shared CommunityApplication data. Tapping the appointment text opens
 * SelectAppointTimePupupWindow, which reports the chosen indices back into dateIndex and
 * timeIndex. The bottom button runs submitRepair, which checks the editable fields, fills map and
 * posts it. SubmitRepairHandler then hides the loading view and, on result code 1, passes map plus
 * the returned ServiceCode to SubmitSuccessActivity.
 */
package com.belratra.communityapp.activity.life;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.SubmitSuccessActivity;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.RepairFaultModel;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.SelectAppointTimePupupWindow;
import com.belratra.communityapp.views.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 确认信息
 */
public class ServiceSubmitActivity extends BaseActivity implements View.OnClickListener{
	private TextView service_submit_type;
	private TextView service_submit_desc;
	private EditText service_submit_address;
	private EditText service_submit_linkman;
	private EditText service_submit_linkTel;
	private TextView service_submit_appoint_time;
	/**
	 * Comes from the "repairType" extra. It is shown at the top and added to map only after a
	 * successful submit.
	 */
	private String repairType;
	/**
	 * Comes from the "repairFaultList" extra. setViews joins its names and codes, and submitRepair
	 * reads its size.
	 */
	private List<RepairFaultModel> repairFaultList;
	/**
	 * LinkedHashMap, so the fields go out in insertion order. Each submit starts a new one, so the
	 * fields that a success adds are not posted again. On success the map is also forwarded to
	 * SubmitSuccessActivity.
	 */
	private Map<String, String> map = new LinkedHashMap<String, String>();
	/**
	 * Comma-joined category codes, each followed by ",", so one trailing comma remains.
	 * submitRepair trims it before posting.
	 */
	private String repairFaultCode = "";
	/**
	 * Category names, each followed by a full-width comma. It is posted as faultName and shown as
	 * the description.
	 */
	private String faultName = "";
	
	private SelectAppointTimePupupWindow appointTimeWindow;
	private String appointtime;
	/**
	 * Index of the preselected date and slot handed to the picker popup. The popup's listener
	 * writes the user's choice back so the next opening starts there.
	 */
	private int dateIndex = 0;
	private int timeIndex = 0;
	private String date;
	private String time;
	
	/**
	 * Prefilled from CommunityApplication here, then read again from the edit texts in
	 * submitRepair, so edits made by the user are what get posted.
	 */
	private String HouseNo,LinkMan,LinkTel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_submit);
		
		initTitle();
		initViews();
		setViews();
	}
	
	/**
	 * 标题栏
	 */
	private void initTitle() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "确认信息");
		titleBar.setOnTitleBarListener(new TitleBarView.OnTitleBarListener() {
			@Override
			public void onTitleBarLayout(TextView tv, ImageView img, Button btn) {
				img.setVisibility(View.VISIBLE);
				img.setImageResource(R.drawable.ico_menu);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						titleBerMenu = new TitleBerMenuPopupWindow();
						titleBerMenu.showPopupWindow(v);
					}
				});
			}
		});
	}
	
	private void initViews(){
		service_submit_type = (TextView)findViewById(R.id.service_submit_type);
		service_submit_desc = (TextView)findViewById(R.id.service_submit_desc);
		service_submit_address = (EditText)findViewById(R.id.service_submit_address);
		service_submit_linkman = (EditText)findViewById(R.id.service_submit_linkMan);
		service_submit_linkTel = (EditText)findViewById(R.id.service_submit_linkTel);
		service_submit_appoint_time = (TextView)findViewById(R.id.service_submit_appoint_time);
		bottomBtn = initBottomBtn("确认提交");
	}
	
	private void setViews() {
		repairType = getIntent().getStringExtra("repairType");
		service_submit_type.setText(repairType);
		repairFaultList = (List<RepairFaultModel>) getIntent().getSerializableExtra("repairFaultList");
		// Example: faults A and B give faultName "A，B，" and repairFaultCode "A,B,".
		for (int i = 0; i < repairFaultList.size(); i++) {
			faultName += repairFaultList.get(i).getCategoryName()+"，";
			repairFaultCode += repairFaultList.get(i).getCategoryCode()+",";
		}
		// With no CaseDesc the trailing full-width comma is cut ("A，B"). Otherwise the description
		// follows that comma directly ("A，B，desc").
		if (getIntent().getStringExtra("CaseDesc") == null ||"".equals(getIntent().getStringExtra("CaseDesc"))) {
			faultName = faultName.substring(0, faultName.length()-1);
			service_submit_desc.setText(faultName);
		}else {
			service_submit_desc.setText(faultName+getIntent().getStringExtra("CaseDesc"));
		}
		// The address defaults to the community name, with the user's house number appended when
		// one is present.
		HouseNo = CommunityApplication.communityInfo.getCommunityName();
		if (CommunityApplication.userData.getHouseNo()  != null) {
			HouseNo += CommunityApplication.userData.getHouseNo();
		}
		service_submit_address.setText(HouseNo);
		// The suggested slot starts from the current hour plus 4 when the minute is above 1,
		// otherwise plus 3. Example: 9:30 gives 13 and so "14:00-16:00"; 5:00 gives 8 and so
		// "8:00-10:00".
		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.MINUTE);
		date = sdf.format(new Date(c.getTimeInMillis()));
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.CHINA);
		int hour = Integer.parseInt(hourFormat.format(new Date()));
		if (minute>1) {
			hour += 4;
		}else {
			hour += 3;
		}
		if (hour<=8) {
			time = "8:00-10:00";
		}else if (hour<=10) {
			time = "10:00-12:00";
		}else if (hour<=12) {
			time = "12:00-14:00";
		}else if (hour<=14) {
			time = "14:00-16:00";
		}else if (hour<=16) {
			time = "16:00-18:00";
		}else if (hour<=18) {
			time = "18:00-20:00";
		}else if (hour>18) {
			time = "8:00-10:00";
			 date = sdf.format(new Date(calendar.getTimeInMillis()));
			 dateIndex = 1;
		}
		appointtime = date + " " + time;
		service_submit_appoint_time.setText(appointtime);
		service_submit_appoint_time.setOnClickListener(this);
		// A missing real name becomes an empty string, which makes submitRepair stop with a prompt
		// until one is typed.
		LinkMan = CommunityApplication.userData.getRealName() != null?CommunityApplication.userData.getRealName():"";
		service_submit_linkman.setText(LinkMan);
		LinkTel = CommunityApplication.userData.getTel();
		service_submit_linkTel.setText(LinkTel);
		bottomBtn.setOnClickListener(this);
	}
	
	/**
	 * Checks address, contact and phone in that order and stops at the first empty one. It then
	 * shows the loading view and posts the order with action "saveappliance".
	 */
	private void submitRepair(){
		String cid = CommunityApplication.communityInfo.getCommunityID();
		String ownerid = CommunityApplication.userData.getOwnerID();
		String CategoryID = getIntent().getStringExtra("CategoryID");
		String CaseDesc = getIntent().getStringExtra("CaseDesc");
		String CategoryCode="";
		
		// Strips the single trailing comma, e.g. "A,B," becomes "A,B". An empty fault list leaves
		// CategoryCode as "".
		if (repairFaultList.size()>0) {
			CategoryCode = repairFaultCode.substring(0,repairFaultCode.length()-1);
		}
		
		HouseNo = service_submit_address.getText().toString();
		LinkMan = service_submit_linkman.getText().toString();
		LinkTel = service_submit_linkTel.getText().toString();
		if (HouseNo.equals("") || HouseNo == null) {
			Toast.makeText(this, "请输入报修地址！", Toast.LENGTH_LONG).show();
			service_submit_address.requestFocus();
			return ;
		}
		if (LinkMan.equals("") || LinkMan == null) {
			Toast.makeText(this, "请输入联系人！", Toast.LENGTH_LONG).show();
			service_submit_linkman.requestFocus();
			return ;
		}
		if (LinkTel.equals("") || LinkTel == null) {
			Toast.makeText(this, "请输入联系电话！", Toast.LENGTH_LONG).show();
			service_submit_linkTel.requestFocus();
			return ;
		}
		BHloadingView.showLoadingMessage(this, "正在提交报修单...", true, "");
		String url = "OwnerServer/Service";
		// A fresh map for each attempt, so ServiceCode and repairType added by an earlier success
		// are not sent again.
		map = new LinkedHashMap<String, String>();
		map.put("cid", cid);
		map.put("ownerid", ownerid);
		map.put("CategoryID", CategoryID);
		map.put("HouseNo", HouseNo);
		map.put("CaseDesc", CaseDesc);
		// The posted time is the text of the appointment view, i.e. what the user currently sees
		// after any picker change.
		map.put("appointtime", service_submit_appoint_time.getText().toString());
		map.put("LinkMan", LinkMan);
		map.put("LinkTel", LinkTel);
		map.put("CategoryCode", CategoryCode);
		map.put("faultName", faultName);
		map.put("DeviceType", getIntent().getStringExtra("DeviceType"));
		PostModel pitem = new PostModel();
		pitem.setAction("saveappliance");
		bh_Client.bhpost(ServiceSubmitActivity.this, url, map, pitem, new SubmitRepairHandler());
	}
	/**
	 * 提交报修单接口返回
	 */
	private class SubmitRepairHandler extends BH_ResultModelHttpResponseHandler{
		/**
		 * Code 1 means success. The JSON in getData must hold ServiceCode, which is added to map
		 * together with repairType, wrapped in a SerializableMap under "sm" and sent with the
		 * inherited intent to SubmitSuccessActivity.
		 */
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					JSONObject data = new JSONObject(mode.getData());
					map.put("ServiceCode", data.getString("ServiceCode"));
					map.put("repairType", repairType);
					SerializableMap sm = new SerializableMap();
					sm.setMap(map);
					Bundle bundle = new Bundle();
					bundle.putSerializable("sm", sm);
					intent.setClass(context, SubmitSuccessActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} catch (Exception e) {
					// A parse failure or missing ServiceCode shows a toast and closes this screen.
					Log.i("","返回解析Json格式数据有误数据解析出错");
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					finish();
					return ;
				}
			}else {
				// Any other code shows the server's message and leaves the form open for another
				// try.
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable error) {
			// A failure hides the loading view and tells the user that nothing was submitted.
			BHloadingView.dismiss();
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap builds a new popup seeded with the stored indices and bound to the appointment
		// TextView.
		case R.id.service_submit_appoint_time:
			//选择预约时间
			appointTimeWindow = new SelectAppointTimePupupWindow(this, service_submit_appoint_time,dateIndex,timeIndex,new SelectAppointTimePupupWindow.UpdateIndexListener() {
				@Override
				public void OnUpdateIndex(int dateIndex, int timeIndex) {
					ServiceSubmitActivity.this.dateIndex = dateIndex;
					ServiceSubmitActivity.this.timeIndex  = timeIndex;
				}
			});
			appointTimeWindow.showPopupWindow();
			break;
		// The bottom button was given the btm_btn id by initBottomBtn, which is how this case
		// catches it.
		case R.id.btm_btn:
			//确认提交
			submitRepair();
			break;
		default:
			break;
		}
	}
}
