/*
 * Shows the list of handled repair orders. onCreateView inflates the layout into a private view
 * field, onActivityCreated sets up the row click, and each onResume calls getData. getData shows a
 * loading dialog and sends a GET with action okrepairlist and the community and owner ids.
 * ResultHandler closes the dialog, turns the reply's data field into RepairOrderModel items,
 * stores them in repairOrderModellist and installs a new adapter. The click listener reads the
 * same list to open RepairOrderDetailActivity for the tapped order.
 */
package com.belratra.communityapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.my.RepairOrderDetailActivity;
import com.belratra.communityapp.adapter.my.RepairOrderAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.RepairOrderModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * 已处理工单
 * 
 */
public class HandleOrderFragment extends BaseFragment {
	/**
	 * Hides BaseFragment.view; initViews and the list lookups use this field.
	 */
	private View view;
	private ListView handleOrderListView;
	private List<RepairOrderModel> repairOrderModellist;
	private RepairOrderAdapter repairOrderAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		view = inflater.inflate(R.layout.fragment_handle_order, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view is already set when initViews looks up the list.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		handleOrderListView = (ListView) view
				.findViewById(R.id.handle_order_listview);
		handleOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// position indexes the list last stored by ResultHandler, which is the list the
				// current adapter shows.
				RepairOrderModel repairOrderModel = repairOrderModellist.get(position);
				Intent intent = new Intent(getActivity(),
						RepairOrderDetailActivity.class);
				intent.putExtra("rid", repairOrderModel.getRepairID());
				// The detail screen gets the repair id plus flag set to true.
				intent.putExtra("flag", true);
				startActivity(intent);
			}
		});

	}
	/**
	 * 获取维修工单
	 */
	private void getData() {
		BHloadingView.showLoadingMessage(getActivity(),"数据加载中...",true, "");
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		// Reads static communityInfo and userData, so both must be filled (userData is set on
		// login) before this runs.
		bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
		bundle.putString("oid", CommunityApplication.userData.getOwnerID());
		pitem.setJsonEntity(bundle);
		pitem.setAction("okrepairlist");
		bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());
	}
	
	@Override
	public void onResume() {
		// Loads again on every resume, so coming back from the detail screen fetches a fresh list.
		getData();
		super.onResume();
	}

	private class ResultHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
								String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// The user has left the screen meanwhile.
			if (getActivity() == null) {
				return;
			}
			if (null == mode) {
				Toast.makeText(getActivity(), "网络异常，请检查网络",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only code 1 counts as success; the code string is parsed to an int before the
				// try below.
				int code = Integer.parseInt(mode.getCode());
				if (code == 1) {
					try {
						Gson gson = new Gson();
						String jsonStr = mode.getData();
						// The TypeToken keeps the generic element type so Gson builds
						// RepairOrderModel objects for the list.
						Type dataType = new TypeToken<List<RepairOrderModel>>() {
						}.getType();
						repairOrderModellist = gson.fromJson(jsonStr, dataType);
						repairOrderAdapter = new RepairOrderAdapter(
								getActivity(), repairOrderModellist);
						handleOrderListView.setAdapter(repairOrderAdapter);

					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						// A parse error is only logged and written to MyToast.msg[1]; no toast is
						// shown here and the previous list stays.
						MyToast.msg[1] = "数据出错";
					}
				} else {
					// A non-1 code stores the server's msg in the same slot, also without changing
					// the list.
					MyToast.msg[1] = mode.getMsg();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable throwable2) {
			BHloadingView.dismiss();
			// A failed request closes the dialog and only records the error text; the list is left
			// as it was.
			MyToast.msg[1] = "数据出错";
		}
	}

}
