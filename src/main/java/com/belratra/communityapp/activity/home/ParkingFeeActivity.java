/*
 * Lets an owner pick one of their parking spaces and a pay month, then hands the collected request
 * parameters to the confirmation screen. Startup either runs at once or waits for the invite-code
 * dialog's callback, and in both paths initViews, getData and setViews run in that order. getData
 * posts the parkingcode action, and its handler fills the spinner and enables the submit button.
 * One LinkedHashMap is filled in stages: cid and ownerid in getData, parkingcode from the spinner,
 * and paymonth and carplate on submit. The whole map is then serialized into the Intent.
 */
package com.belratra.communityapp.activity.home;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.ParkingCodeModel;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.InviteCodeAlertDialog;
import com.belratra.communityapp.views.TitleBarView;
import com.belratra.communityapp.views.YearMonthPickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

/**
 * 停车费维护
 */
public class ParkingFeeActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar;
	private TextView parking_fee_community_name, parking_fee_owner_name,
			parking_fee_prompt;

	private ArrayAdapter<String> parkingCodeAdapter;
	private Spinner parking_spaces_number;
	/**
	 * Starts empty so the spinner can be built before the server replies; the success handler
	 * swaps in a new array sized to the returned list, and the selection listener indexes it by
	 * position.
	 */
	private String[] parkingCodeArray = new String[0];
	private EditText parking_fee_car_plate, parking_fee_pay_month;
	private String paymonth = "";
	/**
	 * Shared by the parkingcode request and the confirmation screen; a repeated put overwrites the
	 * earlier value under that key, so changing the spinner selection replaces parkingcode instead
	 * of adding a second entry.
	 */
	private Map<String, String> map = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parking_fee);
		initTitle();
		// An invite code shorter than four characters defers all view setup and loading until the
		// dialog reports a successful bind.
		if (CommunityApplication.inviteCode.length() < 4) {
			InviteCodeAlertDialog alertDialog = new InviteCodeAlertDialog();
			// 该方法显示dialog
			alertDialog.showAlertDialog(this,
					new InviteCodeAlertDialog.OnBindSuccess() {
						@Override
						public void OnNextOperation() {
							initViews();
							getData();
							setViews();
						}
					});
		} else {
			// initViews must come first because setViews and the response handler both use the
			// views it looks up.
			initViews();
			getData();
			setViews();
		}
	}

	@SuppressWarnings("deprecation")
	private void initTitle() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "停车费");
	}

	private void initViews() {
		parking_fee_community_name = (TextView) findViewById(R.id.parking_fee_community_name);
		parking_fee_owner_name = (TextView) findViewById(R.id.parking_fee_owner_name);
		parking_spaces_number = (Spinner) findViewById(R.id.parking_spaces_number);
		parking_fee_car_plate = (EditText) findViewById(R.id.parking_fee_car_plate);
		parking_fee_pay_month = (EditText) findViewById(R.id.parking_fee_pay_month);
		parking_fee_prompt = (TextView) findViewById(R.id.parking_fee_prompt);
		bottomBtn = initBottomBtn("提交订单");

	}

	private void setViews() {

		// 设置车牌号键盘弹出
		setEditTextInputType(parking_fee_car_plate);

		parking_fee_community_name.setText(CommunityApplication.communityInfo
				.getCommunityName());
		parking_fee_owner_name.setText(CommunityApplication.userData
				.getLoginName());

		// Placeholder adapter over the empty array; the handler installs a replacement once codes
		// arrive.
		parkingCodeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, parkingCodeArray);
		// 设置下拉列表的风格
		parkingCodeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		parking_spaces_number.setAdapter(parkingCodeAdapter);

		parking_spaces_number
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Keeps the map's parkingcode in step with the spinner, so the value
						// submitted is the currently selected space.
						map.put("parkingcode", parkingCodeArray[position]);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
		// The spinner stays unclickable until the handler finds a non-empty first code.
		parking_spaces_number.setClickable(false);
		// 保存支付日期
		sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		paymonth = sdf.format(new Date(calendar.getTimeInMillis()));
		parking_fee_pay_month.setText(paymonth);
		parking_fee_pay_month.setOnClickListener(this);

		bottomBtn.setOnClickListener(this);
		bottomBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
		// The submit button starts greyed and disabled; only a successful code list re-enables it.
		bottomBtn.setClickable(false);
	}

	/**
	 * Posts cid and ownerid with action parkingcode; the loading message stays up until one of the
	 * handler callbacks dismisses it.
	 */
	private void getData() {

		String cid = CommunityApplication.communityInfo.getCommunityID();
		String ownerid = CommunityApplication.userData.getOwnerID();
		String url = "OwnerServer/ParkingPay";
		BHloadingView.showLoadingMessage(this, "正在获取数据...", true, "");
		map.put("cid", cid);
		map.put("ownerid", ownerid);
		PostModel pitem = new PostModel();
		pitem.setAction("parkingcode"); // 调用接口 parkingcode
		bh_Client.bhpost(this, url, map, pitem, new GetParkingCodeHandler());

	}

	/**
	 * Turns the parkingcode response into the spinner's entries, or shows the prompt or a message
	 * when there is nothing usable.
	 */
	private class GetParkingCodeHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				// Only code 1 counts as success; any other code shows the server's message and
				// leaves the form disabled.
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {

						Gson gson = new Gson();
						Type type = new TypeToken<List<ParkingCodeModel>>() {
						}.getType();
						List<ParkingCodeModel> parkingCodes = gson.fromJson(
								mode.getData(), type);
						// The first entry decides: an empty code shows the prompt and keeps the
						// button disabled, while an empty list makes get(0) throw and lands in the
						// catch, which closes the screen.
						if (!parkingCodes.get(0).getParkingCode().equals("")) {
							parking_spaces_number.setClickable(true);
							parkingCodeArray = new String[parkingCodes.size()];
							for (int i = 0; i < parkingCodes.size(); i++) {
								parkingCodeArray[i] = parkingCodes.get(i)
										.getParkingCode();
							}
							// A new adapter is built because the old one still refers to the
							// previous array.
							parkingCodeAdapter = new ArrayAdapter<String>(
									ParkingFeeActivity.this,
									android.R.layout.simple_spinner_item,
									parkingCodeArray);
							// 设置下拉列表的风格
							parkingCodeAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// 将adapter 添加到spinner中
							parking_spaces_number.setAdapter(parkingCodeAdapter);
							parkingCodeAdapter.notifyDataSetChanged();
							bottomBtn
									.setBackgroundResource(R.drawable.btn_dominant_hue_fillet_bg_press);
							bottomBtn.setClickable(true);
						} else {
							parking_fee_prompt.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT)
								.show();
						// Any parse failure ends the activity after the toast.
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
			// Only the loading message is cleared; no toast is shown and the form stays disabled.
			BHloadingView.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a year-month picker seeded from the shared year, month and day fields; the chosen
		// date replaces paymonth and the field's text.
		case R.id.parking_fee_pay_month:
			new YearMonthPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					// monthOfYear is zero-based, as in Calendar, so picking index 2 formats as
					// "-03".
					calendar.set(year, monthOfYear, dayOfMonth);// calendar到年月日
					Date date = new Date(calendar
							.getTimeInMillis());
					paymonth = sdf.format(date);
					parking_fee_pay_month.setText(paymonth);
				}
			}, year, month, day).show();// 弹出对话框
			break;
		case R.id.btm_btn:
			String s = parking_fee_car_plate.getText().toString() != null ? parking_fee_car_plate
					.getText().toString() : "";
			// paymonth and carplate are written only at submit, so the last picked month and the
			// current plate text are what the next screen receives.
			map.put("paymonth", paymonth);
			map.put("carplate", s);
			SerializableMap sm = new SerializableMap();
			sm.setMap(map);
			Bundle bundle = new Bundle();
			// SerializableMap wraps the map so it travels as one Bundle extra under key sm, which
			// the confirmation screen reads back.
			bundle.putSerializable("sm", sm);// 加入Serializable对象
			// 启动确认缴费
			intent.setClass(this, ParkingFeeConfirmActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
