/*
 * Base class for the app's activities. Subclasses must call super.onCreate before using its
 * fields. onCreate fetches both async HTTP client singletons, keeps the Application as context and
 * as the static CommunityApplication, fills year, month and day from tomorrow's date, and gets the
 * input method service. Subclasses also get helpers that create the picture folder, keep the soft
 * keyboard away from an EditText and look up the bottom button. An inner popup lists TabActivity's
 * tab names and reopens TabActivity on the chosen tab.
 */
package com.belratra.communityapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bh.bhhttplib.http.BHAsyncHttpClient;
import com.bh.bhhttplib.http.BH_AsyncHttpClient;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.http.UrlConstant;
import com.belratra.communityapp.views.TitleBarView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BaseActivity extends Activity {

	public BHAsyncHttpClient bhClient;// 请求客户端
	public BH_AsyncHttpClient bh_Client;// 请求客户端

	public TitleBerMenuPopupWindow titleBerMenu;
	public TitleBarView titleBar;
	public Button bottomBtn;
	public Intent intent = new Intent();
	public Context context;
	public InputMethodManager inputmanger;

	/**
	 * Static, so every activity shares it; it is set again on each onCreate and restored in
	 * onResume if context was lost.
	 */
	public static CommunityApplication application;
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	public Calendar calendar = Calendar.getInstance();
	public int year;
	public int month;
	public int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bhClient = BHAsyncHttpClient.getInstance();
		bh_Client = BH_AsyncHttpClient.getInstance();
		context = getApplication();
		application = (CommunityApplication) this.context;
		// Adds one day through the lenient Calendar, which rolls over month and year ends: Dec 31
		// becomes Jan 1 of the next year, so year, month and day describe tomorrow.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);// 月份从0开始
		day = calendar.get(Calendar.DATE);
		inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		// If context is null, the Application is fetched again before super.onResume so that
		// subclasses see both fields set.
		if (context == null) {
			context = getApplication();
			application = (CommunityApplication) context;
		}
		super.onResume();
	}

	/**
	 * Creates UrlConstant.localPath and then localPath + "images/", one level each, because mkdir
	 * does not create missing parents. The mkdir results are not checked, so the path is returned
	 * whether or not the folders exist. The concatenation gives a subfolder only if localPath ends
	 * with a separator, e.g. "/data/app/" becomes "/data/app/images/".
	 */
	public String mkdirPicSavePath() {
		String picSavePath = UrlConstant.localPath;
		File file = new File(picSavePath);
		if (!file.exists())
			file.mkdir();
		picSavePath += "images/";
		file = new File(picSavePath);
		if (!file.exists())
			file.mkdir();
		return picSavePath;
	}

	/**
	 * 设置EditText之禁止光标弹出软键盘
	 */
	public void setEditTextInputType(EditText et) {
		// On API 10 and lower, TYPE_NULL stops keyboard input on the field. Newer versions hide
		// the keyboard for the whole window and call setSoftInputShownOnFocus(false) through
		// reflection; getMethod finds only public methods, and any failure is printed and skipped.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			et.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",
						boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(et, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 底部按钮
	 */
	public Button initBottomBtn(String text) {
		// Requires a FrameLayout with id bottom that contains btm_btn in the current layout;
		// otherwise the cast or the setText call throws.
		View bottom_ll = findViewById(R.id.bottom);
		Button btm_btn = (Button) ((FrameLayout) bottom_ll)
				.findViewById(R.id.btm_btn);
		btm_btn.setText(text);
		return btm_btn;
	}

	/**
	 * Non-static inner class: it uses the activity's context, intent and titleBerMenu fields. It
	 * must be built after onCreate has set context, and it must be stored in titleBerMenu, because
	 * its listeners dismiss that field.
	 */
	public class TitleBerMenuPopupWindow extends PopupWindow {

		private View conentView;
		private ListView titleber_menu_lv;

		public TitleBerMenuPopupWindow() {
			super();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.titlebar_menu_layout, null);
			titleber_menu_lv = (ListView) conentView
					.findViewById(R.id.titleber_menu_lv);
			titleber_menu_lv.setAdapter(new ArrayAdapter<String>(context,
					R.layout.titleber_menu_item, TabActivity.mTextviewArray));
			titleber_menu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position becomes the tab index, because the adapter shows
					// TabActivity.mTextviewArray in order.
					TabActivity.TAB_INDEX = position;
					titleBerMenu.dismiss();
					intent.setClass(context, TabActivity.class);
					// CLEAR_TOP removes the activities above an existing TabActivity and brings it
					// to the front.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});

			setContentView(conentView);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setTouchable(true);
			update();
			// Together with setOutsideTouchable, the empty background drawable lets the popup
			// receive touches from outside its area.
			ColorDrawable dw = new ColorDrawable();
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.TitleBer_Menu__AnimationPreview);

			setOutsideTouchable(true);
			conentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = false;
					// Only a touch outside the popup closes it; other events return false and
					// carry on to the list.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						titleBerMenu.dismiss();
						handled = true;
					}

					return handled;
				}
			});
		}

		/**
		 * Acts as a toggle: when hidden, it drops down below the anchor view; when shown, it
		 * closes.
		 */
		public void showPopupWindow(View view) {
			if (!isShowing()) {
				showAsDropDown(view);
			} else {
				dismiss();
			}
		}

	}

}
