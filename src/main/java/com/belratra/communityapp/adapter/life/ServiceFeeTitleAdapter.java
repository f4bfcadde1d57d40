/*
 * Builds a two-level fee list. Each row shows a title name followed by a colon, and a nested
 * EmbeddedListView filled by a new ServiceFeeDetailAdapter over that title's data list.
 * fee_list_txt is visible only when the title has no detail lines. UpDateList replaces the title
 * list, turning null into an empty list, and redraws.
 */
package com.belratra.communityapp.adapter.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.RepairFeeTitleModel;
import com.belratra.communityapp.views.EmbeddedListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ServiceFeeTitleAdapter extends BaseAdapter{
	
	private List<RepairFeeTitleModel> feeTitleList;
	private LayoutInflater inflater;
	/**
	 * Holds only the nested adapter of the row bound most recently; each getView call overwrites
	 * it.
	 */
	private ServiceFeeDetailAdapter adapter;
	private Context context;

	public ServiceFeeTitleAdapter(Context context,List<RepairFeeTitleModel> feeTitleList) {
		this.context = context;
		// May be null here; getCount then returns zero.
		this.feeTitleList = feeTitleList;
		inflater = LayoutInflater.from(context);
	}
	
	public void UpDateList(List<RepairFeeTitleModel> data) {
		if (data != null) {
			this.feeTitleList = data;
		}else {
			this.feeTitleList = new ArrayList<RepairFeeTitleModel>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return feeTitleList != null ? feeTitleList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return feeTitleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder cHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_repair_fee_title, null);
			cHolder = new Holder();
			cHolder.fee_title_txt = (TextView) convertView.findViewById(R.id.fee_title_txt);
			cHolder.fee_list_txt = (TextView) convertView.findViewById(R.id.fee_list_txt);
			cHolder.repair_fault_fee_detail_listView = (EmbeddedListView) convertView.findViewById(R.id.repair_fault_fee_detail_listView);
			convertView.setTag(cHolder);
		}
		else {
			cHolder = (Holder) convertView.getTag();
		}
		cHolder.fee_title_txt.setText(feeTitleList.get(position).getName()+":");
		// getData must not be null, since size is called on it here. An empty list makes
		// fee_list_txt visible. Otherwise INVISIBLE hides the text but keeps its space in the
		// layout.
		if (feeTitleList.get(position).getData().size() == 0) {
			cHolder.fee_list_txt.setVisibility(View.VISIBLE);
		}
		else {
			cHolder.fee_list_txt.setVisibility(View.INVISIBLE);
		}
		// A fresh detail adapter is made on every bind, recycled rows included, so the nested list
		// always shows this position's details and not those of the row the view last held.
		adapter = new ServiceFeeDetailAdapter(context, feeTitleList.get(position).getData());
		cHolder.repair_fault_fee_detail_listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return convertView;
	}
	private class Holder {
		TextView fee_title_txt;
		TextView fee_list_txt;
		EmbeddedListView repair_fault_fee_detail_listView;
	}
}
