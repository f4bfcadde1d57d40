/*
 * Lists repair orders, one row per RepairOrderModel, showing a bracketed type label, the
 * description, the apply time, the contact name and a coloured processing state. A click listener
 * supplied through setCallImg is attached to each row's phone icon. The icon is tagged with its
 * row position so the listener can tell which order was tapped. The listener is read at bind time,
 * so it must be set before rows are drawn or refreshed for them to receive it.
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
import com.belratra.communityapp.model.RepairOrderModel;

import java.util.ArrayList;
import java.util.List;

public class RepairOrderAdapter extends BaseAdapter{
	private Context context;
	private List<RepairOrderModel> date;
	/**
	 * Shared click handler for every row's call icon; while it is null, the icons get no handler
	 * from this adapter.
	 */
	private View.OnClickListener callImg;
	public View.OnClickListener getCallImg() {
		return callImg;
	}
	public void setCallImg(View.OnClickListener callImg) {
		this.callImg = callImg;
	}
	private LayoutInflater inflater;
	public RepairOrderAdapter(Context context,List<RepairOrderModel> date){
		this.context = context;
		// A null list is replaced by an empty one, so getItem and getView never work on a null
		// reference.
		if(date != null)
			this.date = date;
		else
			this.date = new ArrayList<RepairOrderModel>();
		inflater=LayoutInflater.from(context);
	}
	public void UpDateList(List<RepairOrderModel> date){
		if(date != null)
			this.date = date;
		else
			this.date = new ArrayList<RepairOrderModel>();
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return date != null ? date.size():0;
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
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
			convertView=inflater.inflate(R.layout.repairs_order_listview_item, null);
			holder.repairOrderTypeTv = (TextView) convertView.findViewById(R.id.repair_order_type_tv);
			holder.repariOrderContentTv = (TextView) convertView.findViewById(R.id.repair_order_content_tv);
			holder.repairOrderDateTv = (TextView) convertView.findViewById(R.id.repair_order_date_tv);
			holder.repairNameTv = (TextView) convertView.findViewById(R.id.repairs_username_tv);
			holder.repairStateTv = (TextView) convertView.findViewById(R.id.repair_order_state_tv);
			holder.repairOrderImg = (ImageView) convertView.findViewById(R.id.repairs_call_phone_img);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		RepairOrderModel repairsModel=date.get(position);
		// Builds the type label from the style and category names; style A and category B give 【A
		// — B】.
		String str = "【"+repairsModel.getRepairStyleName()+" — "+repairsModel.getCategoryName()+"】";
		holder.repairOrderTypeTv.setText(str);
		holder.repariOrderContentTv.setText(repairsModel.getRepairDesc());
		holder.repairOrderDateTv.setText("报修时间:"+repairsModel.getApplyTime());
		holder.repairNameTv.setText(repairsModel.getLinkMan());
		String StateName = repairsModel.getProcessStateName();
		holder.repairStateTv.setText(StateName);
		// Only the exact processed-state name turns the label green; every other state, including
		// null, is red. Both branches run so that recycled rows never keep the old colour.
		if("已处理".equals(StateName)){
			holder.repairStateTv.setTextColor(context.getResources().getColor(R.color.green_text_color));
		}else{
			holder.repairStateTv.setTextColor(context.getResources().getColor(R.color.red_text_color));
		}
		ImageView callPhoneImg = (ImageView) convertView.findViewById(R.id.repairs_call_phone_img);
		// The position is stored as an Integer tag, which the listener reads back with getTag to
		// index into the list.
		callPhoneImg.setTag(position);
		// When no listener is set, a recycled icon keeps whatever listener it had before.
		if(callImg != null)
			callPhoneImg.setOnClickListener(callImg);
		
		return convertView;
	}
	private class Holder{
		public TextView repairOrderTypeTv;
		public TextView repariOrderContentTv;
		public TextView repairOrderDateTv;
		public TextView repairNameTv;
		public TextView repairStateTv;
		public ImageView repairOrderImg;
	}
}
