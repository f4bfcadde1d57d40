/*
 * Lists fee detail lines, each with a name and an amount; ServiceFeeTitleAdapter builds one of
 * these for each title row. Amounts below 0.01 leave the amount text blank. Otherwise the original
 * amount string is shown after a yuan sign. UpDateList replaces the list, turning null into an
 * empty list, and redraws.
 */
package com.belratra.communityapp.adapter.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.FeeDetailModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ServiceFeeDetailAdapter extends BaseAdapter{
	
	private Context context;
	private List<FeeDetailModel> feeDetailList;
	private LayoutInflater inflater;

	/**
	 * The list is kept as given, possibly null; getCount treats null as zero rows.
	 */
	public ServiceFeeDetailAdapter(Context context,List<FeeDetailModel> feeDetailList) {
		this.context = context;
		this.feeDetailList = feeDetailList;
		inflater = LayoutInflater.from(context);
	}
	
	public void UpDateList(List<FeeDetailModel> data) {
		if (data != null) {
			this.feeDetailList = data;
		}else {
			this.feeDetailList = new ArrayList<FeeDetailModel>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null only happens through the constructor, since UpDateList never stores null.
		return feeDetailList != null ? feeDetailList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return feeDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder cHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_repair_fee_detail, null);
			cHolder = new Holder();
			cHolder.fault_fee_detail_txt = (TextView) convertView.findViewById(R.id.fault_fee_detail_txt);
			cHolder.fee_detail_txt = (TextView) convertView.findViewById(R.id.fee_detail_txt);
			convertView.setTag(cHolder);
		}
		else {
			cHolder = (Holder) convertView.getTag();
		}
		cHolder.fault_fee_detail_txt.setText(feeDetailList.get(position).getDetailName());
		// The amount string is parsed on every bind; a null string or a non-numeric one makes
		// parseFloat throw. For example, "0.00" gives a blank amount, while "12.5" shows as ￥12.5,
		// with the unparsed string used for display.
		if (Float.parseFloat(feeDetailList.get(position).getFeeMoney()) < 0.01 ) {
			cHolder.fee_detail_txt.setText("");
		}
		else {
			cHolder.fee_detail_txt.setText("￥"+feeDetailList.get(position).getFeeMoney());
		}

		return convertView;
	}
	private class Holder {
		TextView fault_fee_detail_txt;
		TextView fee_detail_txt;
	}
}
