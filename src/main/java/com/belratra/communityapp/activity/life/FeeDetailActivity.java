/*
 * Shows the fee rules for the faults picked on the previous screen. It reads the selected fault
 * list and a repair name from the launching intent, and joins the fault codes into a
 * comma-separated tcode and the fault names into a heading. It then posts a "feedetail" request
 * and fills a list with the fee titles parsed from the reply. The adapter is bound to feeTitleList
 * in initViews before any data arrives, and FeeDetailHandler later replaces or empties that list
 * and passes it to the adapter.
 */
package com.belratra.communityapp.activity.life;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.life.ServiceFeeTitleAdapter;
import com.belratra.communityapp.model.RepairFaultModel;
import com.belratra.communityapp.model.RepairFeeTitleModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.EmbeddedListView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FeeDetailActivity extends BaseActivity {

	private TextView fault_detail_txt;
	private EmbeddedListView repair_fault_detail_listView;
	private EmbeddedListView repair_fault_fee_detail_listView;
	private List<RepairFaultModel> faultList;
	/**
	 * Starts empty so the loop in onCreate can append to it, and so getFeeDetail can test for no
	 * codes with an equality check.
	 */
	private String tcode = "";
	private String repairName;
	private String faultNames = "";
	private ServiceFeeTitleAdapter feeTitleAdapter;
	/**
	 * Created when the field is declared, so the adapter built in initViews gets a non-null list
	 * before any reply arrives.
	 */
	private List<RepairFeeTitleModel> feeTitleList = new ArrayList<RepairFeeTitleModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_fee_detail);

		initTitle();
		initViews();

		// The extra is cast to a list without a check, so the caller has to put a serializable
		// list of RepairFaultModel under this key.
		faultList = (List<RepairFaultModel>) getIntent().getSerializableExtra(
				"repairFaultList");
		repairName = getIntent().getStringExtra("repairName");

		// The caller must supply a non-null "repairFaultList" extra. Codes "A" and "B" give tcode
		// "A,B," and faultNames "nameA  nameB  ".
		for (int i = 0; i < faultList.size(); i++) {
			tcode += faultList.get(i).getCategoryCode() + ",";
			faultNames += faultList.get(i).getCategoryName() + "  ";
		}

		// Must run after the loop, because it reads faultNames and sends tcode.
		setView();
	}

	private void initTitle() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "收费细则");
	}

	private void initViews() {
		fault_detail_txt = (TextView) findViewById(R.id.fault_detail_txt);
		repair_fault_detail_listView = (EmbeddedListView) findViewById(R.id.repair_fault_detail_listView);
		feeTitleAdapter = new ServiceFeeTitleAdapter(this, feeTitleList);
		repair_fault_detail_listView.setAdapter(feeTitleAdapter);
	}

	private void setView() {
		// The heading joins the repair name, the names built in onCreate and a fixed suffix.
		fault_detail_txt.setText(repairName + "  " + faultNames + "　收费细则");
		getFeeDetail();
	}

	private void getFeeDetail() {
		// 请求之前弹出提示信息
		BHloadingView.showLoadingMessage(this, "正在获取数据...", true, "");
		String url = "OwnerServer/Service";
		PostModel pitem = new PostModel();
		pitem.setAction("feedetail");
		Map<String, String> map = new LinkedHashMap<String, String>();
		// 去掉末尾的逗号
		if (!"".equals(tcode)) {
			// For "A,B," this sends "A,B". The empty check keeps substring(0, -1) from throwing,
			// and an empty tcode is sent as it is.
			map.put("tcode", tcode.substring(0, tcode.length() - 1));
		} else {
			map.put("tcode", tcode);
		}
		bh_Client.bhpost(this, url, map, pitem, new FeeDetailHandler());
	}

	private class FeeDetailHandler extends
			BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// A null model is treated as a network problem, and the list keeps its current
			// content.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {

				// Only code 1 counts as success. Any other code empties the shown list.
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {
						// An anonymous TypeToken subclass keeps the generic element type, so Gson
						// can build RepairFeeTitleModel items and not raw maps.
						Type feeDetailType = new TypeToken<List<RepairFeeTitleModel>>() {
						}.getType();
						// This replaces feeTitleList with a new list, so UpDateList must follow
						// for the adapter to see the data. A parse error skips the update and
						// shows the toast.
						feeTitleList = new Gson().fromJson(mode.getData(),
								feeDetailType);
						feeTitleAdapter.UpDateList(feeTitleList);
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// This empties whatever list feeTitleList points to now, which after a success
					// is the one last passed to the adapter.
					feeTitleList.clear();
					feeTitleAdapter.UpDateList(feeTitleList);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable throwable2) {
			// A failed request only closes the dialog, so the list stays as it was, which is empty
			// on the first load.
			BHloadingView.dismiss();
		}
	}

}
