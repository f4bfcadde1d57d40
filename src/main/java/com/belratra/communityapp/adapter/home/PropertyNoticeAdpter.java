/*
 * Lists notices using a layout resource chosen by the caller, which must contain the four ids
 * looked up in getView. Title and publish time are shown as plain text, while the notice content
 * is parsed as HTML. Each row view carries its Holder under tag_1 and its current NoticeModel
 * under tag_2, so code holding the row view can read the notice it shows.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.NoticeModel;

import java.util.List;

public class PropertyNoticeAdpter extends BaseAdapter {

	private Context context;
	private List<NoticeModel> data;
	/**
	 * Layout id inflated for every new row; it must contain the notice title, content, date and
	 * image ids, or findViewById returns null and setText throws.
	 */
	private int resource;

	public PropertyNoticeAdpter(Context context, int resource,
			List<NoticeModel> data) {
		this.context = context;
		this.data = data;
		this.resource = resource;
	}
	
	public void UpDateList(List<NoticeModel> data){
		// A null list is ignored and the current notices stay shown.
		if (data != null) {
			this.data = data;
			this.notifyDataSetChanged();
		}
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
			holder = new Holder();
			holder.noticesTitleTv = (TextView) convertView
					.findViewById(R.id.notice_title_tv);
			holder.noticesContentTv = (TextView) convertView
					.findViewById(R.id.notice_content_tv);
			holder.noticesDateTv = (TextView) convertView
					.findViewById(R.id.notice_date_tv);
			holder.noticesPlotImg = (ImageView) convertView
					.findViewById(R.id.notice_plot_img);
			// Keyed tags let one view carry both the holder and the model; Android requires the
			// key to be a resource id.
			convertView.setTag(R.id.tag_1, holder);
		} else {
			holder = (Holder) convertView.getTag(R.id.tag_1);
		}
		NoticeModel noticesModel = data.get(position);
		holder.noticesTitleTv.setText(noticesModel.getTitle());
		// HTML markup in the content becomes styled text rather than being shown literally.
		CharSequence cs = Html.fromHtml(noticesModel.getNoticeContent());
		holder.noticesContentTv.setText(cs);
		holder.noticesDateTv.setText(noticesModel.getPublishTime());
		// Reset on every bind so a recycled row points at the notice it now shows.
		convertView.setTag(R.id.tag_2, noticesModel);
		return convertView;
	}

	private class Holder {
		public TextView noticesTitleTv;
		public TextView noticesContentTv;
		public TextView noticesDateTv;
		public ImageView noticesPlotImg;
	}

}
