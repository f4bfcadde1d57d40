/*
 * Gives fragments the two HTTP client singletons and the CommunityApplication, loaded in onCreate
 * into public fields that subclasses use for requests. initPager builds an advert pager that
 * scrolls by itself and a row of indicator dots that follows the selected page. It finds the dot
 * container through the view field, so a subclass must assign view before calling it.
 */
package com.belratra.communityapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bh.bhhttplib.http.BHAsyncHttpClient;
import com.bh.bhhttplib.http.BH_AsyncHttpClient;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.ImagePagerAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.AdvModel;
import com.belratra.communityapp.views.AutoScrollViewPager;
import com.belratra.communityapp.views.TitleBarView;

import java.util.List;

public class BaseFragment extends Fragment {
	public BHAsyncHttpClient bhClient;
	public Intent intent=new Intent();
	public BH_AsyncHttpClient bh_Client;
	public CommunityApplication application;
	public View view;
	public TitleBarView titleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bhClient=BHAsyncHttpClient.getInstance();
		bh_Client=BH_AsyncHttpClient.getInstance();
		// getActivity() is used here, so the fragment must be attached when onCreate runs.
		application=(CommunityApplication) getActivity().getApplication();
	}

	/**
	 * 首页图片循环
	 * 
	 * @param adv
	 * @param advdata
	 * @return
	 */
	public AutoScrollViewPager initPager(RelativeLayout adv,
			List<AdvModel> advdata) {
		// Final so the page listener below can read it; it holds one dot per advert and gets
		// length 1 when the list is empty.
		final ImageView views[];
		if(advdata.size()==0){
			views=new ImageView[1];
		}else{
			views = new ImageView[advdata.size()];
		}
		AutoScrollViewPager viewPager = (AutoScrollViewPager) adv
				.findViewById(R.id.adv_viewpager);
		viewPager.setAdapter(new ImagePagerAdapter(getActivity(), advdata));
		viewPager.setInterval(2000);
		viewPager.startAutoScroll();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Every dot is set to checked first, then each one except index arg0 is reset to
				// normal. For example, with 3 adverts and page 1 selected, dots 0 and 2 end up
				// adv_nor and dot 1 stays adv_chek.
				for (int i = 0; i < views.length; i++) {
					views[i].setBackgroundResource(R.drawable.adv_chek);
					if (i != arg0) {
						views[i].setBackgroundResource(R.drawable.adv_nor);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		ViewGroup viewgrop = (ViewGroup) view
				.findViewById(R.id.adv_linear_id);
		// Cleared first so that calling initPager again replaces the dots instead of adding a
		// second row.
		viewgrop.removeAllViews();
		for (int i = 0; i < advdata.size(); i++) {
			ImageView img = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5-pixel left and right margins keep the dots apart.
			lp.setMargins(5, 0, 5, 0);
			img.setLayoutParams(lp);
			views[i] = img;
			// Only the first dot starts checked; after that onPageSelected updates the dots.
			if (i == 0) {
				img.setBackgroundResource(R.drawable.adv_chek);
			} else {
				img.setBackgroundResource(R.drawable.adv_nor);
			}
			viewgrop.addView(img);
		}
		// The pager is returned with auto-scroll already started.
		return viewPager;
	}

}
