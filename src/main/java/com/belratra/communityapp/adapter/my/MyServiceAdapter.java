/*
 * Lists service requests, reusing the complaint row layout my_complaint_listview_item. Each row
 * gets a fixed service icon, the category name, the apply time, the case description and the
 * process state name in 【】 brackets. The list is fixed at construction, a null list gives zero
 * rows, and views are reused through a Holder tag.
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
import com.belratra.communityapp.model.ServiceModel;

import java.util.List;

public class MyServiceAdapter extends BaseAdapter{
	
	private Context context;
	private List<ServiceModel> data;
	
	public MyServiceAdapter(Context context, List<ServiceModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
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
		Holder cHolder = null;
		if (convertView == null) {
			cHolder = new Holder();
			// The complaint layout must also contain my_complaint_item_img and
			// my_complaint_item_state_tv, besides the three views MyComplaintAdapter uses, or the
			// binding below throws.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_complaint_listview_item, null);
			cHolder.myComplaintItemImg = (ImageView) convertView.findViewById(R.id.my_complaint_item_img);
			cHolder.myComplaintTypeTv = (TextView) convertView.findViewById(R.id.my_complaint_type_tv);
			cHolder.myComplaintDateTv = (TextView) convertView.findViewById(R.id.my_complaint_date_tv);
			cHolder.myComplaintContentTv = (TextView) convertView.findViewById(R.id.my_complaint_content_tv);
			cHolder.myComplaintItemStateTv = (TextView) convertView.findViewById(R.id.my_complaint_item_state_tv);
			convertView.setTag(cHolder);
		}else {
			cHolder = (Holder) convertView.getTag();
		}
		// The icon is set on every bind, so it replaces whatever image the layout declares.
		cHolder.myComplaintItemImg.setImageResource(R.drawable.ico_my_service_item);
		cHolder.myComplaintTypeTv.setText(data.get(position).getCategoryName());
		cHolder.myComplaintDateTv.setText(data.get(position).getApplyTime());
		cHolder.myComplaintContentTv.setText(data.get(position).getCaseDesc());
		// A state name X shows as 【X】, and a null name shows as 【null】 through string
		// concatenation.
		cHolder.myComplaintItemStateTv.setText("【"+data.get(position).getProcessStateName()+"】");
		return convertView;
	}
	
	private class Holder {
		public ImageView myComplaintItemImg;
		public TextView myComplaintTypeTv;
		public TextView myComplaintDateTv;
		public TextView myComplaintContentTv;
		public TextView myComplaintItemStateTv;
	}

}
