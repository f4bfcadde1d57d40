/*
 * Inflates one item_common_use_phone row per entry and writes the entry's name and number into its
 * two TextViews.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.CommonUsePhoneModel;

import java.util.List;

/**
 * The numbers of one phone category: name and number per row. A null list shows no rows.
 */
public class CommonUsePhoneAdapter extends BaseAdapter {

	private Context context;
	private List<CommonUsePhoneModel> phoneList;

	public CommonUsePhoneAdapter(Context context, List<CommonUsePhoneModel> phoneList) {
		this.context = context;
		this.phoneList = phoneList;
	}

	@Override
	public int getCount() {
		return phoneList != null ? phoneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The list only asks for positions below getCount, so a null list is never indexed here.
		return phoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the row root's layout_ attributes are dropped, and the list gives
			// the row default params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_use_phone, null);
		}
		// Both texts are set on every bind, so a recycled row shows only the current entry.
		CommonUsePhoneModel model = phoneList.get(position);
		((TextView) convertView.findViewById(R.id.phone_name_tv)).setText(model.getPhoneName());
		((TextView) convertView.findViewById(R.id.phone_number_tv)).setText(model.getTel());
		return convertView;
	}
}
