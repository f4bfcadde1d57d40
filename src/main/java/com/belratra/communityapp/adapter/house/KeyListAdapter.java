/*
 * Supplies rows for a list of keys: each row shows the community name, taken from the
 * application-wide CommunityApplication.communityInfo, together with the key's device name and
 * expiry time from a KeyModel. The constructor and UpdateData are the only places that assign
 * keyList, and both swap a null list for an empty one, so getCount and getItem never see null.
 * getView inflates item_keylist only when no recycled view is given, and caches its three
 * TextViews in a Holder stored as the view's tag.
 */
package com.belratra.communityapp.adapter.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

public class KeyListAdapter extends BaseAdapter {

	private Context context;
	private List<KeyModel> keyList;

	/**
	 * The caller's list is kept as the same object, not copied.
	 */
	public KeyListAdapter(Context context,List<KeyModel> keyList) {
		this.context=context;
		if (keyList!=null) {
			this.keyList=keyList;
		}else {
			this.keyList=new ArrayList<KeyModel>();
		}
	}

	/**
	 * Replaces the whole list and calls notifyDataSetChanged so the attached list redraws; null
	 * becomes an empty list, giving zero rows.
	 */
	public void UpdateData(List<KeyModel> data) {
		if (data!=null) {
			this.keyList=data;
		}else {
			this.keyList=new ArrayList<KeyModel>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		return keyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_keylist, null);
			holder.key_community_name=(TextView) convertView.findViewById(R.id.key_community_name);
			holder.key_door=(TextView) convertView.findViewById(R.id.key_door);
			holder.key_validity_period=(TextView) convertView.findViewById(R.id.key_validity_period);

			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// Every row shows the same community name, and communityInfo must already be set before
		// the list is drawn, or this line throws a NullPointerException.
		holder.key_community_name.setText(CommunityApplication.communityInfo.getCommunityName());
		holder.key_door.setText(keyList.get(position).getDeviceName());
		holder.key_validity_period.setText(keyList.get(position).getExpireTime());
		return convertView;
	}

	private class Holder {
		public TextView key_community_name;
		public TextView key_door;
		public TextView key_validity_period;


	}
}
