/*
 * Shows the user's parking fee records in one list under three tabs, and opens a payment
 * confirmation for pending records. Each tab sends a different type value with the same request:
 * index 0 sends "0", index 1 sends "100", index 2 sends "20". getBillInfo clears modellist,
 * refills it from the response and passes it to the adapter, and the click listener reads
 * modellist by position. isChange holds back error toasts and triggers a one-time switch to the
 * first tab after the initial load.
 */
package com.belratra.communityapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.home.ParkingFeeConfirmActivity;
import com.belratra.communityapp.adapter.my.ParkingAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.ParkingModel;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ParkingFeeFragment extends BaseFragment {

	private View view;
	private ListView handleOrderListView;
	private TabHost tabHost;

	private ParkingAdapter feeMonthAdpter;
	
	private List<ParkingModel> modellist=new ArrayList<ParkingModel>();
	private String[] tabTitles = { "全部", "已缴费", "待支付" };
	private boolean isChange = true;//首次加载完成后切回第一个标签，之后置为false

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_parking_fee, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handleOrderListView = (ListView) view
				.findViewById(R.id.handle_order_listview);
		feeMonthAdpter = new ParkingAdapter(getActivity(),
				modellist);
		handleOrderListView.setAdapter(feeMonthAdpter);

		handleOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ParkingModel model = modellist.get(position);
				// Only records whose pay state is "20", the value the third tab requests, open the
				// confirm screen. Taps on other records do nothing.
				if("20".equals(model.getPayState())){
				
					// LinkedHashMap keeps these keys in insertion order inside the SerializableMap
					// sent under "sm".
					Map<String, String> map = new LinkedHashMap<String, String>();
					map.put("cid", CommunityApplication.communityInfo.getCommunityID());
					map.put("ownerid", model.getOwnerID());
					// Assumes the record's data list has at least one entry; only the first
					// parking code is sent.
					map.put("parkingcode", model.getData().get(0).getParkingCode());
					map.put("paymonth", model.getPayMonth());
					
					map.put("carplate", model.getCarPlate());
					SerializableMap sm = new SerializableMap();
					sm.setMap(map);
					Bundle bundle = new Bundle();
					bundle.putSerializable("sm", sm);
					
					intent.setClass(getActivity(), ParkingFeeConfirmActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		tabHost = (TabHost) view.findViewById(R.id.house_tabhost);
		tabHost.setup();
		for (int i = 0; i < tabTitles.length; i++) {
			View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_house_mini, null);
			tabView.setBackgroundResource(R.drawable.bg_house_tab_selector);
			TextView tv = (TextView) tabView.findViewById(R.id.tabmini_tv);
			tv.setText(tabTitles[i]);
			// All three tabs share the one ListView as content, so switching tabs only changes the
			// request type.
			tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(tabView).setContent(R.id.handle_order_listview));
		}
		tabHost.getTabWidget().setStripEnabled(false);
		// This runs before the listener is attached, so selecting tab 1 sends no request. The
		// later switch back to 0 is then a real change, and it fires the listener.
		tabHost.setCurrentTab(1);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				MyToast.cancel();
				if (tabHost.getCurrentTab() == 0) {
					getBillPropertyFeeInfo("0");
				} else if (tabHost.getCurrentTab() == 1) {
					getBillPropertyFeeInfo("100");
				} else if (tabHost.getCurrentTab() == 2) {
					getBillPropertyFeeInfo("20");
				}
			}
		});
		
		// Initial load with type "0". When it completes, isChange is still true, so the handler
		// calls setCurrentTab(0). The listener then fires and requests "0" once more, and the flag
		// drops to false.
		getBillPropertyFeeInfo("0");
	}

	private void getBillPropertyFeeInfo(String type) {
		BHloadingView.showLoadingMessage(getActivity(), "数据加载中...", true, "");
		
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		pitem.setAction("myparkinglist");
		
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("cid", CommunityApplication.communityInfo.getCommunityID());
		map.put("uid", CommunityApplication.userData.getUserID());
		map.put("type", type);
		
		bh_Client.bhpost(getActivity(), url, map, pitem, new getBillInfo());
	}
	
	private class getBillInfo extends BH_ResultModelHttpResponseHandler{

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// Clearing first means a code other than 1, or data that fails to parse, leaves the
			// adapter with no rows.
			modellist.clear();
			MyToast.msg[1] = "";
			// On a null model the adapter is not updated and the first-load tab switch does not
			// happen.
			if (mode == null) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
					if(Integer.parseInt(mode.getCode())==1){
						try {
							Type dataType=new TypeToken<List<ParkingModel>>(){}.getType();
							modellist = new Gson().fromJson(mode.getData(), dataType);
						} catch (Exception e) {
							MyToast.msg[1] = "数据出错";
							// During the first load, while isChange is true, errors are stored in
							// slot 1 but not shown.
							if (MyToast.page == 1 && !isChange) {
								MyToast.showToast(getActivity(), "数据出错");
							}
						}
				} else {
					MyToast.msg[1] = mode.getMsg();
					if (MyToast.page == 1 && !isChange) {
						MyToast.showToast(getActivity(), mode.getMsg());
					}
				}
				
				feeMonthAdpter.UpdateList(modellist);
				if (isChange) {
					tabHost.setCurrentTab(0);
					isChange = false;
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				Throwable throwable2) {
			BHloadingView.dismiss();
			MyToast.msg[1] = "数据出错";
			if (MyToast.page == 1 && !isChange) {
				MyToast.showToast(getActivity(), "数据出错");
			}
			// A failed first load still switches to tab 0, which repeats the request through the
			// listener.
			if (isChange) {
				tabHost.setCurrentTab(0);
				isChange = false;
			}
		}
	}
}
