/*
 * Shows the life-services tab: a title bar, an auto-scrolling ad pager filled from the same
 * advertising endpoint as the home tab with a different type code, and a grid of service tiles.
 * Each tile click fills the fragment's shared intent. Repair tiles then pass through a login check
 * before opening the online service screen, and information tiles open a web page directly. Tiles
 * without a case show a coming-soon toast. The ad response handler builds the pager into
 * viewPager, which onDestroyView stops.
 */
package com.belratra.communityapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.WebViewActivity;
import com.belratra.communityapp.activity.life.OnlineServiceActivity;
import com.belratra.communityapp.model.AdvModel;
import com.belratra.communityapp.views.AutoScrollViewPager;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.MyToast;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LifeFragment extends BaseFragment implements View.OnClickListener {
	private AutoScrollViewPager viewPager;
	private LinearLayout life_appliance_repair;
	private LinearLayout life_computer_repair;
	private LinearLayout life_commonweal;
	private LinearLayout life_health;
	private LinearLayout life_tourism;
	private LinearLayout life_recipe;
	private LinearLayout life_education;
	private LinearLayout life_dryclean;
	private LinearLayout life_unlock;
	private LinearLayout life_auto;
	private LinearLayout life_mall;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_life_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		getAdv();
		// initView runs after initTitle and getAdv, but it is independent of both; the ad reply
		// arrives later, asynchronously.
		initView();
	}

	// 初始化控件
	private void initView() {
		// Every tile id must be present in the layout, because each view is used without a null
		// check.
		life_appliance_repair = (LinearLayout) view
				.findViewById(R.id.life_appliance_repair);
		life_appliance_repair.setOnClickListener(this);
		life_computer_repair = (LinearLayout) view
				.findViewById(R.id.life_computer_repair);
		life_computer_repair.setOnClickListener(this);
		life_commonweal = (LinearLayout) view
				.findViewById(R.id.life_commonweal);
		life_commonweal.setOnClickListener(this);
		life_health = (LinearLayout) view.findViewById(R.id.life_health);
		life_health.setOnClickListener(this);
		life_tourism = (LinearLayout) view.findViewById(R.id.life_tourism);
		life_tourism.setOnClickListener(this);
		life_recipe = (LinearLayout) view.findViewById(R.id.life_recipe);
		life_recipe.setOnClickListener(this);
		life_education = (LinearLayout) view.findViewById(R.id.life_education);
		life_education.setOnClickListener(this);
		life_dryclean = (LinearLayout) view.findViewById(R.id.life_dryclean);
		life_dryclean.setOnClickListener(this);
		life_unlock = (LinearLayout) view.findViewById(R.id.life_unlock);
		life_unlock.setOnClickListener(this);
		life_auto = (LinearLayout) view.findViewById(R.id.life_auto);
		life_auto.setOnClickListener(this);
		life_mall = (LinearLayout) view.findViewById(R.id.life_mall);
		life_mall.setOnClickListener(this);
	}

	/**
	 * 初始换头部信息
	 */
	private void initTitle() {
		titleBar = (TitleBarView) view.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(false, "乐生活");
	}

	// 获取广告
	private void getAdv() {
		// The loading dialog is closed by ResultHandler on both success and failure.
		BHloadingView.showLoadingMessage(getActivity(), "正在加载数据……", true, "");
		String url = "/OwnerServer/Advertising";
		Bundle bundle = new Bundle();
		// Uses a different ad type than the home tab, so each tab asks for its own set of ads.
		bundle.putString("adverttype", "20"); // 我的广告代码
		PostModel pitem = new PostModel();
		pitem.setJsonEntity(bundle);
		pitem.setAction("advertlist");
		bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());
	}

	@Override
	public void onDestroyView() {
		// viewPager stays null until an ad response has built it, so only a built pager is
		// stopped.
		if (viewPager!=null) {
			viewPager.stopAutoScroll();
		}
		super.onDestroyView();
	}

	/**
	 * Opens cls directly when logged in; otherwise opens the login screen with cls carried as the
	 * "class" extra. In both cases any extras already put on the shared intent go along with it.
	 */
	public void isLogin(Class<?> cls) {
		if (application.isLogin()) {
			intent.setClass(getActivity(), cls);
			startActivity(intent);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("class", cls);
			intent.putExtras(bundle);
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	// 设置点击
	@Override
	public void onClick(View v) {
		MyToast.cancel();
		switch (v.getId()) {
		// 家电维修
		case R.id.life_appliance_repair:
			// The three arrays are parallel: index i gives a category id, its label and its icon,
			// so index 0 pairs 1001 with 空调 and the aircon icon; all three must keep the same
			// length.
			intent.putExtra("title", "家电维修");
			intent.putExtra("CategoryIDArray", new String[] { "1001", "1002",
					"1003", "1099" });
			intent.putExtra("repairTypeArray", new String[] { "空调", "冰箱",
					"洗衣机", "其他" });
			intent.putExtra("typeImgArray", new int[] {
					R.drawable.ico_life_service_type_aircon,
					R.drawable.ico_life_service_type_fridge,
					R.drawable.ico_life_service_type_washer,
					R.drawable.ico_life_service_type_other });
			// Goes through isLogin, so the service screen opens only for a logged-in user.
			isLogin(OnlineServiceActivity.class);
			break;
		// 电脑维修
		case R.id.life_computer_repair:
			// Same parallel layout as appliance repair; here index 3 pairs 2099 with 其他故障 and the
			// shared other icon.
			intent.putExtra("title", "电脑维修");
			intent.putExtra("CategoryIDArray", new String[] { "2001", "2002",
					"2003", "2099" });
			intent.putExtra("repairTypeArray", new String[] { "网络故障", "系统故障",
					"硬件故障", "其他故障" });
			intent.putExtra("typeImgArray", new int[] {
					R.drawable.ico_life_service_type_network,
					R.drawable.ico_life_service_type_system,
					R.drawable.ico_life_service_type_hardware,
					R.drawable.ico_life_service_type_other });
			isLogin(OnlineServiceActivity.class);
			break;
		// 乐公益
		case R.id.life_commonweal:
			// Information tiles skip the login check and pass a relative path under the url extra
			// along with the title.
			intent.putExtra("title", "乐公益");
			intent.putExtra("url", "/PublicWelfare");
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;
		// 养生资讯
		case R.id.life_health:
			intent.putExtra("title", "养生资讯");
			intent.putExtra("url", "/HealthInfo");
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;
		// 旅游资讯
		case R.id.life_tourism:
			intent.putExtra("title", "旅游资讯");
			intent.putExtra("url", "/TouristInfo");
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;
		// 食谱大全
		case R.id.life_recipe:
			intent.putExtra("title", "食谱大全");
			intent.putExtra("url", "/RecipeBook");
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;
		// 教育资讯
		case R.id.life_education:
			intent.putExtra("title", "教育资讯");
			intent.putExtra("url", "/EducationInfo");
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;
		// The dryclean, unlock, auto and mall tiles have no case and land here, as does any other
		// id.
		default:
			MyToast.showToast(getActivity(), "敬请期待……");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// ------------------------------------------------------------------------------------------
	// 5、加载广告数据
	private class ResultHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			// The loading dialog closes first, whatever the outcome.
			BHloadingView.dismiss();
			if (mode == null) { // 说明返回的数据有问题，解析不了
				Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else if (Integer.parseInt(mode.getCode()) == 1) {
				// Runs only when the code parses to 1; the data field is read as a JSON list of
				// ads, and a parse failure is caught below and shown as a toast.
				try {
					List<AdvModel> advList = new Gson().fromJson(
							mode.getData(),
							new TypeToken<List<AdvModel>>() {
							}.getType());
					// If adv_layout is absent the ads are dropped and viewPager keeps its old
					// value.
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
			// On a request failure the pager is still built, from an empty list, so the ad area is
			// set up even with no ads.
			List<AdvModel> advList = new ArrayList<AdvModel>();
			View adv_layout = view.findViewById(R.id.adv_layout);
			if (adv_layout != null) {
				viewPager = initPager((RelativeLayout) adv_layout, advList);
			}
			BHloadingView.dismiss();
		}
	}
}
