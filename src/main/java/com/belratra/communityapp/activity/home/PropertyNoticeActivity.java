/*
 * Shows a paged, searchable list of notices for the current community and opens a detail screen
 * when one is tapped. Each request sends the community ID, the text in the search box, the current
 * page number and an action taken from the launching intent. The response handler appends the page
 * it gets to one shared list that backs the adapter. A pull-down or a search press resets the page
 * to 1 and clears that list first, while a pull-up only advances the page, so the list grows page
 * by page until an empty page or an error code turns pull-up off.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.bh.bhviews.PullToRefreshBase;
import com.bh.bhviews.PullToRefreshListView;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.adapter.home.PropertyNoticeAdpter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.NoticeModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.ClearEditText;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * 物业公告列表
 */
public class PropertyNoticeActivity extends BaseActivity implements View.OnClickListener {
	
	private PullToRefreshListView pullToRefreshListView;
	private ListView property_notice_listview;
	private ClearEditText property_notice_search_et;
	private Button property_notice_search_btn;
	/**
	 * Every page received so far, in order; the adapter is built on this same list, and clearing
	 * it is how a refresh or search drops old results.
	 */
	private List<NoticeModel> propertyNoticeData;
	private PropertyNoticeAdpter propertyNoticeAdpter;
	private String title;
	private TitleBarView titleBar;
	/**
	 * Page number sent with the next request, starting at 1.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_notice);
		initViews();
		setViews();
		// getData runs after setViews because the response handler adds to propertyNoticeData,
		// which setViews creates.
		getData();
	}
	
	private void initViews() {
		// The title passed in by the caller is also reused to build the detail screen's title when
		// a notice is tapped.
		title = getIntent().getStringExtra("title");
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, title);
		property_notice_search_et = (ClearEditText) findViewById(R.id.property_notice_search_et);
		property_notice_search_btn = (Button) findViewById(R.id.property_notice_search_btn);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.property_notice_listview);
	}
	
	private void setViews() {
		setEditTextInputType(property_notice_search_et);
		property_notice_search_btn.setOnClickListener(this);
		// BOTH lets a pull-down reload from page 1 and a pull-up fetch the next page; the handler
		// narrows it to PULL_FROM_START when no more pages are available.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				// The label shows the refresh time as month-day hour:minute:second in the device
				// locale.
				String label = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
				pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.update_at) + label);
				propertyNoticeData.clear();
				getData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is not cleared here, so the next page's notices are added after those
				// already shown.
				page++;
				getData();
				
			}
		});
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each change of scroll state moves focus to the list, which takes it away from
				// the search box.
				pullToRefreshListView.setFocusable(true);
				pullToRefreshListView.setFocusableInTouchMode(true);
				pullToRefreshListView.requestFocus();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		property_notice_listview = pullToRefreshListView.getRefreshableView();
		registerForContextMenu(property_notice_listview);
		propertyNoticeData = new ArrayList<NoticeModel>();
		propertyNoticeAdpter = new PropertyNoticeAdpter(this, R.layout.item_property_notices, propertyNoticeData);
		property_notice_listview.setAdapter(propertyNoticeAdpter);
		property_notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The notice is read from the tapped row's tag under tag_2 rather than looked up
				// by position.
				NoticeModel noticeModel = (NoticeModel) view.getTag(R.id.tag_2);
				Bundle bundle = new Bundle();
				// The detail title drops the first two characters of this screen's title and adds
				// 详情.
				bundle.putString("title", title.substring(2) + "详情");
				bundle.putSerializable("notice", noticeModel);
				intent.setClass(context, NoticeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	/********************** 跟服务器交互********************/
	private void getData() {
		
		BHloadingView.showLoadingMessage(PropertyNoticeActivity.this, "正在加载物业公告……", true, "");
		String cid = CommunityApplication.communityInfo.getCommunityID();
		// The search text is read on every request, so paging continues with whatever the box
		// holds at that moment.
		String key = property_notice_search_et.getText().toString();
		String url = "OwnerServer/Notice";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		bundle.putString("key", key);
		bundle.putString("page", page + "");
		pitem.setJsonEntity(bundle);
		pitem.setAction(getIntent().getStringExtra("action"));
		bh_Client.bhGet(PropertyNoticeActivity.this, url, pitem, new PropertyNoticeHandler());
	}
	
	private class PropertyNoticeHandler extends BH_ResultModelHttpResponseHandler {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				pullToRefreshListView.onRefreshComplete();
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				// A code of 1 means success; any other code shows the server's message and turns
				// pull-up off.
				if (Integer.parseInt(mode.getCode()) == 1) {
					pullToRefreshListView.onRefreshComplete();
					try {
						Type dataType = new TypeToken<List<NoticeModel>>() {
						}.getType();
						List<NoticeModel> pageNotices = new Gson().fromJson(mode.getData(), dataType);
						// An empty page means nothing more to load: pull-up is turned off and the
						// adapter shows what is left (nothing, after a search or pull-down).
						if (pageNotices == null || pageNotices.size() == 0) {
							pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							propertyNoticeAdpter.UpDateList(propertyNoticeData);
							return;
						}
						// Example: after page 1 returns 10 notices and page 2 returns 10 more, the
						// list holds 20 in the order the server sent them.
						for (int i = 0; i < pageNotices.size(); i++) {
							propertyNoticeData.add(pageNotices.get(i));
						}
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
						// A response that can't be parsed closes the screen.
						finish();
					}
				} else {
					pullToRefreshListView.onRefreshComplete();
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// Reached after appending a page or after an error code, so the adapter redraws
				// from the shared list either way.
				propertyNoticeAdpter.UpDateList(propertyNoticeData);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable throwable2) {
			pullToRefreshListView.onRefreshComplete();
			// Shows the list as it is, emptied by a pull-down or a new search.
			propertyNoticeAdpter.UpDateList(propertyNoticeData);
			Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
			BHloadingView.dismiss();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.property_notice_search_btn:// 搜索按钮
			// A new search starts again at page 1 with an empty list, and pull-up is on again.
			page = 1;
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			propertyNoticeData.clear();
			getData();
			break;
		}
	}
	
}
