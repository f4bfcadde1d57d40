/*
 * Supplies banner pages to a pager, each page inflating a layout with one image view. When the ad
 * list has entries, the image is loaded by Picasso from the ad's head image URL with a placeholder
 * while it loads; when the list is empty, a bundled banner drawable is shown instead. With
 * infinite loop on, getCount reports Integer.MAX_VALUE and getPosition wraps the pager position
 * back into the list.
 */
package com.belratra.communityapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.model.AdvModel;
import com.belratra.communityapp.utils.ListUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<AdvModel> advList;
	private boolean isInfiniteLoop;
	private int size;

	public ImagePagerAdapter(Context context, List<AdvModel> adv) {
		this.context = context;
		this.advList = adv;
		// Captured once here; getPosition wraps by this stored value.
		this.size =  ListUtils.getSize(adv);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		if(advList.size() == 0){
			//如果为空, 则就返回本地的宣传图
			return isInfiniteLoop ? Integer.MAX_VALUE: ListUtils.getSize(advList)+1;
		}else{
			return isInfiniteLoop ? Integer.MAX_VALUE: ListUtils.getSize(advList);
		}
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Example: with 3 ads and infinite loop on, pager position 7 maps to 7 % 3 = 1, the second
		// ad.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.reservation_pager, null);
			holder.imageView = (ImageView) view.findViewById(R.id.destop_pageritemimge_id);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The empty case never calls getPosition, so a zero size never reaches the modulo.
		if(advList.size() == 0){
			holder.imageView.setImageResource(R.drawable.banner_life);
		}else{
			String url = advList.get(getPosition(position)).getHeadImageUrl();
			Picasso.with(context)
				.load(url)
				.placeholder(R.drawable.img_nhq) //加载中提示
				.into(holder.imageView);
		}
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// Returning this lets the setting be chained onto the constructor call.
		return this;
	}
}
