/*
 * Lets a resident submit a complaint or suggestion for the current community. If the static invite
 * code is shorter than 4 characters, an invite-code dialog appears first, and the form is set up
 * only from its OnNextOperation callback. The bottom button calls submit. submit rejects empty
 * text, builds a POST map with community, user, the fixed category "1", the text and a hide flag,
 * and sends it with action "savecomp". SubmitComplaintHandler shows the server message, either in
 * a dialog whose button closes the screen or as a toast.
 */
package com.belratra.communityapp.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.InviteCodeAlertDialog;
import com.belratra.communityapp.views.TitleBarView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

// 投诉建议
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
	private EditText complaint_content;
	private CheckBox complaint_ishide;
	private TextView complaint_submit_time;

	/**
	 * Sent as "ishide": HIDE_ON when the box is checked, HIDE_OFF otherwise.
	 */
	private static final String HIDE_ON = "1";
	private static final String HIDE_OFF = "0";
	private static final String CATEGORY_ID = "1";// 标示出入投诉建议标签库中的：“投诉建议”类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complaint);
		// While the dialog is showing, initViews has not run, so the views and the bottom button
		// stay unset until the callback fires.
		if (CommunityApplication.inviteCode.length() < 4) {
			InviteCodeAlertDialog alertDialog = new InviteCodeAlertDialog();
			alertDialog.showAlertDialog(this, new InviteCodeAlertDialog.OnBindSuccess() {
				@Override
				public void OnNextOperation() {
					initViews();
				}
			});
		} else {
			initViews();
		}
	}

	private void initViews() {
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "投诉建议");
		complaint_content = (EditText) this.findViewById(R.id.complaint_content);
		complaint_ishide = (CheckBox) this.findViewById(R.id.complaint_ishide);

		complaint_submit_time = (TextView) this.findViewById(R.id.complaint_submit_time);
		// Shows the time the form was opened, formatted with the inherited sdf. This time is not
		// sent with the request.
		complaint_submit_time.setText(sdf.format(new Date()));

		bottomBtn = initBottomBtn("提交");
		bottomBtn.setOnClickListener(this);

		setEditTextInputType(complaint_content);
	}

	private void submit() {
		String cid = CommunityApplication.communityInfo.getCommunityID();
		// Reads the static user data, so a logged-in user is required at submit time.
		String uid = CommunityApplication.userData.getUserID();
		String CategoryID = CATEGORY_ID;// 标签类别
		String Contents = complaint_content.getText().toString();
		String ishide;
		// Only the exact empty string is rejected; whitespace such as " " is sent as it is.
		if (!Contents.equals("") && Contents != null) {
			if (complaint_ishide.isChecked()) {
				ishide = HIDE_ON;
			} else {
				ishide = HIDE_OFF;
			}

			BHloadingView.showLoadingMessage(this, "正在提交...", true, "");
			String url = "OwnerServer/Complaint";
			// LinkedHashMap keeps the parameters in insertion order.
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("cid", cid);
			map.put("uid", uid);
			map.put("CategoryID", CategoryID);
			map.put("Contents", Contents);
			map.put("ishide", ishide);
			PostModel pitem = new PostModel();
			pitem.setAction("savecomp");
			bh_Client.bhpost(this, url, map, pitem, new SubmitComplaintHandler());
		} else {
			// With empty input no request is sent; a long toast appears and focus returns to the
			// text field.
			Toast.makeText(this, "请输入您的建议！", Toast.LENGTH_LONG).show();
			complaint_content.requestFocus();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bottom button is the only view registered with this listener.
		case R.id.btm_btn:
			submit();
			break;
		}
	}

	// 提交投诉建议返回
	private class SubmitComplaintHandler extends BH_ResultModelHttpResponseHandler {
		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else if (Integer.parseInt(mode.getCode()) == 1) {
				// On code 1 the server's message appears in a dialog whose only button closes this
				// screen.
				new AlertDialog.Builder(ComplaintActivity.this).setMessage(mode.getMsg())
						.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			} else {
				Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
				Throwable error) {
			// A failure only closes the loading dialog; the form stays open with its text.
			BHloadingView.dismiss();
		}
	}
}
