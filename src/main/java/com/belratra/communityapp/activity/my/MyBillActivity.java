/*
 * Hosts a two-tab fee bill screen, with property fees and parking fees as two fragments in a
 * ViewPager under a PagerSlidingTabStrip. The static MyToast.page and MyToast.msg link the tabs to
 * a per-page message. On a page change, that page's stored message is shown or the toast is
 * cancelled, and leaving the screen cancels it too.
 */
package com.belratra.communityapp.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.my.MyFragmentPagerAdapter;
import com.belratra.communityapp.fragment.ParkingFeeFragment;
import com.belratra.communityapp.fragment.PropertyFeeFragment;
import com.belratra.communityapp.views.MyToast;
import com.belratra.communityapp.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活费账单
 */
public class MyBillActivity extends FragmentActivity {
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	
	private ImageView titleBar_backimg_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill);
		initView();
	}
	
	private void initView() {
		titleBar_backimg_id = (ImageView)findViewById(R.id.titleBar_backimg_id);
		titleBar_backimg_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Titles and fragments are matched by index, so both lists must keep the same order and
		// length.
		String[] title = {"物业费","停车费"};
		// One message slot per tab, sized from title and reset each time the screen is built, so
		// older messages are dropped.
		MyToast.msg = new String[title.length];
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new PropertyFeeFragment());
		fragments.add(new ParkingFeeFragment());
		// 滑动切换页面控制
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyFragmentPagerAdapter( getSupportFragmentManager(),title,fragments));
		//标签指示器
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTabBackground(true);//设置控件背景
		tabs.setTextSize(38);
		tabs.setTextColorResource(R.color.white);
		tabs.setSelectedTextColorResource(R.color.dominant_hue_unselected_color);
		// Page 0 is the first shown tab. It is reset here because MyToast.page is static and may
		// hold a value from an earlier visit.
		MyToast.page = 0;
		tabs.setViewPager(viewPager,new PagerSlidingTabStrip.OnMyPageChangeListener(){
			@Override
			public void OnMyPageSelected(int position) {
				MyToast.page = position;
				if(MyToast.msg[position] != null && MyToast.msg[position].length() > 0){
					MyToast.showToast(MyBillActivity.this, MyToast.msg[position]);
				}else{
					MyToast.cancel();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		MyToast.cancel();
		super.onDestroy();
	}
}
