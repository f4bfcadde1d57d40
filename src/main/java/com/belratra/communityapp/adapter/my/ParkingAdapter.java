/*
 * Shows a list of parking-fee periods, one row per ParkingModel, each with its pay month, a
 * coloured pay-state label and an embedded list of that period's charges. getView reuses row views
 * through a Holder kept in the view's tag. On every bind it builds a fresh ParkingChargeAdapter
 * from the model's charge list and a total line, so the inner list always matches the outer row's
 * model.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.ParkingChargeModel;
import com.belratra.communityapp.model.ParkingModel;
import com.belratra.communityapp.views.EmbeddedListView;

import java.util.List;

public class ParkingAdapter extends BaseAdapter{
	private Context context;
	private List<ParkingModel> parkingList;
	private LayoutInflater inflater;
	public ParkingAdapter(Context context,List<ParkingModel> parkingList){
		this.context = context;
		this.parkingList = parkingList;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * Swaps in the new list reference and notifies the view so every row is rebound; a null list
	 * shows no rows, because getCount then returns 0.
	 */
	public void UpdateList(List<ParkingModel> parkingList){
		this.parkingList = parkingList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return parkingList != null ? parkingList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return parkingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A new row view is inflated and its child views looked up only once; recycled views reuse
		// the Holder stored in their tag.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_my_property_fee, null);
			holder.propertyFeeMonthTv=(TextView) convertView.findViewById(R.id.property_fee_month_tv);
			holder.propertyFeeStateTv=(TextView) convertView.findViewById(R.id.property_fee_item_state_tv);
			holder.chargeListview = (EmbeddedListView) convertView.findViewById(R.id.property_fee_charge_item);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		ParkingModel model=parkingList.get(position);
		holder.propertyFeeMonthTv.setText(model.getPayMonth());
		// Only the exact pay state string "100" gets the green colour; any other value, including
		// null, gets red. Both branches set the colour because a recycled row still carries the
		// previous one.
		if("100".equals(model.getPayState())){
			holder.propertyFeeStateTv.setTextColor(context.getResources().getColor(R.color.green_text_color));
		}
		else{
			holder.propertyFeeStateTv.setTextColor(context.getResources().getColor(R.color.red_text_color));
		}
		holder.propertyFeeStateTv.setText(model.getPayStateName());
		List<ParkingChargeModel> chargeList = model.getData();
		// The inner adapter shows this string on its final row: the label followed by the model's
		// total.
		ParkingChargeAdapter feeAdpter = new ParkingChargeAdapter(context, chargeList, "合计：￥"+model.getTotal());
		holder.chargeListview.setAdapter(feeAdpter);
		return convertView;
	}
	private class Holder{
		public TextView propertyFeeMonthTv;
		public TextView propertyFeeStateTv;
		public EmbeddedListView chargeListview;
	}

}
