/*
 * Hosts the app's four main screens in a FragmentTabHost. On launch it runs a version check and an
 * auto-login once each, when WelComeActivity has set the static flags. onCreate loads the selected
 * community, or a placeholder with ID "-1", before autoLog runs, because the login request sends
 * that community ID. The static TAB_INDEX remembers the current tab. The tab-change listener keeps
 * TAB_INDEX current and sends users who are not logged in to LoginActivity instead of the "my"
 * tab. Back must be pressed twice within two seconds to exit.
 */
package com.belratra.communityapp.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_AsyncHttpClient;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.common.LoginCommon;
import com.belratra.communityapp.fragment.HomeFragment;
import com.belratra.communityapp.fragment.HouseFragment;
import com.belratra.communityapp.fragment.LifeFragment;
import com.belratra.communityapp.fragment.MyFragment;
import com.belratra.communityapp.model.CommunityInfoModel;
import com.belratra.communityapp.utils.CheckUpdateUtils;
import com.belratra.communityapp.views.BHloadingView;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabActivity extends FragmentActivity {
	/**
	 * Static, so a new instance of this activity reopens the tab that was last selected.
	 */
	public static int TAB_INDEX;//最外层TabHost当前的索引位置
	public static int TAB_HOME = 0;
	public static int TAB_LIFE = 1;
	public static int TAB_HOUSE = 2;
	public static int TAB_MY = 3;
	// WelComeActivity是否自动登录
	public static boolean isCheckAutolog = false;
	// WelComeActivity是否执行版本检测
	public static boolean isCheckUpdate = false;

	private LayoutInflater layoutInflater;
	// 定义数组来存放统按钮图片
	private int tabIconIds[] = { R.drawable.tab_item_home_selector, R.drawable.tab_item_life_selector,
			R.drawable.tab_item_house_selector, R.drawable.tab_item_my_selector };
	// Tab选项卡的文字
	public static String mTextviewArray[] = { "首　页", "乐生活", "智家居", "我　的" };

	/**
	 * Public and static; it refers to the tab host of the most recently created instance.
	 */
	public static FragmentTabHost mTabHost;

	private Class<?> fragments[] = { HomeFragment.class, LifeFragment.class, HouseFragment.class, MyFragment.class };
	
	private CommunityApplication application;
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab_layout);
		///////////////////////验证APK//////////////////////////////
		if (isCheckUpdate) {
			isCheckUpdate = false;// 只执行一遍
			checkUpdate();
		}
		application=(CommunityApplication)getApplication();
		// Kept in a static field that other screens read, such as the complaint and phone-list
		// screens. When nothing has been saved, a placeholder with ID "-1" and a prompt to choose
		// a community is used.
		CommunityApplication.communityInfo= (CommunityInfoModel) application.getUserMsg(CommunityApplication.SELECT_COMMUNITY);
		if(CommunityApplication.communityInfo==null){
			CommunityApplication.communityInfo=new CommunityInfoModel();
			CommunityApplication.communityInfo.setCommunityID("-1");
			CommunityApplication.communityInfo.setCommunityName("请选择小区");
		}
		///////////////////////////////自动登录//////////////////////////
		if (isCheckAutolog) {
			isCheckAutolog = false;// 只执行一遍
			autoLog();
		}
		initViews();
	}

	/**
	 * 验证是否为最新的APK
	 */
	private void checkUpdate() {
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String versionName = pInfo.versionName;
			CheckUpdateUtils cut = new CheckUpdateUtils(this);
			// Passes the installed version name together with fixed arguments and the service path
			// to the update checker.
			cut.checkUpdateApk(versionName, "10", "10", "OwnerServer/App");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLog() {
		// Only runs when auto-login is enabled. It posts the stored login name and remembered
		// password and leaves the response to LoginCommon's logresp handler.
		if (application.getIsAutoLog()) {
			BHloadingView.showLoadingMessage(this, "正在登录...", true, "");
			String url = "OwnerServer/AppUser";
			PostModel pitem = new PostModel();
			pitem.setAction("applogin");
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("cid",CommunityApplication.communityInfo.getCommunityID());
			map.put("appuser",application.getLogName());
			map.put("apppass", application.getRemePwd());
			BH_AsyncHttpClient bh_Client = BH_AsyncHttpClient.getInstance();
			bh_Client.bhpost(this, url, map, pitem, new LoginCommon(this,null).logresp);
		}
	}
	/**
	 * 初始化底部Tab
	 */
	private void initViews() {
		// 创建一个LayoutInflater
		layoutInflater = LayoutInflater.from(this);
		// 实例化FragmentTabHost
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must precede addTab; R.id.frame_id is the container that holds the selected tab's
		// fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.frame_id);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// fragments, tabIconIds and mTextviewArray are indexed together and must stay the same
		// length and order. The tab text also serves as the tab tag.
		for (int i = 0; i < fragments.length; i++) {
			// 创建一个Tab标签
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]);
			// 设置标签图标和标签内容
			tabSpec.setIndicator(getTabItemView(i));
			// 添加Tab的按钮
			mTabHost.addTab(tabSpec, fragments[i], null);
		}
		// The stored tab is restored before the listener is attached, so this first selection
		// never triggers the login check.
		mTabHost.setCurrentTab(TAB_INDEX);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// When the "my" tab is chosen while logged out, LoginActivity opens with this
				// class and the requested index under "tbaIndex". The host then switches back to
				// TAB_INDEX. That switch fires the listener again and takes the else branch, so
				// TAB_INDEX keeps its old value. For example, tapping tab 3 while on tab 1 opens
				// login and shows tab 1 again.
				if (mTabHost.getCurrentTab() == TAB_MY && !application.isLogin()) {
					Intent intent = new Intent(getApplication(), LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("class", TabActivity.class);
					bundle.putInt("tbaIndex", mTabHost.getCurrentTab());
					intent.putExtras(bundle);
					startActivity(intent);
					mTabHost.setCurrentTab(TAB_INDEX);
				} else
					TAB_INDEX = mTabHost.getCurrentTab();
			}
		});
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		// A fresh indicator view is inflated for each tab, and the icon and text are taken from
		// the same index.
		View view = layoutInflater.inflate(R.layout.tab_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(tabIconIds[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; any other key is passed to the superclass and its
		// result returned.
		boolean consum = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. mExitTime starts at 0, so the first press
			// always shows the hint.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// For example, a press at 10000 ms records that time. A second press at 11500 ms
				// (a gap of 1500) exits. A press at 12500 ms instead shows the hint again and
				// restarts the window.
				mExitTime = System.currentTimeMillis();
			} else {
				// Clears the static user data before finishing.
				CommunityApplication.userData = null;
				TAB_INDEX = TAB_HOME;//退出的时候依然让TAB处于首页的位置
				finish();
			}
		} else {
			consum = super.onKeyDown(keyCode, event);
		}
		return consum;
	}

}
