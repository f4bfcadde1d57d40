/*
 * Shows a confirmation screen after a repair or service request is submitted, filling text views
 * from a string map carried by the launching intent under "sm". onCreate runs initData before
 * initViews, so every field is read from the map before any view is filled. Both the bottom button
 * and the back key reuse the inherited intent to open TabActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.belratra.communityapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.TitleBarView;

import java.util.Map;

/**
 * Title:SubmitSuccessActivity.java
 * </p>
 * Description:报修提交成功时跳转到该用户信息的页面
 * </p>
 */
public class SubmitSuccessActivity extends BaseActivity {
	private TextView repair_success_type;
	private TextView repair_success_desc;
	private TextView repair_success_code;
	private TextView repair_success_linkman;
	private TextView repair_success_linktel;
	private TextView repair_success_address;
	private TextView repair_success_appointtime;

	private Map<String, String> map;

	private String repairType;
	private String Desc;// 故障描述
	private String Code;// 报修工单号码
	private String LinkMan;// 联系人
	private String LinkTel;// 联系电话
	private String HouseNo;// 楼号-门牌号（公区/楼栋/单元/房间）
	private String appointtime;
	private String faultName;// 故障分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_success);
		initData();
		initViews();
	}

	private void initData() {
		// The launching intent is expected to carry a SerializableMap under the "sm" extra; all
		// later fields come from its inner map.
		SerializableMap sm = (SerializableMap) getIntent().getExtras().get("sm");
		map = sm.getMap();
		repairType = map.get("repairType");

		// Defaults to an empty string so that the concatenation in initViews never shows the text
		// "null" in place of a missing fault name.
		faultName=map.get("faultName")!=null?map.get("faultName"):"";
		// Repair submissions use the RepairDesc and RepairCode keys, and other requests fall back
		// to CaseDesc and ServiceCode. For example, a map holding only CaseDesc "漏水" and
		// ServiceCode "S01" gives Desc "漏水" and Code "S01".
		Desc = map.get("RepairDesc") !=null ? map.get("RepairDesc") :map.get("CaseDesc");
		Code = map.get("RepairCode")!=null?map.get("RepairCode"):map.get("ServiceCode");
		
		LinkMan = map.get("LinkMan");
		LinkTel = map.get("LinkTel");
		HouseNo = map.get("HouseNo");
		appointtime = map.get("appointtime");
	}

	private void initViews() {
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(false, "提交成功");

		repair_success_type = (TextView) this.findViewById(R.id.repair_success_type);
		repair_success_desc = (TextView) this.findViewById(R.id.repair_success_desc);
		repair_success_code = (TextView) this.findViewById(R.id.repair_success_code);
		repair_success_linkman = (TextView) this.findViewById(R.id.repair_success_linkman);
		repair_success_linktel = (TextView) this.findViewById(R.id.repair_success_linktel);
		repair_success_address = (TextView) this.findViewById(R.id.repair_success_address);
		repair_success_appointtime = (TextView) this.findViewById(R.id.repair_success_appointtime);
		bottomBtn = initBottomBtn("返回首页");

		repair_success_type.setText(repairType);
		
		repair_success_desc.setText("　　"+faultName.replace("，", " ") + Desc);
		repair_success_code.setText(Code);
		repair_success_linkman.setText(LinkMan);
		repair_success_linktel.setText(LinkTel);
		repair_success_address.setText(HouseNo);
		repair_success_appointtime.setText(appointtime);
		
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP removes the activities above an existing TabActivity, including this
				// one, rather than stacking another copy on top.
				intent.setClass(context, TabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also leads to the tab screen instead of the form that was just submitted;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent.setClass(this, TabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return false;
	}
}
