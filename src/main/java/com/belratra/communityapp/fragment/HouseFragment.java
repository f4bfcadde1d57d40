/*
 * Shows the home tab: a title bar whose menu leads to the key screen, an auto-scrolling ad pager
 * filled from a server request, and a single door-access tab that opens a door over Bluetooth
 * through the MiaodouKeyAgent SDK. Keys are built from the application's stored key JSON into the
 * agent's static key list. This fragment registers itself as the agent's action listener, so the
 * scan, open, complete and error callbacks switch between the progress spinner and the lock image.
 * The keyJson field records which JSON was last registered, and onResume compares it with the
 * stored JSON to register again when it differs.
 */
package com.belratra.communityapp.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.house.MyKeyActivity;
import com.belratra.communityapp.model.AdvModel;
import com.belratra.communityapp.utils.KeyMaker;
import com.belratra.communityapp.utils.UiKitUtil;
import com.belratra.communityapp.views.AutoScrollViewPager;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HouseFragment extends BaseFragment implements MDActionListener,
		View.OnClickListener {
	/**
	 * Parallel to tabIds: tab i gets the title tabTitles[i] and the content view tabIds[i], so
	 * both arrays must keep the same length.
	 */
	private String[] tabTitles = { "智能门禁" };
	private int[] tabIds = { R.id.house_tab1 };
	private AutoScrollViewPager viewPager;
	private TabHost tabHost;
	/**
	 * Rebuilt on every menu icon tap; the popup's own listeners dismiss it through this field, so
	 * it must point at the instance being shown.
	 */
	private TitleBerMenuPopupWindow titleBerMenu;
	/**
	 * JSON the agent's keys were last built from; empty stands for none, so a null stored JSON and
	 * an empty field compare as equal in onResume.
	 */
	private String keyJson = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before any view exists, so the agent's key list is filled before the
		// tab listener and onResume read its size; onResume runs it again when the stored keys
		// have changed since, or the view was destroyed and the agent unregistered.
		initKeyList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_house_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: all three steps look up views in the inflated layout, and initTabHost
		// ends by wiring the lock image that the agent callbacks later toggle.
		initTitle();
		getAdv();
		initTabHost();
	}

	// ------------------------------------------------------------------------------------------
	// 1 初始化布局与事件
	private void initTitle() {
		titleBar = (TitleBarView) view.findViewById(R.id.titleBar_id);
		titleBar.setOnTitleBarListener(new TitleBarView.OnTitleBarListener() {

			@Override
			public void onTitleBarLayout(TextView tv, ImageView img, Button btn) {
				tv.setText("智家居");
				img.setVisibility(View.VISIBLE);
				img.setImageResource(R.drawable.ico_menu);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 当点击menu按钮时，简单弹出一个menu
						titleBerMenu = new TitleBerMenuPopupWindow(
								getActivity());
						titleBerMenu.showPopupWindow(v);
					}
				});
			}
		});
	}

	// 获取广告
	private void getAdv() {
		// The loading dialog is dismissed by ResultHandler on both success and failure.
		BHloadingView.showLoadingMessage(getActivity(), "正在加载数据……", true, "");
		String url = "/OwnerServer/Advertising";
		Bundle bundle = new Bundle();
		bundle.putString("adverttype", "30"); // 我的广告代码
		PostModel pitem = new PostModel();
		pitem.setJsonEntity(bundle);
		pitem.setAction("advertlist");
		// The reply arrives in ResultHandler, which builds the pager into adv_layout and keeps it
		// in viewPager so onDestroyView can stop its scrolling.
		bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());
	}

	private void initTabHost() {
		tabHost = (TabHost) view.findViewById(R.id.house_tabhost);
		// setup() must be called before addTab when the TabHost is found by id rather than hosted
		// by a TabActivity.
		tabHost.setup();
		for (int i = 0; i < tabTitles.length; i++) {
			// This local view is the tab indicator and hides the fragment's view field only inside
			// the loop.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.tab_house_mini, null);
			view.setBackgroundResource(R.drawable.bg_house_tab_selector);
			TextView tv = (TextView) view.findViewById(R.id.tabmini_tv);
			tv.setText(tabTitles[i]);
			tabHost.addTab(tabHost.newTabSpec(tabTitles[i])
					.setIndicator(view).setContent(tabIds[i]));
		}
		tabHost.getTabWidget().setStripEnabled(false);
		// 当页面发生变化的时候
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Sensor mode is on only while the first tab is current and at least one key
				// exists; onResume applies the same test.
				if (tabHost.getCurrentTab() == 0
						&& MiaodouKeyAgent.keyList.size() > 0) {
					MiaodouKeyAgent.setNeedSensor(true);
				} else {
					MiaodouKeyAgent.setNeedSensor(false);
				}
			}
		});
		// Runs after the tab content is set up, because it looks up views that the callbacks below
		// rely on.
		initEntranceGuard();
	}

	// ------------------------------------------------------------------------------------------
	// 2、注册超级钥匙的监听
	private void initKeyList() {
		// A null stored JSON becomes an empty string, so keyJson is never null for the comparison
		// in onResume.
		keyJson = (application.getKeyJson() != null) ? application.getKeyJson()
				: "";
		// The listener is set before init so agent callbacks reach this fragment; the new key list
		// then replaces whatever the static field held.
		MiaodouKeyAgent.setMDActionListener(this);
		MiaodouKeyAgent.init(getActivity());
		MiaodouKeyAgent.keyList = KeyMaker.generateKey(getActivity(), keyJson);
		// Bluetooth is registered only when at least one key was built; with none, the agent is
		// initialised but not registered.
		if (MiaodouKeyAgent.keyList.size() > 0) {
			MiaodouKeyAgent.registerBluetooth(getActivity());
		}
	}

	// 门禁的进度条控制
	private ProgressBar entrance_guard_progress;
	private ImageView entrance_guard_image;

	private void initEntranceGuard() {
		// Looked up through the activity's view tree, which contains this fragment's view once it
		// is attached.
		entrance_guard_progress = (ProgressBar) getActivity().findViewById(
				R.id.entrance_guard_progress);
		entrance_guard_image = (ImageView) getActivity().findViewById(
				R.id.entrance_guard_image);

		entrance_guard_image.setOnClickListener(this);
	}

	// ------------------------------------------------------------------------------------------
	// 3、超级钥匙的Demo实现
	/**
	 * 打开门锁失败
	 * 
	 * @param showMessage
	 *            是否提示用户
	 * @param iErrcode
	 */
	public void openFailure(boolean showMessage, int iErrcode) {
		// Ends a failed attempt: logs the code, toasts only when asked, and puts the lock image
		// back in place of the spinner so the user can tap again.
		Log.i("HouseFragment", "Open door failed error code "
						+ iErrcode);
		if (showMessage) {
			UiKitUtil.showShortToast(getActivity(), "开门失败，请重试");
		}
		entrance_guard_progress.setVisibility(View.GONE);
		entrance_guard_image.setVisibility(View.VISIBLE);

	}

	/**
	 * 播放声音
	 */
	protected void playTips() {
		// Plays the device's default notification sound to confirm that the door opened.
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getActivity()
				.getApplicationContext(), alert);
		r.play();
	}

	/**
	 * 打开指定的门锁
	 */
	@Override
	public void findAvaliableKey(MDVirtualKey mdVirtualKey) {
		// The agent calls this when a scan finds a device matching one of its keys; the door is
		// opened at once with that key and the outcome arrives in onComplete or onError.
		MiaodouKeyAgent.openDoor(mdVirtualKey);
	}

	/**
	 * 成功执行命令后的回调
	 */
	@Override
	public void onComplete(int action, MDVirtualKey key) {
		// 1008：开门动作
		if (action == 1008) {
			// Only the door-open action restores the image, plays the sound and names the key;
			// other completed actions are ignored.
			entrance_guard_progress.setVisibility(View.GONE);
			entrance_guard_image.setVisibility(View.VISIBLE);
			playTips();
			Toast.makeText(getActivity(),
					"开门成功，打开门的钥匙名为：" + key.name, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onError(int action, int errCode) {
		// Codes are grouped by what the user sees: -2009 changes nothing, so the spinner stays;
		// -2007, -2006 and 0 fail silently; -2005, -2004, -2002 and -2001 fail with a retry toast;
		// -2003 gets its own toast; any other code just restores the image.
		switch (errCode) {
		case -2009:
			break;
		case -2007:
		case -2006:
		case 0:
			openFailure(false, errCode);
			break;
		case -2005:
		case -2004:
		case -2002:
		case -2001:
			openFailure(true, errCode);
			break;
		case -2003:
			UiKitUtil.showShortToast(getActivity(),
					"为扫描到附近可使用的蓝夜设备");
			entrance_guard_progress.setVisibility(View.GONE);
			entrance_guard_image.setVisibility(View.VISIBLE);
			break;
		default:
			entrance_guard_progress.setVisibility(View.GONE);
			entrance_guard_image.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void scaningDevices() {
		// The spinner replaces the lock image until onComplete or onError swaps them back.
		entrance_guard_progress.setVisibility(View.VISIBLE);
		entrance_guard_image.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entrance_guard_image:
			// getDefaultAdapter returns null on devices without Bluetooth, so a tap does nothing
			// there, nor when Bluetooth is off or no keys exist.
			BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
			if (blueadapter != null && blueadapter.isEnabled()) {
				if (MiaodouKeyAgent.keyList.size() > 0) {
					entrance_guard_progress.setVisibility(View.VISIBLE);
					entrance_guard_image.setVisibility(View.GONE);
					// The agent answers through scaningDevices, then findAvaliableKey, then
					// onComplete or onError.
					MiaodouKeyAgent.scanDevices();
				}
			}
			break;

		default:
			break;
		}

	}

	// ------------------------------------------------------------------------------------------
	// 4、Fragment的生命周期
	@Override
	public void onDestroyView() {
		// viewPager stays null until an ad response has built it.
		if (viewPager!=null) {
			viewPager.stopAutoScroll();
		}
		super.onDestroyView();
		// 当Fragment被销毁的时候取消注册超级钥匙的广播
		MiaodouKeyAgent.unregisterMiaodouAgent();
		// Forgets the keys registered, so that onResume registers the agent again when the tab
		// shows this view anew.
		keyJson = "";
		// Leaves the lock image showing, not a spinner from a scan that never finished.
		entrance_guard_progress.setVisibility(View.GONE);
		entrance_guard_image.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds keys only when the stored JSON differs from the one last registered; for
		// example, a keyJson of "" and a stored null both give "", so nothing is rebuilt.
		if (!keyJson.equals(application.getKeyJson() != null ? application.getKeyJson() : "")) {
			initKeyList();
		}
		// 当设备可以扫描蓝夜设备的时候设置设备可被扫描
		if (tabHost.getCurrentTab() == 0 && MiaodouKeyAgent.keyList.size() > 0) {
			MiaodouKeyAgent.setNeedSensor(true);
		} else {
			MiaodouKeyAgent.setNeedSensor(false);
		}
	}

	// ------------------------------------------------------------------------------------------
	// 5、顶部菜单的实现
	/**
	 * TitleBar的菜单弹出窗
	 */
	public class TitleBerMenuPopupWindow extends PopupWindow {
		/**
		 * Parallel to menuClass: tapping item i starts menuClass[i], so both arrays must keep the
		 * same length.
		 */
		private String[] menuItem = new String[] { "我的钥匙", };
		private Class<?>[] menuClass = { MyKeyActivity.class };
		private View conentView;
		private ListView titleber_menu_lv;

		public TitleBerMenuPopupWindow(Context context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.titlebar_menu_layout, null);
			titleber_menu_lv = (ListView) conentView
					.findViewById(R.id.titleber_menu_lv);
			titleber_menu_lv.setAdapter(new ArrayAdapter<String>(context,
					R.layout.titleber_menu_item, menuItem));
			titleber_menu_lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Sensor mode is switched off before leaving for the key screen, and
							// onResume switches it back on when this fragment shows again; keyJson
							// travels in the fragment's shared intent.
							MiaodouKeyAgent.setNeedSensor(false);
							titleBerMenu.dismiss();
							intent.putExtra("keyJson", keyJson);
							intent.setClass(getActivity(),
									menuClass[position]);
							startActivity(intent);
						}
					});
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 触摸
			this.setTouchable(true);
			this.update();
			// An empty ColorDrawable background is set so that outside touches and the back key
			// reach the popup and dismiss it.
			ColorDrawable dw = new ColorDrawable();
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.TitleBer_Menu__AnimationPreview);
			// 在外点击消失
			this.setOutsideTouchable(true);
			// conentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
			conentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isTouch = false;
					// ACTION_OUTSIDE arrives because outside touches are enabled; returning true
					// consumes that event.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						titleBerMenu.dismiss();
						isTouch = true;
					}
					return isTouch;
				}
			});
		}

		/**
		 * 显示或关闭PopupWindow
		 * 
		 * @param view
		 */
		public void showPopupWindow(View view) {
			// Anchors the popup below the given view when it is not showing; otherwise dismisses
			// it.
			if (!this.isShowing()) {
				this.showAsDropDown(view);
			} else {
				this.dismiss();
			}
		}
	}

	// ------------------------------------------------------------------------------------------
	// 6、加载广告数据
	private class ResultHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			// The loading dialog closes before any outcome is reported.
			BHloadingView.dismiss();
			if (mode == null) { // 说明返回的数据有问题，解析不了
				Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else if (Integer.parseInt(mode.getCode()) == 1) {
				// A code of 1 counts as success and the data field is parsed as a JSON list of
				// ads; any other code shows the server's message.
				try {
					List<AdvModel> advList = new Gson().fromJson(
							mode.getData(),
							new TypeToken<List<AdvModel>>() {
							}.getType());
					// If adv_layout is absent the ads are dropped and viewPager keeps its old
					// value; parse errors are caught below and reported with a toast.
					View adv_layout = view.findViewById(R.id.adv_layout);
					if (adv_layout != null) {
						viewPager = initPager((RelativeLayout) adv_layout, advList);
					}
				} catch (Exception e) {
					Log.i("", "返回解析Json格式数据有误数据解析出错");
					Toast.makeText(getActivity(), "数据出错", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), mode.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable throwable2) {
			// On a request failure the pager is still built, from an empty list, before the
			// loading dialog closes.
			List<AdvModel> advList = new ArrayList<AdvModel>();
			View adv_layout = view.findViewById(R.id.adv_layout);
			if (adv_layout != null) {
				viewPager = initPager((RelativeLayout) adv_layout, advList);
			}
			BHloadingView.dismiss();
		}
	}
}
