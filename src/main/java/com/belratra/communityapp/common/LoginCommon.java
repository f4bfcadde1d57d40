/*
 * Handles the reply to a login request through the public handler logresp, which reads this
 * object's context and success callback. On success it stores the parsed LoginModel in
 * CommunityApplication's static userData and inviteCode, shows the server's msg, then passes the
 * model to the LoginSuccessOperation given to the constructor. On failure it closes the loading
 * view and shows the server's msg, or a fixed text when there is none.
 */
package com.belratra.communityapp.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bh.bhhttplib.http.BHForModeResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.LoginModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.MyToast;

import org.apache.http.Header;

public class LoginCommon {
	
    private Context context=null;	
    private LoginSuccessOperation successOperation= null;
    /**
     * Built with LoginModel.class so the base handler is typed to that model; as an inner-class
     * instance it uses this LoginCommon's context and callback.
     */
    public LogResponHandler<LoginModel> logresp = new LogResponHandler<LoginModel>(LoginModel.class);
    /**
     * 创建登录成功后的操作（LoginSuccessOperation operation）
     * @param context
     * @param successOperation
     */
    public LoginCommon(Context context,LoginSuccessOperation successOperation){
    	this.context = context;
    	this.successOperation = successOperation;
    }
    /**
     * 登录成功后的操作
     *
     */
	 public interface LoginSuccessOperation{
	 /**
	  * 登录成功后的操作
	  * @param result
	  */
		public void onLoginSuccess(LoginModel result);
	}
	 /**
	  * 登录请求回调类
	  *
	  * @param <T>
	  */
		public class LogResponHandler<T> extends BHForModeResponseHandler<T> {

			public LogResponHandler(Class<T> cls) {
				super(cls);
	 
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,Object arg3) {
				BHloadingView.dismiss();
				// A null parsed object is reported as a network problem.
				if (arg3 == null) {
					Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					LoginModel datas = (LoginModel) arg3;
					if (null != datas) {	
						// Kept in static fields of CommunityApplication; a null invite code is
						// stored as an empty string.
						CommunityApplication.userData = datas;
						CommunityApplication.inviteCode = 
								(datas.getInviteCode()!=null)?datas.getInviteCode():"";
					
						// Without a callback the user data is still stored, but no message is
						// shown.
						if(successOperation!=null){
							// The raw body is parsed a second time as BaseModel only to read its
							// msg field for the toast.
							BaseModel mod = parseJson(arg2, BaseModel.class);
							MyToast.showToast(context, mod.getMsg());
							successOperation.onLoginSuccess(datas);
						}
					}
					
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,String arg3, Throwable throwable) {
				Log.i("Log.i", "onFailure");
				BHloadingView.dismiss();
				// With no body the fixed text is shown; with a body it tries the server's msg and
				// falls back to the fixed text if parsing throws.
				if (arg3 == null) {
					MyToast.showToast(context, "登录失败稍后再试！");
				} else {
					try {
						BaseModel mod = parseJson(arg3, BaseModel.class);
						MyToast.showToast(context, mod.getMsg());
					} catch (Exception e) {
						MyToast.showToast(context, "登录失败稍后再试！");
					}
				}
			}
		}
		
}
