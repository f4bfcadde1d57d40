/*
 * Loads the "about us" text once, when the screen is created. getDate shows a loading view and
 * issues a GET with action "abount". AboutUsHandler hides the loading view, parses the returned
 * JSON array and renders its NoticeContent HTML into about_us_content.
 */
package com.belratra.communityapp.activity.my;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.TitleBarView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity{

	private TextView about_us_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		initView();
		getDate();
	}
	
	/**
	 * 控件初始化
	 */
	private void initView() {
		titleBar = (TitleBarView)findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "关于我们");
		
		about_us_content = (TextView)findViewById(R.id.about_us_content);
	}
	
	/**
	 * 获取数据
	 */
	private void getDate() {
		// The loading view stays up until one of AboutUsHandler's callbacks dismisses it.
		BHloadingView.showLoadingMessage(this, "数据加载中...", true, "");
		String url = "OwnerServer/Member";
		PostModel pitem = new PostModel();
		pitem.setAction("abount");
		bh_Client.bhGet(this, url, pitem, new AboutUsHandler());
	}
		
	/**
	 * 获取数据接口返回
	 */
	private class AboutUsHandler extends BH_ResultModelHttpResponseHandler{
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// For code 1, getData must be a JSON array of objects that each have NoticeContent.
			if (Integer.parseInt(mode.getCode()) == 1) {
				try {
					JSONArray jsonArray = new JSONArray(mode.getData());
					if (jsonArray != null && jsonArray.length()>0) {
						// Each entry overwrites the text, so only the last entry's NoticeContent
						// remains shown. An empty array leaves the view blank.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject tempObj = (JSONObject) jsonArray.opt(i);
							CharSequence description = Html.fromHtml(tempObj.getString("NoticeContent"));
							about_us_content.setText(description);
						}
					}
				} catch (Exception e) {
					Log.i("","返回解析Json格式数据有误数据解析出错");
					Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
					return ;
				}
			}else if (Integer.parseInt(mode.getCode()) == 2 || Integer.parseInt(mode.getCode()) == -1) {
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}else {
				Log.e("msg",mode.getMsg());
				Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT).show();
			}
			
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable error) {
			// A network failure only hides the loading view and leaves the content empty, with no
			// toast.
			BHloadingView.dismiss();
		}
	}


}
