/*
 * Shows phone categories, each row holding a category name and an embedded list of that category's
 * numbers. Every bind builds a new CommonUsePhoneAdapter for the row and attaches a click listener
 * that starts an ACTION_CALL intent with a tel: URI for the tapped number. UpDateList swaps in a
 * new list and refreshes the rows.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.PhoneCategoryModel;
import com.belratra.communityapp.views.EmbeddedListView;

import java.util.List;

public class CategoryPhoneAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds only the adapter made by the latest getView call; each row's embedded list keeps its
	 * own.
	 */
	private CommonUsePhoneAdapter phonesAdapter;
	private List<PhoneCategoryModel> phoneCategory;
	private LayoutInflater inflater;

	public CategoryPhoneAdapter(Context context,
			List<PhoneCategoryModel> categoryPhoneList) {
		this.context = context;
		this.phoneCategory = categoryPhoneList;
		inflater = LayoutInflater.from(context);
	}
	
	public void UpDateList(List<PhoneCategoryModel> categoryPhoneList){
		// A null list is ignored and the current categories stay shown.
		if (categoryPhoneList != null) {
			this.phoneCategory = categoryPhoneList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return phoneCategory != null ? phoneCategory.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return phoneCategory.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.phone_category_listview_item, null);
			holder.commonUsePhoneCategoryTv = (TextView) convertView
					.findViewById(R.id.common_use_phone_category_tv);
			holder.commonUsePhoneList = (EmbeddedListView) convertView
					.findViewById(R.id.common_use_phone_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so the click listener captures the category bound in this call; rebinding a
		// recycled row replaces both the adapter and the listener, so taps use the category now
		// shown.
		final PhoneCategoryModel model = phoneCategory.get(position);
		holder.commonUsePhoneCategoryTv.setText(model.getPhoneTypeName());
		phonesAdapter = new CommonUsePhoneAdapter(context,
				model.getPhoneData());
		holder.commonUsePhoneList.setAdapter(phonesAdapter);
		// 点击号码直接拨打
		holder.commonUsePhoneList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The inner position indexes the same phone data the embedded adapter was
						// built from, so tapping the third number dials
						// getPhoneData().get(2).getTel(). ACTION_CALL places the call without a
						// dialer step and needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + model.getPhoneData().get(position).getTel()));
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	private class Holder {
		public TextView commonUsePhoneCategoryTv;
		public EmbeddedListView commonUsePhoneList;
	}

}
