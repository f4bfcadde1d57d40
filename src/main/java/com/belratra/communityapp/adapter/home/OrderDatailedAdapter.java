/*
 * Shows one read-only row per bill with its pay month and total. It reuses the item_property_fee
 * layout of the selectable fee list, but hides the checkbox and the embedded charge list and shows
 * the month in a plain text view instead. A null list gives no rows.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.BillModel;

import java.util.List;

public class OrderDatailedAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BillModel> myBillList;
	
	public OrderDatailedAdapter(Context context, List<BillModel> myBillList) {
		this.context=context;
		this.myBillList=myBillList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myBillList!=null?myBillList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return myBillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_property_fee, null);
			holder=new Holder();
			holder.property_fee_month_cb=(CheckBox) convertView.findViewById(R.id.property_fee_month_cb);
			holder.property_fee_month_tv=(TextView) convertView.findViewById(R.id.property_fee_month_tv);
			holder.property_fee_item_sum_tv=(TextView) convertView.findViewById(R.id.property_fee_item_sum_tv);
			holder.property_fee_charge_item=(ListView) convertView.findViewById(R.id.property_fee_charge_item);
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
		}
		
		// These visibility settings are what turn the shared selectable layout into a display-only
		// row.
		holder.property_fee_month_cb.setVisibility(View.GONE); // 复选框
		holder.property_fee_month_tv.setVisibility(View.VISIBLE);
		holder.property_fee_month_tv.setText(myBillList.get(position).getPayMonth());
		// Example: a total of "120.50" is shown as ￥120.50元.
		holder.property_fee_item_sum_tv.setText("￥"+myBillList.get(position).getTotal()+"元");  // 小计(单笔账单金额)
		// No adapter is set on this list here; it stays hidden.
		holder.property_fee_charge_item.setVisibility(View.GONE);
		return convertView;
	}
	
	private class Holder{
		public CheckBox property_fee_month_cb;
		public TextView property_fee_month_tv; // 单笔账单月份
		public TextView property_fee_item_sum_tv;  // 小计(单笔账单金额)
		public ListView property_fee_charge_item;
	}
}
