/*
 * Shows complaints, one per row, with category name, complaint time and contents. The list is
 * fixed at construction, and the class has no method to replace it. getView inflates
 * my_complaint_listview_item only for new views and keeps its TextViews in a Holder tag for reuse.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.ComplaintModel;

import java.util.List;

public class MyComplaintAdapter extends BaseAdapter {
	
	private Context context;
	private List<ComplaintModel> myComplaintList;
	/**
	 * Made once in the constructor and reused for every inflation.
	 */
	private LayoutInflater inflater;; 
	
	/**
	 * Null gives zero rows.
	 */
	public MyComplaintAdapter(Context context, List<ComplaintModel> complaintList) {
		this.context = context;
		// The caller's list is kept as the same object; changes the caller makes to it show up
		// only after notifyDataSetChanged is called on this adapter.
		this.myComplaintList = complaintList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myComplaintList != null ? myComplaintList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the same element that getView binds at that position.
		return myComplaintList.get(position);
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
            convertView = inflater.inflate(R.layout.my_complaint_listview_item, null);
            holder.myComplaintTypeTv = (TextView) convertView.findViewById(R.id.my_complaint_type_tv);
            holder.myComplaintDateTv = (TextView) convertView.findViewById(R.id.my_complaint_date_tv);
            holder.myComplaintContentTv = (TextView) convertView.findViewById(R.id.my_complaint_content_tv);
            convertView.setTag(holder);
        }
        else {
        	holder = (Holder) convertView.getTag();
        }
        
        // Every field is set on each bind, so nothing from a recycled row remains visible.
        ComplaintModel complaintModel = myComplaintList.get(position);
        holder.myComplaintTypeTv.setText(complaintModel.getCategoryName());
        holder.myComplaintDateTv.setText(complaintModel.getComplaintTime());
        holder.myComplaintContentTv.setText(complaintModel.getContents());
        
		return convertView;
	}
	
	private class Holder {
		public TextView myComplaintTypeTv;
		public TextView myComplaintDateTv;
		public TextView myComplaintContentTv;
	}

}
