/*
 * Lists messages with title, publish time and content. The Holder is stored under the tag key
 * R.id.tag_1 and the bound MyMsgModel under R.id.tag_2, so code holding a row view can read that
 * row's message from its tag. UpDateList turns null into an empty list; a null list from the
 * constructor gives zero rows.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.MyMsgModel;

import java.util.ArrayList;
import java.util.List;

public class MyMsgAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyMsgModel> date;
	
	public MyMsgAdapter(Context context,List<MyMsgModel> date) {
		this.context = context;
		this.date = date;
	}
	
	public void UpDateList(List<MyMsgModel> date) {
		if (date != null) {
			this.date = date;
		}else {
			this.date = new ArrayList<MyMsgModel>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return date != null ? date.size() : 0;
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
		Holder cHolder = null;
		if (convertView == null) {
			cHolder = new Holder();
			// The inflater is fetched from the context on each inflation instead of being kept in
			// a field.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_msg_listview_item, null);
			cHolder.myMsgTypeTv = (TextView) convertView.findViewById(R.id.my_msg_type_tv);
			cHolder.myMsgDateTv = (TextView) convertView.findViewById(R.id.my_msg_date_tv);
			cHolder.myMsgContentTv = (TextView) convertView.findViewById(R.id.my_msg_content_tv);
			// With keyed tags, the holder and the message model are kept in separate slots on one
			// view, under two different ids.
			convertView.setTag(R.id.tag_1,cHolder);
		}else {
			cHolder = (Holder) convertView.getTag(R.id.tag_1);
		}
		cHolder.myMsgTypeTv.setText(date.get(position).getMsgTitle());
		cHolder.myMsgDateTv.setText(date.get(position).getPublishTime());
		cHolder.myMsgContentTv.setText(date.get(position).getMsgContent());

		// This is set on every bind, not only when the view is inflated, so a recycled view's
		// tag_2 always points at the message it now shows.
		convertView.setTag(R.id.tag_2, date.get(position));
		return convertView;
	}
	
	private class Holder {
		public TextView myMsgTypeTv;
		public TextView myMsgDateTv;
		public TextView myMsgContentTv;
	}
}
