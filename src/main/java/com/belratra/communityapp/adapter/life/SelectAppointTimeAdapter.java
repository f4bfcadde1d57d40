/*
 * Shows an array of date or time strings, one per row, and colors the row at index differently
 * from the rest. The three-argument constructor gives a plain mode where strings are shown as they
 * are. The four-argument constructor turns on date mode, where the first two rows get a today or
 * tomorrow label and row 0 can be hidden. update swaps the array and the highlighted position but
 * keeps the mode.
 */
package com.belratra.communityapp.adapter.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belratra.communityapp.activity.R;

public class SelectAppointTimeAdapter extends BaseAdapter {

	private String[] list;
	private LayoutInflater inflater;
	private boolean isDate;
	private int timeLength;
	private Context context;
	/**
	 * Position drawn in the selected color; a value outside the row range highlights no row.
	 */
	private int index;

	public SelectAppointTimeAdapter(Context context, String[] list, int index) {
		this.context = context;
		this.list = list;
		this.index = index;
		isDate = false;
		inflater = LayoutInflater.from(context);
	}
    
	/**
	 * This constructor turns on date mode. timeLength, the number of time slots left today, decides
	 * whether the first date row is shown.
	 */
	public SelectAppointTimeAdapter(Context context, String[] list, int index,
			int timeLength) {
		this.context = context;
		this.list = list;
		this.timeLength = timeLength;
		this.index = index;
		isDate = true;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * isDate and timeLength stay as the constructor set them; only the strings and the highlighted
	 * position change.
	 */
	public void update(String[] list, int index) {
		this.list = list;
		this.index = index;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null array gives zero rows.
		return list != null ? list.length : 0;
	}

	public Object getItem(int position) {
		return list[position];
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder cHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datetime_select, null);
			cHolder = new Holder();
			cHolder.date_txt1 = (TextView) convertView
					.findViewById(R.id.date_txt1);
			convertView.setTag(cHolder);
		} else {
			cHolder = (Holder) convertView.getTag();
		}
		if (isDate) {
			if (position == 0) {
				// For the first two rows only the text from character 10 onward follows the label,
				// so these strings must be at least 10 characters long or substring throws; a
				// 16-character string keeps its last 6 characters, and a 10-character one leaves
				// just the label.
				cHolder.date_txt1.setText("今天　"
						+ list[position].substring(10, list[position].length()));
			} else if (position == 1) {
				cHolder.date_txt1.setText("明天　"
						+ list[position].substring(10, list[position].length()));
			} else {
				cHolder.date_txt1.setText(list[position]);
			}
			// When no time slots are left today, row 0 is hidden; the else branch makes the view
			// visible again because a recycled view may have been hidden earlier.
			if (position == 0 && timeLength == 0) {
				cHolder.date_txt1.setVisibility(View.GONE);
			} else {
				cHolder.date_txt1.setVisibility(View.VISIBLE);
			}
		} else {
			cHolder.date_txt1.setText(list[position]);
		}
		// The color is set on both branches so a recycled view does not keep a stale highlight.
		if (index == position) {
			cHolder.date_txt1.setTextColor(context.getResources().getColor(R.color.dominant_hue_unselected_color));
		} else {
			cHolder.date_txt1.setTextColor(context.getResources().getColor(R.color.gray_hint_color));
		}
		return convertView;
	}

	private class Holder {
		TextView date_txt1;
	}
}
