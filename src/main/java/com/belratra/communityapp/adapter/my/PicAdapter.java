/*
 * Loads each PicModel's photo into an item_pic ImageView with Picasso, using BHCommon.WEB_URL
 * followed by the photo name as the address.
 */
package com.belratra.communityapp.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bh.bhhttplib.common.BHCommon;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.PicModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Thumbnails of a repair order's pictures, loaded from the server.
 */
public class PicAdapter extends BaseAdapter {

	private Context context;
	private List<PicModel> picList;

	public PicAdapter(Context context, List<PicModel> picList) {
		this.context = context;
		this.picList = picList;
	}

	@Override
	public int getCount() {
		// The list passed in must be non-null, because its size is read without a check.
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pic = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
		// fit waits until the view has a size, and centerCrop fills the tile; into on a reused
		// view replaces that view's earlier request.
		Picasso.with(context).load(BHCommon.WEB_URL + picList.get(position).getPhotoName()).fit().centerCrop().into(pic);
		return pic;
	}
}
