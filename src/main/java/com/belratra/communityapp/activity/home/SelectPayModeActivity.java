/*
 * Lets the user confirm an order's payment and pays it through the Alipay SDK. The launching
 * intent supplies the post map, the endpoint url and the total. The confirm button posts that map
 * with action submitpay and the payway value, and a successful reply's data becomes payInfo, which
 * is handed to PayTask on a worker thread. The SDK result string returns through handler: status
 * 9000 opens PaySuccessActivity, 8000 offers a way back to TabActivity, and any other status opens
 * checkChoise. The shared action field lets checkChoise reuse the same request() and ResultHandler
 * to cancel the order and return home.
 */
package com.belratra.communityapp.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.utils.PayResult;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 选择支付方式
 */
public class SelectPayModeActivity extends BaseActivity implements View.OnClickListener {

	private static final String SUBMIT_PAY_FLAG = "submitpay";
	private static final String CANCEL_PAY_FLAG = "cancelpay";
	/**
	 * ALI_FLAG serves two roles: it is the payway value posted to the server, and it is the
	 * Message.what that payAliment's worker thread uses to route the SDK result to handler.
	 */
	private static final int ALI_FLAG = 10;
	private static final int WEIXIN_FLAG = 20;
	private static final int WANGYIN_FLAG = 30;
	/**
	 * Built in onCreate on the main thread, so handleMessage runs on the UI thread even though the
	 * SDK result arrives from a worker thread.
	 */
	private Handler handler;
	private int payway = ALI_FLAG; // 默认支付方式
	private String action = SUBMIT_PAY_FLAG; // 默认点击提交按钮，处理提交支付请求
	private Map<String, String> map;
	private String url;
	private String sumPrice;
	private TextView pay_money_top;
	/**
	 * The server's data string from the last successful submit. A retry from checkChoise reuses it
	 * without a new server call.
	 */
	private String payInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_select_pay_mode);
		initTitle();
		initViews();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ALI_FLAG:
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果
					String resultStatus = payResult.getResultStatus();
					String result = payResult.getResult();
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(SelectPayModeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						// 结果形如 key="value"&key="value"
						String[] resultArray = result.split("&");
						Map<String, String> resultMap = new LinkedHashMap<String, String>();
						for (int i = 0; i < resultArray.length; i++) {
							String str = resultArray[i];
							int index = str.indexOf("=");
							String key = str.substring(0, index);
							String value = str.substring(index + 2, str.length() - 1);

							resultMap.put(key, value);
						}
						// If out_trade_no is absent from the result, the extra is null.
						intent.putExtra("orderNo", resultMap.get("out_trade_no"));
						intent.putExtra("payway", payway);
						intent.putExtra("sumPrice", sumPrice);
						intent.setClass(context, PaySuccessActivity.class);
						startActivity(intent);
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							// Both the button and the back key open TabActivity with CLEAR_TOP,
							// which removes activities stacked above an existing TabActivity.
							new AlertDialog.Builder(SelectPayModeActivity.this).setTitle("提示").setMessage("支付结果确认中")
									.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											intent.setClass(SelectPayModeActivity.this, TabActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									}).setOnKeyListener(new DialogInterface.OnKeyListener() {

										@Override
										public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
											if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
													&& event.getAction() == KeyEvent.ACTION_DOWN) {
												intent.setClass(SelectPayModeActivity.this, TabActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											}
											// Returning false leaves the back key to the dialog's
											// own handling after navigation starts.
											return false;
										}
									}).show();

						} else if (TextUtils.equals(resultStatus, "4000")) {
							// The positive button here re-runs payAliment with the stored payInfo;
							// the negative one cancels the order.
							checkChoise("系统繁忙，请稍后再试！", "取消", "重试");
						} else {
							// 其他值就判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							checkChoise("亲~订单已经生成!", "取消订单", "重新支付");
						}

					}
					break;
				default:
					break;
				}
			};
		};
	}

	private void initTitle() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "选择支付方式");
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
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with sm, url and sumPrice; getExtras returns null
		// when there are none.
		SerializableMap sm = (SerializableMap) bundle.getSerializable("sm");
		// request() adds payway to this map before every post, so submit and cancel send the same
		// entries.
		map = sm.getMap();
		url = bundle.getString("url");
		sumPrice = bundle.getString("sumPrice");

		pay_money_top = (TextView) findViewById(R.id.pay_money_top);
		pay_money_top.setText(sumPrice);

		bottomBtn = initBottomBtn("确认支付");
		// onClick handles only R.id.btm_btn, so the bottom button is expected to carry that id.
		bottomBtn.setOnClickListener(this);
	}

	/**
	 * Submit and cancel share the url and map and differ only in the PostModel action.
	 * ResultHandler reads action again when the reply arrives to pick its branch.
	 */
	private void request() {
		BHloadingView.showLoadingMessage(this, "正在处理...", true, "");
		// Sent as a string, for example "10" for Alipay.
		map.put("payway", payway + "");
		PostModel pitem = new PostModel();
		pitem.setAction(action);
		bh_Client.bhpost(this, url, map, pitem, new ResultHandler());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btm_btn:
			// Resets action because a dialog in checkChoise may have left it at cancelpay.
			action = SUBMIT_PAY_FLAG;
			request();
			break;
		}
	}

	private class ResultHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();

			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();

			} else if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					// Any action other than submitpay means a cancel succeeded: go home and show
					// the server's message.
					if (action.equals(SUBMIT_PAY_FLAG)) { // 如果点击是支付按钮
						payInfo = mode.getData();
						payAliment();
					} else {
						intent.setClass(SelectPayModeActivity.this, TabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.i("", "返回解析Json格式数据有误数据解析出错");
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				Throwable throwable2) {
			// A transport failure only hides the loading view; no message is shown.
			BHloadingView.dismiss();
		}
	}

	/**
	 * 	调用SDK进行支付宝支付
	 */
	private void payAliment() {
		// PayTask.pay blocks until the SDK finishes, so it runs off the UI thread and hands its
		// result string back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(SelectPayModeActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = ALI_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 支付未完成时的取消订单/重新支付确认提示
	 */
	public void checkChoise(String msg, String nBtnText, String pBtnText) {
		// setCancelable(false) means the dialog closes only through its buttons or the back-key
		// listener, and each of these paths either cancels or retries.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setNegativeButton(nBtnText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Switches request() to the cancel call; the pay button sets action back to
						// SUBMIT_PAY_FLAG.
						action = CANCEL_PAY_FLAG;
						// Starts the cancel request before dismissing; its reply is handled by the
						// non-submit branch of ResultHandler.
						request();
						dialog.dismiss();
					}
				}).setPositiveButton(pBtnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 调用支付宝接口
						payAliment();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Matching only the first ACTION_DOWN makes one back press send one cancel
						// request, not one each for key-up and repeats.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							action = CANCEL_PAY_FLAG;
							request();
							dialog.dismiss();
						}
						return false;
					}
				}).setCancelable(false).show();
	}
}
