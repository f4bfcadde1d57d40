/*
 * Lists the current user's pending repair orders and opens a detail screen for the tapped one.
 * initViews, run from onActivityCreated, binds an empty list to the adapter. Every onResume then
 * requests the list again, and ResultHandler replaces the list field and passes it to the adapter.
 * The click listener reads that same field, so the row it resolves matches what the adapter was
 * last given.
 */
package com.belratra.communityapp.fragment;

import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NotHandleOrderFragment extends BaseFragment {
	private ListView handleOrderListView;

	private RepairOrderAdapter repairOrderAdapter;
	private List<RepairOrderModel> repairOrderModellist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_not_handle_order, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		handleOrderListView = (ListView) view.findViewById(R.id.handle_order_listview);
		repairOrderModellist = new ArrayList<RepairOrderModel>();
		repairOrderAdapter = new RepairOrderAdapter(getActivity(), repairOrderModellist);
		handleOrderListView.setAdapter(repairOrderAdapter);
		
		handleOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(getActivity(), RepairOrderDetailActivity.class);
				// Passes the tapped order's repair ID under "rid". The position indexes
				// repairOrderModellist, which must be the list the adapter last received.
				intent.putExtra("rid", repairOrderModellist.get(position).getRepairID());
				startActivity(intent);
			}
		});
	}

	private void getData() {
		BHloadingView.showLoadingMessage(getActivity(), "数据加载中...", true, "");
		
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		// Community and owner IDs come from static application data, so both must be non-null
		// before this fragment resumes.
		bundle.putString("cid", CommunityApplication.communityInfo.getCommunityID());
		bundle.putString("oid", CommunityApplication.userData.getOwnerID());
		pitem.setJsonEntity(bundle);
		pitem.setAction("undorepairlist");
		bh_Client.bhGet(getActivity(), url, pitem, new ResultHandler());
	}
	
	private class ResultHandler extends BH_ResultModelHttpResponseHandler{

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
					// The response code must be numeric text, because parseInt runs outside the
					// try. Code 1 replaces the list with the parsed data. A parse error leaves the
					// previous rows in place and reports an error.
					if(Integer.parseInt(mode.getCode())==1){
						try {
							Type dataType=new TypeToken<List<RepairOrderModel>>(){}.getType();
							repairOrderModellist = new Gson().fromJson(mode.getData(), dataType);
							repairOrderAdapter.UpDateList(repairOrderModellist);
						} catch (Exception e) {
							MyToast.msg[0] = "数据出错";
							if (MyToast.page == 0) {
								MyToast.showToast(getActivity(), "数据出错");
							}
						}
				} else {
					// Code 2 empties the list before the message is shown. Any other code keeps
					// the previous rows.
					if(Integer.parseInt(mode.getCode())==2){
						repairOrderModellist.clear();
						repairOrderAdapter.UpDateList(repairOrderModellist);
					}
					// Slot 0 of MyToast.msg holds this fragment's last message, which is shown at
					// once only when MyToast.page is 0.
					MyToast.msg[0] = mode.getMsg();
					if (MyToast.page == 0) {
						MyToast.showToast(getActivity(), mode.getMsg());
					}
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				Throwable throwable2) {
			BHloadingView.dismiss();
			MyToast.msg[0] = "数据出错";
			if (MyToast.page == 0) {
				MyToast.showToast(getActivity(), "数据出错");
			}
		}
	}

	@Override
	public void onResume() {
		// The list is requested on every resume, so returning from the detail screen reloads it.
		getData();
		super.onResume();
	}
}
