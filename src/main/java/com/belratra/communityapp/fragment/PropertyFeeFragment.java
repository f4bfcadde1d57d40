/*
 * Shows the user's property-fee bills in one list under three tabs and fetches them from the
 * server whenever the tab changes. initViews wires the adapter, the item click and the tabs. Each
 * tab maps to a type code for getBillPropertyFeeInfo, and getBillInfo's callbacks replace the
 * shared bill list and refresh the adapter. isChange is true until the first response, success or
 * failure, arrives; that response switches to tab 0, which fires the tab listener and fetches type
 * "0" again.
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
import com.belratra.communityapp.activity.home.PropertyFeeConfirmActivity;
import com.belratra.communityapp.adapter.my.FeeMonthAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.BillModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PropertyFeeFragment extends BaseFragment {

    private View view;
    private FeeMonthAdapter feeMonthAdpter;
    private ListView handleOrderListView;
    private TabHost tabHost;
    private List<BillModel> repairOrderModellist = new ArrayList<BillModel>();
    private String[] tabTitles = new String[]{"全部", "已缴费", "待支付"};
    /**
     * True only until the first response. While true, error toasts are held back, and the response
     * handler moves to tab 0.
     */
    private boolean isChange = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_property_fee, null);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    private void initViews() {
        handleOrderListView = (ListView) view.findViewById(R.id.handle_order_listview);

        feeMonthAdpter = new FeeMonthAdapter(getActivity(), repairOrderModellist);
        handleOrderListView.setAdapter(feeMonthAdpter);

        handleOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Only bills whose pay state is "20" open the confirm screen. "20" is the type code
               // the 待支付 tab sends. The bill is wrapped in a one-item list and sent under the
               // "myBillList" key; ArrayList is Serializable, so the cast holds.
               if("20".equals(repairOrderModellist.get(position).getPayState())){
            	   List<BillModel> myBillList = new ArrayList<BillModel>();
            	   myBillList.add(repairOrderModellist.get(position));
            	   Bundle bundle = new Bundle();  
                   bundle.putSerializable("myBillList", (Serializable) myBillList);
            	   intent.putExtras(bundle);
                   intent.setClass(getActivity(),
                           PropertyFeeConfirmActivity.class);
                   startActivity(intent);
               }
            }
        });

        tabHost = (TabHost) view.findViewById(R.id.house_tabhost);
        tabHost.setup();
        for (int i = 0; i < tabTitles.length; i++) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab_house_mini, null);
            v.setBackgroundResource(R.drawable.bg_house_tab_selector);
            TextView tv = (TextView) v.findViewById(R.id.tabmini_tv);
            tv.setText(tabTitles[i]);
            tabHost.addTab(tabHost.newTabSpec(tabTitles[i])
                            .setIndicator(v)
                            .setContent(R.id.handle_order_listview)
            );
        }
        tabHost.getTabWidget().setStripEnabled(false);
        // Tab 1 is selected before the listener is attached, so this fires no request. The load at
        // the end of initViews asks for type "0" even though tab 1 is showing.
        tabHost.setCurrentTab(1);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                MyToast.cancel();
                // Tab index to type code: 0 sends "0", 1 sends "100", 2 sends "20".
                if (tabHost.getCurrentTab() == 0) {
    				getBillPropertyFeeInfo("0");
    			} else if (tabHost.getCurrentTab() == 1) {
    				getBillPropertyFeeInfo("100");
    			} else if (tabHost.getCurrentTab() == 2) {
    				getBillPropertyFeeInfo("20");
    			}
            }
        });
        getBillPropertyFeeInfo("0");
    }

    private void getBillPropertyFeeInfo(String type) {
    	BHloadingView.showLoadingMessage(getActivity(), "正在获取数据...", true, "");
    	String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		pitem.setAction("mypaylist");
		// LinkedHashMap keeps the parameters in insertion order: cid, uid, then type.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("cid", CommunityApplication.communityInfo.getCommunityID());
		map.put("uid", CommunityApplication.userData.getUserID());
		map.put("type", type);
		bh_Client.bhpost(getActivity(), url, map, pitem, new getBillInfo());
    }

    private class getBillInfo extends
    BH_ResultModelHttpResponseHandler {

			@Override
			public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
				BHloadingView.dismiss();
				// The list is emptied before parsing. On an error code or a bad parse, the adapter
				// is then updated with an empty list.
				repairOrderModellist.clear();
				// Slot 0 of MyToast.msg holds this fragment's last error text. It is reset on each
				// success callback.
				MyToast.msg[0] = "";
				if(mode == null){
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
	        	}else {
	        		if(Integer.parseInt(mode.getCode()) == 1){
	        			try {
	        				Type type = new TypeToken<List<BillModel>>(){}.getType();
	        				// The field is replaced rather than refilled. UpdateList below hands
	        				// the new list to the adapter, and the click listener reads the field,
	        				// so both see the same bills.
	        				repairOrderModellist = new Gson().fromJson(mode.getData(), type);
	        				// Empty data means no bills.
	        				if (repairOrderModellist == null) {
	        					repairOrderModellist = new ArrayList<BillModel>();
	        				}
	        			} catch (Exception e) {
							MyToast.msg[0] = "数据出错";
							// A toast is shown only after the first load and only while
							// MyToast.page is 0.
							if(MyToast.page  == 0 && !isChange){
								MyToast.showToast(getActivity(),"数据出错");
							}
						}
					}else {
						MyToast.msg[0] = mode.getMsg();
						if(MyToast.page  == 0 && !isChange){
							MyToast.showToast(getActivity(),mode.getMsg());
						}
					}
	        		
	    			feeMonthAdpter.UpdateList(repairOrderModellist);
	    			if(isChange){
	    				// isChange is set to false right after setCurrentTab. The fetch that
	    				// setCurrentTab triggers therefore sees false and can toast.
	    				tabHost.setCurrentTab(0);
	    				isChange = false;
	    			}
	        	}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Throwable error) {
				BHloadingView.dismiss();
				// Unlike the success path, a failure leaves the list and adapter as they were.
				MyToast.msg[0] = "数据出错";
				if(MyToast.page  == 0 && !isChange){
					MyToast.showToast(getActivity(),"数据出错");
				}
				// A failed first load still moves to tab 0, and that triggers another request for
				// type "0".
				if(isChange){
    				tabHost.setCurrentTab(0);
    				isChange = false;
    			}
			}
    }
    
}
