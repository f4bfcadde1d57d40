/*
 * Shows and edits the signed-in user's profile, which is held in CommunityApplication.userData.
 * onCreate fills the fields from that cached data and then asks the server for the user's houses,
 * which replace the spinner's single cached entry. Tapping the head picture opens a camera or
 * gallery picker, crops the result into the file at path and shows it; saving posts the fields and
 * that file. One ResultHandler answers both posts, using REQUEST_CODE to tell them apart. Both
 * posts share the map: it is created by getHouseNo, filled by the spinner and the save step, and
 * read back by setUserData.
 */
package com.belratra.communityapp.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.bh.bhhttplib.common.BHCommon;
import com.bh.bhhttplib.common.BitmapUtils;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.LoginModel;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.ClearEditText;
import com.belratra.communityapp.views.RoundImageView;
import com.belratra.communityapp.views.SelectPicPopupWindow;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class PersInfoActivity extends BaseActivity {
	private RoundImageView headPic;// 用户头像
	private ClearEditText nickNameEdit;// 昵称Text
	private ClearEditText realNameEdit;// 真实姓名Text
	private ClearEditText linkPhoneEdit;// 联系电话Text
	private Spinner houseNoSpinner;// 房号
	private ClearEditText linkAdressEdit;// 联系住址Text

	private ArrayAdapter<String> houseNoAdapter;// 房号
	private String[] houseNoArray;
	/**
	 * Request parameters shared by both posts. It is created with cid and uid, the spinner adds
	 * OwnerID, HouseCode and HouseNo, and submitUserInfo adds the profile fields, so the save post
	 * carries all of these keys.
	 */
	Map<String, String> map;
	/**
	 * Houses from the last successful house response, in the same order as houseNoArray, so a
	 * spinner position indexes it directly; null until that response arrives.
	 */
	private List<LoginModel> list;

	private RadioGroup radioGroup;
	private RadioButton radioMale, radioFemale;
	/**
	 * Text of the chosen sex; initData sets it to "女" or "男", and after that it holds the label of
	 * the checked radio button.
	 */
	private String Sex;// 性别
	/**
	 * Set just before each post and read by ResultHandler, so the handler treats a response as
	 * belonging to the most recently started request.
	 */
	private String REQUEST_CODE;// 请求类型
	private SelectPicPopupWindow selectPic;// 选择头像窗口
	/**
	 * A single image file: the camera writes it, the crop overwrites it, the save uploads it, and
	 * setUserData deletes it after a successful save.
	 */
	private String path;// 拍照缓存路径
	/**
	 * onActivityResult treats an OK result with this code as a finished crop and any other OK
	 * result as a picture to crop.
	 */
	public static final int CutCode = 1003;// 拍照截图操作码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pers_info);
		initViews();
		// Runs after initViews because the house response fills the spinner, and it creates the
		// map that the spinner listener and the save step write into.
		getHouseNo();
		// A camera or crop screen may outlive this one; its result is read back from path.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);
		titleBar.setTitleBar(true, "个人信息");
		headPic = (RoundImageView) findViewById(R.id.head_pic);
		nickNameEdit = (ClearEditText) findViewById(R.id.nickname_edit);
		realNameEdit = (ClearEditText) findViewById(R.id.real_username_edit);
		linkPhoneEdit = (ClearEditText) findViewById(R.id.link_phone_edit);
		houseNoSpinner = (Spinner) findViewById(R.id.houseNo_spinner);
		linkAdressEdit = (ClearEditText) findViewById(R.id.link_address_edit);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		// Default choice; initData may switch it to female from the cached data.
		radioMale.setChecked(true);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		initData();
		setEditTextInputType(nickNameEdit);// 设置文本编辑样式
		headPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputmanger.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
				// Fixed file name, so each new pick replaces the previous cached image.
				path = mkdirPicSavePath() + "headPic.jpg";
				selectPic = new SelectPicPopupWindow(PersInfoActivity.this, path);
				selectPic.showPopupWindow();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the checked id from the group and stores that button's label text as the
				// value to submit.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) PersInfoActivity.this.findViewById(radioButtonId);
				Sex = rb.getText().toString();
			}
		});
		bottomBtn = initBottomBtn("保存");
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUserInfo();
			}
		});
	}

	/**
	 * 初始化显示界面
	 */
	private void initData() {
		// With no cached user, every field stays blank and Sex stays null until the radio choice
		// changes.
		if (CommunityApplication.userData != null) {
			if (CommunityApplication.userData.getHeadImage() != null && CommunityApplication.userData.getHeadImage().length() > 0) {
				String url = BHCommon.WEB_URL + CommunityApplication.userData.getHeadImage();
				Picasso.with(this)
						.load(url)
						.placeholder(R.drawable.ico_user_head)
						.into(headPic);
			}
			nickNameEdit.setText(CommunityApplication.userData.getNickName());
			realNameEdit.setText(CommunityApplication.userData.getRealName());
			linkPhoneEdit.setText(CommunityApplication.userData.getTel());
			linkAdressEdit.setText(CommunityApplication.userData.getAddr());
			// Without a cached house number the spinner has no items and stays unclickable until
			// the house list arrives.
			houseNoSpinner.setClickable(false);
			if (CommunityApplication.userData.getHouseNo() != null && !"".equals(CommunityApplication.userData.getHouseNo())) {
				// One entry only, for example {"3-201"}, so position 0 falls to the else branch
				// below while list is still null.
				houseNoArray = new String[]{CommunityApplication.userData.getHouseNo()};
				houseNoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, houseNoArray);
				houseNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				houseNoSpinner.setAdapter(houseNoAdapter);
				houseNoSpinner.setClickable(true);
			}
			houseNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Before the house list arrives, list is null and the spinner shows only the
					// cached house number. Choosing it then keeps the cached house and its codes.
					if (list != null) {
						map.put("OwnerID", list.get(position).getOwnerID());
						map.put("HouseCode", list.get(position).getHouseCode());
						map.put("HouseNo", list.get(position).getHouseNo());
					} else {
						map.put("OwnerID", CommunityApplication.userData.getOwnerID());
						map.put("HouseCode", CommunityApplication.userData.getHouseCode());
						map.put("HouseNo", CommunityApplication.userData.getHouseNo());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// Any cached value other than "女", including null, is shown and submitted as "男".
			Sex = CommunityApplication.userData.getSex();
			if ("女".equals(Sex)) {
				radioFemale.setChecked(true);
			} else {
				radioMale.setChecked(true);
				Sex = "男";
			}
		}
	}

	/**
	 * 保存用户数据
	 */
	private void setUserData(String data) {
		// Copies from the map that was just posted rather than from the edit fields, so the local
		// copy matches what was sent.
		CommunityApplication.userData.setNickName(map.get("NickName"));
		CommunityApplication.userData.setRealName(map.get("RealName"));
		CommunityApplication.userData.setSex(map.get("Sex"));
		CommunityApplication.userData.setTel(map.get("Tel"));
		CommunityApplication.userData.setAddr(map.get("Addr"));
		CommunityApplication.userData.setHouseCode(map.get("HouseCode"));
		CommunityApplication.userData.setHouseNo(map.get("HouseNo"));
		CommunityApplication.userData.setOwnerID(map.get("OwnerID"));
		// A short payload such as "[]" (2 characters) skips the image update; a longer one is read
		// as a JSON array whose first object holds the new HeadImage path.
		if (data != null && data.length() > 4) {
			String url = "";
			try {
				JSONObject jsonObject = (JSONObject) new JSONArray(data).opt(0);
				CommunityApplication.userData.setHeadImage(jsonObject.getString("HeadImage"));
				// Relative path, prefixed with WEB_URL in the same way as in initData.
				url = BHCommon.WEB_URL + jsonObject.getString("HeadImage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The uploaded file is no longer needed once the server holds it, and the picture is
			// reloaded from the server URL.
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				if (url.length() > 0) {
					Picasso.with(context)
							.load(url)
							.placeholder(R.drawable.ico_user_head)
							.into(headPic);
				}
			}
		}
		// Closes the screen on every successful save, whether or not the image was updated.
		finish();
	}

	/**
	 * 获取房屋信息的网络请求
	 *
	 */
	private void getHouseNo() {
		REQUEST_CODE = "getHouseNo";
		BHloadingView.showLoadingMessage(this, "正在获取数据...", true, "");// 带提示信息的对话框
		String url = "/OwnerServer/House";
		String cid = CommunityApplication.communityInfo.getCommunityID();
		String uid = CommunityApplication.userData.getUserID();
		// A fresh map, so each house request starts from only cid and uid.
		map = new LinkedHashMap<String, String>();
		map.put("cid", cid);
		map.put("uid", uid);
		PostModel pitem = new PostModel();
		pitem.setAction("selecthouse");
		bh_Client.bhpost(this, url, map, pitem, new ResultHandler());
	}

	/**
	 * 提交用户信息网络请求
	 */
	private void submitUserInfo() {
		REQUEST_CODE = "submitUserInfo";
		String NickName = nickNameEdit.getText().toString();
		String RealName = realNameEdit.getText().toString();
		String Tel = linkPhoneEdit.getText().toString();
		String Addr = linkAdressEdit.getText().toString();
		// Checks nickname first, then phone, and reports only the first empty one; real name and
		// address may be left empty.
		if (NickName.equals("")) {
			Toast.makeText(context, "昵称不能为空,请重新输入!", Toast.LENGTH_LONG).show();
			nickNameEdit.requestFocus();
		} else if (Tel.equals("")) {
			Toast.makeText(context, "联系电话不能为空,请重新输入!", Toast.LENGTH_LONG).show();
			linkPhoneEdit.requestFocus();
		} else {
			BHloadingView.showLoadingMessage(this, "正在提交数据...", true, "");// 带提示信息的对话框
			String url = "OwnerServer/Member";
			PostModel pitem = new PostModel();
			pitem.setAction("savemyinfo");
			// Goes into the same map, so cid and the selected house keys are sent with the
			// profile.
			map.put("uid", CommunityApplication.userData.getUserID());
			map.put("NickName", NickName);
			map.put("RealName", RealName);
			map.put("Sex", Sex);
			map.put("Tel", Tel);
			map.put("Addr", Addr);
			RequestParams params = new RequestParams();
			// The picture is attached only when a file exists at path, so a save without a new
			// picture sends the fields alone.
			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					try {
						params.put("", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			bh_Client.bhpost(this, url, map, pitem, params, new ResultHandler());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The cropped image is decoded from path and shown, and stays on disk so the next save
			// can upload it.
			if (requestCode == CutCode) {
				BitmapUtils bitmapUtils = new BitmapUtils();
				Bitmap bitmap = bitmapUtils.getImage(path);
				headPic.setImageBitmap(bitmap);// 显示在头像框上
				// The popup is gone when this screen was recreated meanwhile.
				if (selectPic != null) {
					selectPic.dismiss();
				}
			} else {
				// A gallery pick returns its Uri in data; a camera that wrote to path returns no
				// data, so the file is used instead.
				Uri result = null;
				if (data != null && resultCode == RESULT_OK) {
					result = data.getData();
				}
				// Reached with no Uri only when data itself is null; a non-null data with a null
				// Uri leaves result null and nothing is cropped.
				if (result == null && data == null && resultCode == RESULT_OK) {
					File file = new File(path);
					if (file.exists()) {
						result = Uri.fromFile(file);
					} else {
						Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
					}
				}
				// The crop is 800 by 800 and overwrites the source file at path, so only one
				// cached head image exists at a time. Without a picture there is nothing to crop.
				if (result != null)
				BitmapUtils.toCropImageActivity(
						this
						, result
						, Uri.fromFile(new File(path))
						, 800
						, 800
						, true
						, CutCode);
			}
		}
		// Passed on for every result code, including canceled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 网络请求数据处理
	 */
	private class ResultHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();
			// A null model means the body could not be read as a result model, which is reported
			// as a network problem.
			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			} else {
				if (REQUEST_CODE.equals("submitUserInfo")) {
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT).show();
					// The code string is parsed as an integer and 1 means success; only then is
					// userData updated and the screen closed.
					if (Integer.parseInt(mode.getCode()) == 1) {
						setUserData(mode.getData());
					}
				}
				if (REQUEST_CODE.equals("getHouseNo")) {
					if (Integer.parseInt(mode.getCode()) == 1) {
						try {
							Type dataType = new TypeToken<List<LoginModel>>() {
							}.getType();
							// Gson reads the data as a list of LoginModel, and houseNoArray is
							// built in the same order so spinner positions line up with list.
							list = new Gson().fromJson(mode.getData(), dataType);
							houseNoArray = new String[list.size()];
							for (int i = 0; i < list.size(); i++) {
								houseNoArray[i] = list.get(i).getHouseNo();
							}
							houseNoAdapter = new ArrayAdapter<String>(PersInfoActivity.this, android.R.layout.simple_spinner_item, houseNoArray);
							houseNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							houseNoSpinner.setAdapter(houseNoAdapter);
							houseNoSpinner.setClickable(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// When the server returns a code other than 1, the cached house number
						// stays in the map so a later save still sends it.
						map.put("HouseNo", CommunityApplication.userData.getHouseNo());
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Throwable throwable2) {
			// The same save-failed message appears whichever request failed, and the loading
			// dialog is closed as on success.
			Toast.makeText(context, "保存失败！请稍后再试。", Toast.LENGTH_SHORT).show();
			BHloadingView.dismiss();// 关闭提示框
		}
	}
}
