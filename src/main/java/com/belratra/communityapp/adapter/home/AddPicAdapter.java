/*
 * Maps the first positions to the PicModel bitmaps and the next one to the add icon, reading the
 * caller's list.
 */
package com.belratra.communityapp.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.PicModel;

import java.util.List;

/**
 * The picked pictures, followed by an add tile while there are fewer than three.
 */
public class AddPicAdapter extends BaseAdapter {

	private Context context;
	private List<PicModel> picList;

	public AddPicAdapter(Context context, List<PicModel> picList) {
		this.context = context;
		this.picList = picList;
	}

	/**
	 * Keeps the given list itself, not a copy, and asks the grid to redraw.
	 */
	public void updateList(List<PicModel> picList) {
		this.picList = picList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// E.g. 2 pictures give 3 cells, the third being the add tile; 3 or more pictures give
		// exactly 3 cells.
		return picList.size() < 3 ? picList.size() + 1 : 3;
	}

	@Override
	public Object getItem(int position) {
		// The add tile has no item, so null marks it.
		return position < picList.size() ? picList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pic = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
		// Both branches set the image, so a reused cell never keeps an earlier picture.
		if (position < picList.size()) {
			pic.setImageBitmap(picList.get(position).getBitmap());
		} else {
			pic.setImageResource(R.drawable.ico_add_img);
		}
		return pic;
	}
}
