/*
 * Lists a bill's charges followed by one extra subtotal row. getCount adds one to the list size,
 * and getView treats the position equal to the list size as the subtotal row. That row shows the
 * total string passed in and hides the image; other rows show the fee name and the amount prefixed
 * with ￥. Rows are recycled through a Holder, so each branch resets the fields the other branch
 * sets.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.ChargeModel;

import java.util.List;

public class BillChargeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChargeModel>  myBillChargeList;
	private String total;
	
	public BillChargeAdapter(Context context,List<ChargeModel> myBillChargeList,String total) {
		this.context=context;
		this.myBillChargeList=myBillChargeList;
		this.total=total;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Example: 3 charges give 4 rows, positions 0 to 2 for charges and 3 for the subtotal; a
		// null list gives no rows at all.
		return myBillChargeList!=null?myBillChargeList.size()+1:0;
	}

	@Override
	public Object getItem(int position) {
		return myBillChargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_my_bill_listview_charge, null);
			holder.chargeNameTv=(TextView) convertView.findViewById(R.id.my_bill_charge_name_tv);
			holder.chargeFeeTv=(TextView) convertView.findViewById(R.id.my_bill_charge_fee_tv);
			holder.chargeImg=(ImageView) convertView.findViewById(R.id.my_bill_charge_img);
			holder.itemTotal=(TextView) convertView.findViewById(R.id.item_total);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Only the appended last row has a position equal to the list size.
		if (position==myBillChargeList.size())//小计
		{
			holder.chargeImg.setVisibility(View.GONE);
			// Clears the charge left over from a recycled charge row.
			holder.chargeNameTv.setText("");
			holder.chargeFeeTv.setText("");
			holder.itemTotal.setText(total);
		}else{
			holder.chargeImg.setVisibility(View.VISIBLE);
			// Clears a subtotal left over when a recycled subtotal row comes back as a charge row.
			holder.itemTotal.setText("");
			ChargeModel chargeModel=myBillChargeList.get(position);
			holder.chargeNameTv.setText(chargeModel.getFeeName());
			holder.chargeFeeTv.setText("￥"+chargeModel.getFeeMoney());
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
