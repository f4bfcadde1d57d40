/*
 * Shows unhandled and historical repair orders as two swipeable pages under a tab strip. initViews
 * builds titles and fragments in matching order, hands them to the pager adapter, styles the tabs
 * and attaches them to the pager. MyToast's static msg array and page index are shared with other
 * screens; they are resized and reset here, and each tab change either re-shows the selected
 * page's stored message or cancels the toast. onDestroy cancels any toast still on screen.
 */
package com.belratra.communityapp.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.my.MyFragmentPagerAdapter;
import com.belratra.communityapp.fragment.HandleOrderFragment;
import com.belratra.communityapp.fragment.NotHandleOrderFragment;
import com.belratra.communityapp.views.MyToast;
import com.belratra.communityapp.views.PagerSlidingTabStrip;
import com.belratra.communityapp.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <b>类名称</b>MyRepairsActivity  // 类名<br>
 * <br>
 * <b>类描述</b> 我的报修的页面 //描述
 * </ul>
 */
public class MyRepairsActivity extends FragmentActivity {
	/**
	 * Kept as a field here since FragmentActivity has no title bar of its own.
	 */
	private TitleBarView titleBar;
	
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_order);
		initViews();
	}
	
	
	/**初始化控件
	 */
	private void initViews(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "我的报修");
		
		//特殊修改（为多页面带toast相关页面准备）
		String[] title = {"未处理", "历史"};
		// Sized to the tab count so slot i belongs to tab i; the new array discards messages
		// stored by any previous screen.
		MyToast.msg = new String[title.length];
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Order matters: fragment i is shown under title i.
		fragments.add(new NotHandleOrderFragment());
		fragments.add(new HandleOrderFragment());
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		MyFragmentPagerAdapter adapater = new MyFragmentPagerAdapter(getSupportFragmentManager(), title, fragments);
		viewPager.setAdapter(adapater);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setIndicatorHeight(4); //设置选中下划线大小
		tabs.setIndicatorColorResource(R.color.dominant_hue_onselected_color);  //设置选中下划线的颜色
		tabs.setTextSize(38);  //设置标识文字大小
		tabs.setTextColorResource(R.color.black_text_color); //设置未选中的字体颜色
		tabs.setSelectedTextColorResource(R.color.dominant_hue_onselected_color);  //设置选中后的字体颜色

		//改动适配原代码，为了带特殊修改的toast而做
		MyToast.page = 0;
		// MyToast.page was reset to 0 just before this, in step with the pager's starting page.
		tabs.setViewPager(viewPager, new PagerSlidingTabStrip.OnMyPageChangeListener() {
			@Override
			public void OnMyPageSelected(int position) {
				// The page index is set first so it matches the selected tab when a toast is
				// shown.
				MyToast.page = position;
				// For example, moving to tab 1 while msg[1] holds text shows it; an empty slot
				// cancels whatever toast was up.
				if(MyToast.msg[position] != null && MyToast.msg[position].length() > 0){
					MyToast.showToast(MyRepairsActivity.this, MyToast.msg[position]);
				} else {
					MyToast.cancel(); //取消Toast
				}
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the toast does not stay after the screen closes.
		MyToast.cancel(); //取消Toast
		super.onDestroy();
	}
}
