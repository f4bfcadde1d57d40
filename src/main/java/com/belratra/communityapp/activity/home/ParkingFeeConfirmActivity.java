/*
 * Shows the parking fee for the space and month chosen on the previous screen and forwards
 * everything to payment-method selection. It reads the parameter map from the "sm" extra and posts
 * it unchanged with the parkingfee action to the same endpoint. Each returned entry becomes a
 * BillModel row and is added to a running total. The formatted total is kept in sumPrice and
 * passed on with the map and endpoint path when the pay button is tapped.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.OrderDatailedAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.EmbeddedListView;
import com.belratra.communityapp.views.TitleBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 停车费确认页
 */
public class ParkingFeeConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Received from the previous screen; it serves as the request body here and is forwarded again
	 * on payment.
	 */
	private Map<String, String> map;
	private EmbeddedListView order_confirm_lv;
	private TextView order_confirm_sum, order_confirm_pay_info,order_pay_detail;
	private OrderDatailedAdapter orderDatailedAdapter;
	private List<BillModel> myBillList;
	private TitleBarView titleBar;
	/**
	 * Set only after a successful fee response, with a currency sign prefix such as "￥300.50";
	 * otherwise it stays null.
	 */
	private String sumPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		initTitle();
		initViews();
		getData();
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "停车费确认");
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

	private void initViews() {
		SerializableMap sm = (SerializableMap) getIntent().getSerializableExtra(
				"sm");
		// Must run before getData, which posts this map.
		map = sm.getMap();
		order_confirm_pay_info = (TextView) findViewById(R.id.order_confirm_pay_info);
		order_pay_detail=(TextView) findViewById(R.id.order_pay_detail);
		order_confirm_sum = (TextView) findViewById(R.id.order_confirm_sum);
		order_confirm_lv = (EmbeddedListView) findViewById(R.id.order_confirm_lv);
		bottomBtn = initBottomBtn("立即支付");

		order_confirm_pay_info.setText(CommunityApplication.communityInfo
				.getCommunityName());
		// The detail line shows the parking space code chosen on the previous screen.
		order_pay_detail.setText("车位编号：" + map.get("parkingcode"));
		bottomBtn.setOnClickListener(this);
	}

	private void getData() {
		BHloadingView.showLoadingMessage(this, "正在获取数据...", true, "");
		String url = "OwnerServer/ParkingPay";
		PostModel pitem = new PostModel();
		pitem.setAction("parkingfee"); // 调用接口 parkingfee
		bh_Client.bhpost(this, url, map, pitem, new GetParkingFeeHandler());

	}

	private class GetParkingFeeHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				// Only code 1 counts as success; other codes toast the server message.
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {
						JSONArray jsonArray = new JSONArray(mode.getData());
						// An empty array leaves the list and total untouched and sumPrice null.
						if (jsonArray != null && jsonArray.length() > 0) {
							myBillList = new ArrayList<BillModel>();
							// ParkingMoney holds the current entry's amount, while sumMoney
							// accumulates across all entries as a float.
							float ParkingMoney = 0, sumMoney = 0;
							// "##0.00" always prints two decimals and at least one integer digit:
							// 150 becomes "150.00" and 0.5 becomes "0.50".
							DecimalFormat fnum = new DecimalFormat("##0.00");
							for (int i = 0; i < jsonArray.length(); i++) {
								// A missing ParkingMoney key or non-numeric text throws and falls
								// to the catch, which closes the screen.
								ParkingMoney = Float
										.parseFloat(((JSONObject) jsonArray
												.opt(i)).getString("ParkingMoney"));
								BillModel myBillModel = new BillModel();
								// Every row shows the single paymonth taken from the map.
								myBillModel.setPayMonth(map.get("paymonth"));
								myBillModel.setTotal(fnum.format(ParkingMoney));
								myBillList.add(myBillModel);
								sumMoney += ParkingMoney;
							}
							orderDatailedAdapter = new OrderDatailedAdapter(
									context, myBillList);
							order_confirm_lv.setAdapter(orderDatailedAdapter);
							// For example, entries of 150 and 150.5 give a total of "￥300.50".
							sumPrice = "￥" + fnum.format(sumMoney);
							order_confirm_sum.setText(sumPrice);

						}
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				} else {
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable error) {
			// Only the loading message is cleared, with no toast.
			BHloadingView.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btm_btn:
			SerializableMap sm = new SerializableMap();
			sm.setMap(map);
			Bundle bundle = new Bundle();
			bundle.putSerializable("sm", sm);// 加入Serializable对象
			// sumPrice is passed as it currently stands, together with the endpoint path, so the
			// payment screen receives the same map and total shown here.
			bundle.putString("sumPrice", sumPrice);
			bundle.putString("url", "OwnerServer/ParkingPay");
			// 跳转支付方式选择页
			intent.setClass(context, SelectPayModeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
