/*
 * Lets the user pick one of four repair categories passed in by the launching intent. It fetches
 * the fault options for the chosen category with a "typelist" request and shows them as
 * checkboxes. The checked faults then go either to FeeDetailActivity or, with a description and
 * device type, to ServiceSubmitActivity. When the invite code is shorter than four characters,
 * initViews waits for the invite-code dialog to report a successful bind. changeBackground sets
 * catecode and name. repairList holds the fetched faults in the same order as the checkbox
 * children, and count (the number of checked boxes) decides whether the fee-detail link is shown.
 * When the title is "电脑维修", a two-tab TabHost also picks the device type.
 */
package com.belratra.communityapp.activity.life;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.RepairFaultModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.FlowLayout;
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

/**
 * The same onClick serves both the fee-detail link and the bottom button, and picks the branch by
 * view id.
 */
public class OnlineServiceActivity extends BaseActivity implements
		View.OnClickListener {
	
	private String title; // 本页标题

	private TabHost tabHost;
	/**
	 * tabBgs, tabViews and typeName are parallel arrays indexed by tab position. Tab 0 later maps
	 * to DeviceType "20" and tab 1 to "21".
	 */
	private int[] tabBgs = { R.drawable.ico_life_service_type_computer,
			R.drawable.ico_life_service_type_laptop };
	private int[] tabViews = {
			R.id.life_online_service_tabhost_tab1,
			R.id.life_online_service_tabhost_tab2 };
	private String[] typeName = new String[] { "台式机", "笔记本" };

	private FlowLayout life_online_service_fault_option;
	private TextView life_online_service_fee_detail;
	private LinearLayout life_online_service_fault;

	private EditText life_online_service_desc;
	private List<RepairFaultModel> repairList;
	private List<RepairFaultModel> faultList;

	/**
	 * Stays null until a category is tapped, and onClick refuses to go on while it is null.
	 */
	private String catecode;

	private View lastSelectedView; // 上一个被点击的控件
	/**
	 * Built once in addRepairFaultViews and reused as the margins for every fault checkbox.
	 */
	private ViewGroup.MarginLayoutParams lp = null;
	private int[] typeImgArray;
	private String[] repairTypeArray;
	/**
	 * Parallel to repairTypeArray: index 0 to 3 matches the views fault_one to fault_four in
	 * changeBackground.
	 */
	private String[] CategoryIDArray;
	private String name;
	private int count; // 记录选中的CheckBox的个数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_service);
		// 是否绑定邀请码 如果没有绑定提示用户绑定
		if (CommunityApplication.inviteCode.length() < 4) {
			InviteCodeAlertDialog alertDialog = new InviteCodeAlertDialog();
			alertDialog.showAlertDialog(this, new InviteCodeAlertDialog.OnBindSuccess() {
				@Override
				public void OnNextOperation() {
					initViews();
				}
			});
		} else {
			initViews();
		}
	}

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		title = getIntent().getStringExtra("title");
		titleBar.setTitleBar(true, title);

		life_online_service_fault_option = (FlowLayout) findViewById(R.id.life_online_service_fault_option);

		life_online_service_fee_detail = (TextView) findViewById(R.id.life_online_service_fee_detail);
		life_online_service_fee_detail.setOnClickListener(this);

		repairList = new ArrayList<RepairFaultModel>();

		life_online_service_fault = (LinearLayout) findViewById(R.id.life_online_service_fault);
		// Stays hidden until a category returns at least one fault option.
		life_online_service_fault.setVisibility(View.GONE);

		life_online_service_desc = (EditText) findViewById(R.id.life_online_service_desc);
		bottomBtn = initBottomBtn("下一步");
		bottomBtn.setOnClickListener(this);

		// Only for this title is tabHost assigned. For every other title it stays null, and
		// onClick then sends DeviceType "10".
		if (title.equals("电脑维修")) { // 如果是电脑维修，走这段代码
			// 先显示类型的选择
			LinearLayout select_type = (LinearLayout) findViewById(R.id.life_online_service_select_type);
			select_type.setVisibility(View.VISIBLE);
			tabHost = (TabHost) findViewById(R.id.life_online_service_tabhost);
			tabHost.setVisibility(View.VISIBLE);
			
			// setup() has to run before addTab when the TabHost is found by id and not hosted by a
			// TabActivity.
			tabHost.setup();
			for (int i = 0; i < typeName.length; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.tab_appliance_mini, null);
				ImageView iv = (ImageView) view
						.findViewById(R.id.tabmini_iv);
				iv.setImageResource(tabBgs[i]);
				TextView tv = (TextView) view.findViewById(R.id.tabmini_tv);
				tv.setText(typeName[i]);
				// Each tab is tagged with its type name, and its content is an existing child view
				// chosen by id.
				tabHost.addTab(tabHost.newTabSpec(typeName[i])
						.setIndicator(view).setContent(tabViews[i]));
			}
			tabHost.getTabWidget().setStripEnabled(false);
		}

		CategoryIDArray = getIntent().getStringArrayExtra("CategoryIDArray"); // 类别编码
		repairTypeArray = getIntent().getStringArrayExtra("repairTypeArray"); // 类别名称
		typeImgArray = getIntent().getIntArrayExtra("typeImgArray"); // 类别的图标

		List<TextView> serviceTypeList = new ArrayList<TextView>();
		serviceTypeList.add((TextView) findViewById(R.id.life_online_service_type_one));
		serviceTypeList.add((TextView) findViewById(R.id.life_online_service_type_two));
		serviceTypeList.add((TextView) findViewById(R.id.life_online_service_type_three));
		serviceTypeList.add((TextView) findViewById(R.id.life_online_service_type_four));

		// Expects typeImgArray and repairTypeArray to have at least four entries. Otherwise the
		// index goes out of bounds.
		for (int i = 0; i < serviceTypeList.size(); i++) {
			Drawable drawable = getResources().getDrawable(typeImgArray[i]);
			// setCompoundDrawables draws using the bounds the drawable already has, so they are
			// set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			serviceTypeList.get(i).setCompoundDrawables(drawable, null, null,
					null);
			serviceTypeList.get(i).setText(repairTypeArray[i]);
		}
	}

	/**
	 * Resets the fault area, maps the tapped view's id to a category index, requests that
	 * category's faults and moves the highlight. Tapping the same category again fetches its
	 * faults again.
	 */
	public void changeBackground(View v) {
		v.setBackgroundResource(R.drawable.bg_online_service_tabmini);
		// Once repairList is empty, onClick ignores the old checkboxes until the new reply fills
		// the list again.
		repairList.clear();
		life_online_service_fault_option.setVisibility(View.GONE);
		life_online_service_fault.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.life_online_service_fault_one:
			catecode = CategoryIDArray[0];
			name = repairTypeArray[0];
			break;
		case R.id.life_online_service_fault_two:
			catecode = CategoryIDArray[1];
			name = repairTypeArray[1];
			break;
		case R.id.life_online_service_fault_three:
			catecode = CategoryIDArray[2];
			name = repairTypeArray[2];
			break;
		case R.id.life_online_service_fault_four:
			catecode = CategoryIDArray[3];
			name = repairTypeArray[3];
			break;
		default:
			break;
		}
		// The request is asynchronous, so the highlight update below runs before any fault views
		// are rebuilt.
		getFaultService();
		if (lastSelectedView != null && lastSelectedView != v) {
			lastSelectedView.setBackgroundColor(Color.WHITE);
		}
		lastSelectedView = v;
	}

	// 显示反馈回来的故障数据
	private void addRepairFaultViews(List<RepairFaultModel> repairList) {
		if (lp == null) {
			lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.topMargin = 5;
			lp.bottomMargin = 5;
		}
		// Old boxes are removed and count restarts at 0, so count matches the new, all-unchecked
		// boxes and the fee link starts hidden.
		life_online_service_fault_option.removeAllViews();
		count = 0;
		life_online_service_fee_detail.setVisibility(View.GONE);
		// An empty result leaves both fault containers hidden, as changeBackground left them.
		if (repairList.size() > 0) {
			life_online_service_fault_option.setVisibility(View.VISIBLE);
			life_online_service_fault.setVisibility(View.VISIBLE);
			for (int i = 0; i < repairList.size(); i++) {
				// Each checkbox is added in list order, so child i of the flow layout matches
				// repairList.get(i), which onClick relies on.
				CheckBox checkBox = (CheckBox) LayoutInflater.from(context)
						.inflate(R.layout.item_repair_fault, null)
						.findViewById(R.id.repair_fault_text);
				checkBox.setText(repairList.get(i).getCategoryName());
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// For example, checking two boxes and then unchecking one leaves count at
						// 1, so the fee link stays visible. It hides only when count returns to 0.
						if (isChecked) {
							count++;
							buttonView.setTextColor(Color.WHITE);
						} else {
							count--;
							buttonView.setTextColor(context.getResources().getColor(R.color.ink_blue_text_color));
						}
						if (count > 0) {
							life_online_service_fee_detail.setVisibility(View.VISIBLE);
						}else {
							life_online_service_fee_detail.setVisibility(View.GONE);
						}
					}
				});
				life_online_service_fault_option.addView(checkBox, lp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rebuilt on every click from the boxes that are checked at the time, pairing child i with
		// repairList.get(i).
		faultList = new ArrayList<RepairFaultModel>();
		for (int i = 0; i < repairList.size(); i++) {
			CheckBox checkBox=(CheckBox) life_online_service_fault_option.getChildAt(i);
			if (checkBox.isChecked()) {
				faultList.add(repairList.get(i));
			} 
		}
		Bundle bundle = new Bundle();
		// A single bundle serves both branches. The list is a java.util.ArrayList, so the
		// Serializable cast holds.
		bundle.putSerializable("repairFaultList", (Serializable) faultList);
		switch (v.getId()) {
		case R.id.life_online_service_fee_detail: // 收费细则
			intent.setClass(this, FeeDetailActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("repairName", name);
			startActivity(intent);
			break;
		case R.id.btm_btn:
			// No category has been tapped yet.
			if (catecode == null) {
				Toast.makeText(this, "请选择您的故障类型！", Toast.LENGTH_LONG).show();
				return;
			}
			String CaseDesc = life_online_service_desc.getText().toString();
			// Going on needs at least one checked fault or a non-empty description. With no box
			// checked and empty text, the user gets a toast and focus moves to the description.
			if (faultList.size() == 0 && CaseDesc.equals("")) {
				Toast.makeText(this, "请输入您的故障情况！", Toast.LENGTH_LONG).show();
				life_online_service_desc.requestFocus();
				return;
			}
			// The value is "10" without the TabHost, "20" for tab 0 and "21" for tab 1.
			String DeviceType = null;
			if (tabHost == null) {
				DeviceType = "10";
			} else {
				DeviceType = tabHost.getCurrentTab() == 0 ? "20" : "21";
			}
			intent.setClass(this, ServiceSubmitActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("CategoryID", catecode);
			intent.putExtra("repairType", name);
			intent.putExtra("CaseDesc", CaseDesc);
			intent.putExtra("DeviceType", DeviceType);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	// 获取具体的维修服务类型
	private void getFaultService() {
		// 请求之前弹出提示信息
		BHloadingView.showLoadingMessage(this, "正在获取数据...", true, "");
		String url = "OwnerServer/Service";
		PostModel pitem = new PostModel();
		pitem.setAction("typelist");
		Map<String, String> map = new LinkedHashMap<String, String>();
		// catecode is the value changeBackground set just before calling this method.
		map.put("catecode", catecode);
		bh_Client.bhpost(this, url, map, pitem, new FaultServiceHandler());
	}

	private class FaultServiceHandler extends
			BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {

				// Any code other than 1 shows nothing: the fault area stays hidden and repairList
				// stays empty, as changeBackground left them.
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {
						Type repairServiceType = new TypeToken<List<RepairFaultModel>>() {
						}.getType();
						// repairList is replaced by the parsed list, which both
						// addRepairFaultViews and onClick then index. A parse error leaves the
						// area hidden and shows the toast.
						repairList = new Gson().fromJson(mode.getData(),
								repairServiceType);
						addRepairFaultViews(repairList);
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable throwable2) {
			// A failed request only closes the dialog, so the fault area stays hidden with no
			// options.
			BHloadingView.dismiss();
		}
	}

}
