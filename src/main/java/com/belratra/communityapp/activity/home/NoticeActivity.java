/*
 * Shows one notice or message as a title, a publish time and HTML-rendered content in three text
 * views. The starting intent picks one of two modes: with a "mid" extra, the message is requested
 * from the server and OperatHandler fills the views when the list arrives; otherwise a NoticeModel
 * passed as the "notice" extra is shown, with a "title" extra for the title bar. initViews must
 * run before either mode, because both write to the views it looks up.
 */
package com.belratra.communityapp.activity.home;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.MyMsgModel;
import com.belratra.communityapp.model.NoticeModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class NoticeActivity  extends BaseActivity{
	
	private TextView notice_title_tv;
	private TextView notice_date_tv;
	private TextView notice_content_tv;
	
	private NoticeModel notice;
	
	/**
	 * Message id from the intent, set only in the fetched mode and sent as the "mid" parameter.
	 */
	private String mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notice);
       initViews();
       // The "mid" extra wins when both extras are present; with neither, the views stay empty and
       // no request is made.
       if(getIntent().getStringExtra("mid")!=null){
       	mid=getIntent().getStringExtra("mid");
       	titleBar.setTitleBar(true, "我的消息");
       	getData();
       }else if(getIntent().getSerializableExtra("notice")!=null){
       	notice = (NoticeModel)getIntent().getSerializableExtra("notice");
       	setViews();
       }
     
	}
	/**
	 * 初始化View
	 */
	private void initViews(){
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar_id);
		notice_title_tv = (TextView)findViewById(R.id.notice_title_tv);
		notice_date_tv = (TextView)findViewById(R.id.notice_date_tv);
		notice_content_tv = (TextView)findViewById(R.id.notice_content_tv);
		
	}
	/**
	 * 设置View
	 */
	private void setViews(){
	
		// Only the notice mode calls this; the title bar text comes from the "title" extra, not
		// from the notice itself.
		titleBar.setTitleBar(true,getIntent().getSerializableExtra("title").toString());
		notice_title_tv.setText(notice.getTitle());
		notice_date_tv.setText(notice.getPublishTime());
		// Notice content is HTML, so it is converted to styled text rather than set as a plain
		// string.
		Spanned content = Html.fromHtml(notice.getNoticeContent());
		notice_content_tv.setText(content);
	}
	private void getData(){
		
		BHloadingView.showLoadingMessage(this, "数据加载中...", true, "");
		String url  = "OwnerServer/AppMsg";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();	
		bundle.putString("mid", mid);
		bundle.putString("uid", CommunityApplication.userData.getUserID());
		pitem.setJsonEntity(bundle);
		pitem.setAction("msgdesc");
		// The reply arrives later on OperatHandler, which hides the loading view shown above.
		bh_Client.bhGet(this, url, pitem,
				new OperatHandler());
		
	}
	/**
	 * 我的消息处理类
	 */
	private class OperatHandler extends BH_ResultModelHttpResponseHandler {
		
		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {// 判断返回数据不为空
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				// A code of 1 means success; the data is a JSON list and only its first message is
				// shown, so an empty list throws inside the try and ends in the error toast.
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {
						Type dataType = new TypeToken<List<MyMsgModel>>() {
						}.getType();
						List<MyMsgModel> myMsgList = new Gson().fromJson(
								mode.getData(), dataType);
						notice_title_tv.setText(myMsgList.get(0).getMsgTitle());
						notice_date_tv.setText(myMsgList.get(0).getPublishTime());
						Spanned content = Html.fromHtml(myMsgList.get(0).getMsgContent());
						notice_content_tv.setText(content);
					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					}
				} else {// 异常返回
					Toast.makeText(context, mode.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable errorResponse) {
			// Failure only removes the loading view, and the fields stay empty.
			BHloadingView.dismiss();
		}
	}
	
}
