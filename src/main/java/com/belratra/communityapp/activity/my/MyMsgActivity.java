/*
 * Shows unread and read messages as two swipeable pages under a tab strip. initViews builds titles
 * and fragments in matching order, gives them to the pager adapter, styles the tabs and attaches
 * them to the pager. MyToast's static msg array and page index are state shared with other
 * screens: here they are resized and reset, and on each tab change the selected page's stored
 * message is shown or the current toast cancelled. onDestroy cancels any toast still showing.
 */
package com.belratra.communityapp.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.my.MyFragmentPagerAdapter;
import com.belratra.communityapp.fragment.ReadMsgFragment;
import com.belratra.communityapp.fragment.UnreadMsgFragment;
import com.belratra.communityapp.views.MyToast;
import com.belratra.communityapp.views.PagerSlidingTabStrip;
import com.belratra.communityapp.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <b>类名称</b>MyMsgActivity  // 类名<br>
 * <br>
 * <b>类描述</b> 我的消息页面 //描述
 * </ul>
 */
public class MyMsgActivity extends FragmentActivity {
	/**
	 * Held here because FragmentActivity provides no title bar field.
	 */
	private TitleBarView titleBar;
	
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg_layout);
		initViews();
	}
	
	
	/**初始化控件
	 */
	private void initViews(){
		//设置标题栏
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "我的消息");
		
		//特殊修改（为多页面带toast相关页面准备）
		String[] title = {"未读", "已读"};
		// One message slot per tab, index i matching title i; replacing the array also drops
		// messages left by any earlier screen that used MyToast.
		MyToast.msg = new String[title.length];
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Fragment order must match title order: the first fragment belongs to the first title.
		fragments.add(new UnreadMsgFragment());
		fragments.add(new ReadMsgFragment());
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
		// MyToast.page is reset to 0 just before attaching, matching the pager's first page.
		tabs.setViewPager(viewPager, new PagerSlidingTabStrip.OnMyPageChangeListener() {
			@Override
			public void OnMyPageSelected(int position) {
				// page is updated before the check so it already names the tab whose message may
				// be shown.
				MyToast.page = position;
				// For example, selecting tab 1 with msg[1] set shows that message; a null or empty
				// slot cancels the toast so one from tab 0 does not linger.
				if(MyToast.msg[position] != null && MyToast.msg[position].length() > 0){
					MyToast.showToast(MyMsgActivity.this, MyToast.msg[position]);
				} else {
					MyToast.cancel(); //取消Toast
				}
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no toast outlives the screen.
		MyToast.cancel(); //取消Toast
		super.onDestroy();
	}
}
