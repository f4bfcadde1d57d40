/*
 * Builds the "my" page of the tabbed home screen: the user's avatar, nickname and login name, a
 * set of rows that each open a personal activity, and a logout button. The profile views are
 * looked up and wired only if the application reports a login when the view is created. Otherwise
 * every view field stays null, and onResume checks for that. onResume refreshes the avatar and
 * nickname from the static CommunityApplication.userData, which logout sets to null. All clicks go
 * through the one onClick, which reuses the inherited intent field.
 */
package com.belratra.communityapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bh.bhhttplib.common.BHCommon;

import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.my.AboutUsActivity;
import com.belratra.communityapp.activity.my.ModiPwdActivity;
import com.belratra.communityapp.activity.my.MyBillActivity;
import com.belratra.communityapp.activity.my.MyComplaintActivity;
import com.belratra.communityapp.activity.my.MyMsgActivity;
import com.belratra.communityapp.activity.my.MyRepairsActivity;
import com.belratra.communityapp.activity.my.MyServiceActivity;
import com.belratra.communityapp.activity.my.PersInfoActivity;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.views.RoundImageView;
import com.belratra.communityapp.views.TitleBarView;
import com.squareup.picasso.Picasso;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	/** 个人信息界面UI实例 */
	private RoundImageView person_user_head;
	/**
	 * These and the avatar field stay null when no user is logged in at view creation, so any new
	 * use of them outside alreadyLogin needs a null check.
	 */
	private TextView my_user_nick, my_user_id;
	/** 个人信息界面item实例 */
	private RelativeLayout person_my_bill_layout,person_my_repair_layout,person_my_service_layout,person_my_complaint_layout;
	private RelativeLayout person_my_news_layout, person_individual_info_layout,
			person_modify_password_layout, person_about_us_layout;

	/** 退出登录按钮 */
	private Button exit_login;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout's layout params are not resolved against the
		// container. The result goes into the inherited view field that initViews searches.
		view = inflater.inflate(R.layout.fragment_my_layout, null);
		initViews();
		return view;
	}

	private void initViews() {
		titleBar = (TitleBarView) view.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(false, "我的");
		/** 已经登录时 初始化并显示用户信息 */
		if (application.isLogin()) {
			// Login state is read only here, while the view is built. A login that happens later
			// leaves these views unwired until the view is created again.
			alreadyLogin();
		} 

	}

	/** 用户已经登录 初始化个人信息界面相应的视图 */
	private void alreadyLogin() {
		person_user_head = (RoundImageView) view
				.findViewById(R.id.person_user_head);
		// Only a null nickname gets the placeholder text; an empty one is shown as it is. onResume
		// later replaces it, but only with a non-empty value.
		String nickName = CommunityApplication.userData.getNickName() != null ? CommunityApplication.userData.getNickName() : "昵称";

		
		my_user_nick = (TextView) view.findViewById(R.id.my_user_nick);
		my_user_id = (TextView) view.findViewById(R.id.my_user_id);

		person_my_bill_layout = (RelativeLayout) view.findViewById(R.id.person_my_bill_layout);
		person_my_repair_layout = (RelativeLayout) view.findViewById(R.id.person_my_repair_layout);
		person_my_service_layout = (RelativeLayout) view.findViewById(R.id.person_my_service_layout);
		person_my_complaint_layout = (RelativeLayout) view.findViewById(R.id.person_my_complaint_layout);
		person_my_news_layout = (RelativeLayout) view.findViewById(R.id.person_my_news_layout);
		person_individual_info_layout = (RelativeLayout) view.findViewById(R.id.person_individual_info_layout);
		person_modify_password_layout = (RelativeLayout) view.findViewById(R.id.person_modify_password_layout);
		person_about_us_layout = (RelativeLayout) view.findViewById(R.id.person_about_us_layout);
		exit_login = (Button) view.findViewById(R.id.exit_login);

		person_user_head.setOnClickListener(this);
		my_user_nick.setText(nickName);
		my_user_id.setText(CommunityApplication.userData.getLoginName());
		person_my_bill_layout.setOnClickListener(this);
		person_my_repair_layout.setOnClickListener(this);
		person_my_service_layout.setOnClickListener(this);
		person_my_complaint_layout.setOnClickListener(this);
		person_my_news_layout.setOnClickListener(this);
		person_individual_info_layout.setOnClickListener(this);
		person_modify_password_layout.setOnClickListener(this);
		person_about_us_layout.setOnClickListener(this);

		exit_login.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Each branch points the shared intent at a target activity and starts it, so any extras
		// already on that intent are sent along.
		switch (v.getId()) {

		case R.id.person_user_head:
			// 头像
			intent.setClass(getActivity(), PersInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.person_my_bill_layout:// 我的账单
			intent.setClass(getActivity(), MyBillActivity.class);
			startActivity(intent);
			break;
		case R.id.person_my_repair_layout:// 我的报修
			intent.setClass(getActivity(), MyRepairsActivity.class);
			startActivity(intent);
			break;
		case R.id.person_my_service_layout:// 我的服务
			intent.setClass(getActivity(), MyServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.person_my_complaint_layout:// 我的投诉
			intent.setClass(getActivity(), MyComplaintActivity.class);
			startActivity(intent);
			break;
		case R.id.person_my_news_layout:// 我的消息
			intent.setClass(getActivity(), MyMsgActivity.class);
			startActivity(intent);
			break;
		case R.id.person_individual_info_layout:// 个人资料
			intent.setClass(getActivity(), PersInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.person_modify_password_layout:// 修改密码
			intent.setClass(getActivity(), ModiPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.person_about_us_layout:// 关于我们

			intent.setClass(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;

		case R.id.exit_login:// 退出登录
			// Once the static user data is cleared, the onResume refresh is skipped because it
			// checks userData for null.
			CommunityApplication.userData = null;
			application.putIsAutoLog(false);
			TabActivity.TAB_INDEX = TabActivity.TAB_HOME;
			TabActivity.mTabHost.setCurrentTab(TabActivity.TAB_INDEX);
			
			// Here the shared intent field is replaced rather than retargeted with setClass. The
			// bundle added below therefore stays on it for any later navigation from this
			// fragment.
			intent = new Intent(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			// Sends the TabActivity class under "class" and the TAB_MY index under "tbaIndex" to
			// LoginActivity.
			bundle.putSerializable("class", TabActivity.class);
			bundle.putInt("tbaIndex", TabActivity.TAB_MY);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each refresh needs its view to exist and a non-empty value. An avatar path such as
		// "img/a.png" is appended to BHCommon.WEB_URL, and the default head icon shows while
		// Picasso loads it.
		if (person_user_head != null
				&& CommunityApplication.userData != null 
				&& CommunityApplication.userData.getHeadImage() != null
				&& CommunityApplication.userData.getHeadImage().length() > 0) {
			String url = BHCommon.WEB_URL
					+ CommunityApplication.userData.getHeadImage();
			Picasso.with(getActivity()).load(url)
					.placeholder(R.drawable.ico_user_head)
					.into(person_user_head);
		}

		// A null or empty nickname leaves the text that alreadyLogin set.
		if (my_user_nick != null 
				&& CommunityApplication.userData != null 
				&& CommunityApplication.userData.getNickName() != null
				&& CommunityApplication.userData.getNickName().length() > 0) {
			my_user_nick.setText(CommunityApplication.userData.getNickName());
		}
	}
}
