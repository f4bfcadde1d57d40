/*
 * Feeds the embedded charge list inside each parking row: one row per ParkingChargeModel with its
 * parking code and amount, then a single extra row that shows only the total text passed to the
 * constructor. All rows share one layout, so getView switches each recycled row between the charge
 * form and the total form.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.ParkingChargeModel;

import java.util.List;

public class ParkingChargeAdapter extends BaseAdapter {
	private Context context;
	private List<ParkingChargeModel> chargeList;
	private LayoutInflater inflater;
	private String total;
	public ParkingChargeAdapter(Context context,List<ParkingChargeModel> chargeList,String total){
		this.context = context;
		this.chargeList = chargeList;
		this.total = total;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// One row more than the charge count, for the total row; with two charges this is 3, where
		// positions 0 and 1 are charges and 2 is the total. A null list gives 0, so no total row
		// is shown either.
		return chargeList != null ? chargeList.size()+1:0;
	}

	@Override
	public Object getItem(int position) {
		return chargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_my_bill_listview_charge, null);
			holder.chargeNameTv = (TextView) convertView.findViewById(R.id.my_bill_charge_name_tv);
			holder.chargeFeeTv = (TextView) convertView.findViewById(R.id.my_bill_charge_fee_tv);
			holder.chargeImg = (ImageView) convertView.findViewById(R.id.my_bill_charge_img);
			holder.itemTotal = (TextView) convertView.findViewById(R.id.item_total);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// The position just past the last charge is the total row: the icon is hidden and both
		// charge texts are emptied.
		if(position==chargeList.size()){
			holder.chargeImg.setVisibility(View.GONE);
			holder.chargeNameTv.setText("");
			holder.chargeFeeTv.setText("");
			holder.itemTotal.setText(total);
		}else{
			// Charge rows undo what a recycled total row left behind by showing the icon again and
			// clearing the total text.
			holder.chargeImg.setVisibility(View.VISIBLE);
			holder.itemTotal.setText("");
			ParkingChargeModel chargeModel=chargeList.get(position);
			holder.chargeNameTv.setText(chargeModel.getParkingCode());
			holder.chargeFeeTv.setText("￥"+chargeModel.getParkingMoney());
		}
		return convertView;
	}
	private class Holder{
		public TextView chargeNameTv;
		public TextView chargeFeeTv;
		public ImageView chargeImg;
		public TextView itemTotal;
	}
}
