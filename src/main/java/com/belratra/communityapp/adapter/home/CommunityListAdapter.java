/*
 * Shows each CommunityInfoModel's name in a single-TextView row; UpDateList swaps the list and
 * redraws.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.CommunityInfoModel;

import java.util.List;

/**
 * One row per community, showing its name.
 */
public class CommunityListAdapter extends BaseAdapter {

	private Context context;
	private List<CommunityInfoModel> data;

	/**
	 * The list given here must be non-null, since getCount reads its size without a check.
	 */
	public CommunityListAdapter(Context context, List<CommunityInfoModel> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * A null list is ignored and the current data kept.
	 */
	public void UpDateList(List<CommunityInfoModel> data) {
		if (data != null) {
			this.data = data;
			// A redraw runs only after a new list has been stored.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item_community_list root must be a TextView, because the row view itself is cast and
		// written to.
		TextView name = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_community_list, parent, false));
		name.setText(data.get(position).getCommunityName());
		return name;
	}
}
