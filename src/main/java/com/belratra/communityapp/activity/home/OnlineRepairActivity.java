/*
 * Lets a resident fill in and send a repair request: an address, a repair category from a server
 * list, an appointment slot, contact details and up to three pictures. Setup runs initViews,
 * getRepairType and setViews in that order, either at once or after an invite-code dialog reports
 * success. One ResultHandler serves both server calls and tells them apart by request_code: 0 for
 * the category list, 1 once submit is pressed. Pictures come back through onActivityResult, are
 * rewritten as JPEG files at path and kept in picList, which both the grid adapter and the upload
 * read.
 */
package com.belratra.communityapp.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.bhhttplib.common.BitmapUtils;
import com.bh.bhhttplib.http.BH_ResultModelHttpResponseHandler;
import com.bh.bhhttplib.model.BaseModel;
import com.bh.bhhttplib.model.PostModel;
import com.belratra.communityapp.activity.BaseActivity;
import com.belratra.communityapp.activity.ImagePagerActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.SubmitSuccessActivity;
import com.belratra.communityapp.adapter.home.AddPicAdapter;
import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.PicModel;
import com.belratra.communityapp.model.RepairTypeModel;
import com.belratra.communityapp.model.SerializableMap;
import com.belratra.communityapp.views.BHloadingView;
import com.belratra.communityapp.views.InviteCodeAlertDialog;
import com.belratra.communityapp.views.InviteCodeAlertDialog.OnBindSuccess;
import com.belratra.communityapp.views.SelectAppointTimePupupWindow;
import com.belratra.communityapp.views.SelectAppointTimePupupWindow.UpdateIndexListener;
import com.belratra.communityapp.views.SelectPicPopupWindow;
import com.belratra.communityapp.views.TitleBarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 报修页
 */
public class OnlineRepairActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes for camera and gallery picks; onActivityResult handles any request code that
	 * returns RESULT_OK.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/**
	 * 10 gives the public repair title and 20 the personal one in initTitle; the value is sent to
	 * the server as both type and repairstyle.
	 */
	private int type;// 公共报修和个人报修标识
	private String cid;// 获取小区id
	/**
	 * Set by getRepairType and reused by submitRepair, so the category request must come first.
	 */
	private String url;

	private String HouseNo;// 当前地址
	private String repairType;// 报修类型名称
	private String CategoryID;// 报修类型ID
	private List<RepairTypeModel> repairTypeList;// 报修类型列表
	private String[] repairTypeArray;// 报修类型数组
	private ArrayAdapter<String> repairTypeAdapter;// 报修类型选择内容

	private String date;// 预约日期
	private String time;// 预约时间段
	/**
	 * Date and slot joined by a space, as first shown in the appointment field.
	 */
	private String appointtime;// 预约时间
	private SelectAppointTimePupupWindow selectDateTime;
	/**
	 * Handed to the appointment picker so it opens on the current choice; the picker reports new
	 * indexes back through OnUpdateIndex.
	 */
	private int dateIndex = 0;// 当前选中的日期
	private int timeIndex = 0;// 当前选中的时间

	private TextView online_repair_address;// 维修地址
	private Spinner online_repair_type;// 维修类型
	private EditText online_repair_desc;// 维修问题描述
	private TextView online_repair_appoint_time;// 预约时间
	private EditText online_repair_linkman;// 联系人
	private EditText online_repair_linktel;// 联系电话

	private GridView online_add_pic;
	private AddPicAdapter addPicAdapter;
	private List<PicModel> picList;// 添加图片列表
	private SelectPicPopupWindow selectPic;

	private String LinkMan;// 联系人
	private String LinkTel;// 联系电话

	/**
	 * Submitted form fields in insertion order, kept after submitting so the success reply can add
	 * the repair code and pass the whole map on.
	 */
	private Map<String, String> map;

	/**
	 * 0 while the category list is requested, 1 once submit is pressed; ResultHandler branches on
	 * it.
	 */
	private int request_code = 0;

	/**
	 * File for the picture being added: the camera writes there, and onActivityResult rewrites the
	 * final JPEG there.
	 */
	private String path;

	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_online_repair);
		// A camera screen may outlive this one; its photo is read back from path.
		if (saveInstanceState != null) {
			path = saveInstanceState.getString("path");
		}

		initTitle();
		// With an invite code shorter than four characters, the form is built only from the
		// dialog's success callback, so no view is set up and no request is sent until binding
		// succeeds.
		if (CommunityApplication.inviteCode.length() < 4) {
			InviteCodeAlertDialog alertDialog = new InviteCodeAlertDialog();
			alertDialog.showAlertDialog(this,
					new OnBindSuccess() {

						@Override
						public void OnNextOperation() {
							initViews();
							getRepairType();
							setViews();
						}
					});
		} else {
			initViews();
			getRepairType();
			setViews();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		titleBar = (TitleBarView) findViewById(R.id.titleBar_id);

		// Any value other than 10 or 20, including the default 0, leaves the title bar as laid
		// out.
		type = getIntent().getIntExtra("type", 0);// 0是默认值，代表没有获取到值
		if (type == 10) {
			titleBar.setTitleBar(true, "公共报修");
		} else if (type == 20) {
			titleBar.setTitleBar(true, "个人报修");
		}

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		online_repair_address = (TextView) findViewById(R.id.online_repair_address);
		online_repair_type = (Spinner) findViewById(R.id.online_repair_type);
		online_repair_desc = (EditText) findViewById(R.id.online_repair_desc);
		online_repair_appoint_time = (TextView) findViewById(R.id.online_repair_appoint_time);
		online_repair_linkman = (EditText) findViewById(R.id.online_repair_linkman);
		online_repair_linktel = (EditText) findViewById(R.id.online_repair_linktel);
		online_add_pic = (GridView) findViewById(R.id.online_add_pic);

		bottomBtn = initBottomBtn("提交报修单");

	}

	/**
	 * 设置控件属性
	 */
	private void setViews() {

		setEditTextInputType(online_repair_desc);

		// Shown address and the HouseNo sent on submit: the community name followed directly by
		// the house number, with no separator.
		HouseNo = CommunityApplication.communityInfo.getCommunityName()
				+ CommunityApplication.userData.getHouseNo();
		online_repair_address.setText(HouseNo);

		online_repair_type
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The category array and list share indexes, so the spinner position picks
						// both the name and its id.
						repairType = repairTypeArray[position];
						CategoryID = repairTypeList.get(position)
								.getCategoryID();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Stays disabled until a category list with a non-empty first name arrives.
		online_repair_type.setClickable(false);

		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.MINUTE);// 获取当前系统的分钟

		date = sdf.format(new Date(c.getTimeInMillis()));
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH",
				Locale.CHINA);
		int hour = Integer.parseInt(dateFormat.format(new Date()));// 获取系统当前时间的小时

		// Picks the first two-hour slot starting about three to four hours from now. At 9:30 the
		// minute is over 1, so hour becomes 13 and the slot is 14:00-16:00; at 9:01 hour becomes
		// 12 and the slot is 12:00-14:00.
		if (minute > 1) {// 获取的预约时间和当前系统时间的差
			hour = hour + 4;
		} else {
			hour = hour + 3;
		}
		if (hour <= 8) {
			time = "8:00-10:00";
		} else if (hour <= 10) {
			time = "10:00-12:00";
		} else if (hour <= 12) {
			time = "12:00-14:00";
		} else if (hour <= 14) {
			time = "14:00-16:00";
		} else if (hour <= 16) {
			time = "16:00-18:00";
		} else if (hour <= 18) {
			time = "18:00-20:00";
		} else if (hour > 18) {
			time = "8:00-10:00";
			date = sdf
					.format(new Date(calendar.getTimeInMillis()));
			dateIndex = 1;
		}
		appointtime = date + " " + time;

		online_repair_appoint_time.setText(appointtime);
		online_repair_appoint_time.setOnClickListener(this);

		LinkMan = "";
		// A missing owner name shows as an empty field rather than no text being set.
		if (CommunityApplication.userData.getOwnerName() != null) {
			LinkMan = CommunityApplication.userData.getOwnerName();
		}
		online_repair_linkman.setText(LinkMan);

		LinkTel = CommunityApplication.userData.getTel();
		online_repair_linktel.setText(LinkTel);

		picList = new ArrayList<PicModel>();
		addPicAdapter = new AddPicAdapter(this, picList);
		online_add_pic.setAdapter(addPicAdapter);
		online_add_pic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With fewer than three pictures, a tap at index picList.size() adds a picture and
				// any other index previews; with three, every tap previews. With two pictures,
				// index 2 adds, while 0 and 1 open the pager at that picture.
				if (picList.size() == 3 || picList.size() != position) {
					String[] urls = new String[picList.size()];
					for (int i = 0; i < picList.size(); i++) {
						urls[i] = picList.get(i).getPhotoUrl();
					}

					intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					startActivity(intent);

				} else {
					// A fresh timestamped path is made for each add, before the popup opens, so it
					// is ready both for the camera and for rewriting a gallery pick.
					path = mkdirPicSavePath() + System.currentTimeMillis()
							+ ".jpg";
					inputmanger.hideSoftInputFromWindow(
							online_repair_desc.getWindowToken(), 0);
					selectPic = new SelectPicPopupWindow(
							OnlineRepairActivity.this, path);
					selectPic.showPopupWindow();

				}
			}
		});
		online_add_pic.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only positions that hold a picture can be removed; returning true consumes the
				// long press, so no click follows.
				if (picList.size() > position) {

					removePicDialog(position);
				}

				return true;
			}
		});

		bottomBtn.setOnClickListener(this);

	}

	public void removePicDialog(final int position) {

		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定移除这张图片吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes by the position captured when the dialog opened, then
								// refreshes the grid from the same list.
								picList.remove(position);
								addPicAdapter.updateList(picList);
							}
						}).show();

		return;
	}

	/**
	 * 获取维修类型
	 */
	private void getRepairType() {
		BHloadingView.showLoadingMessage(this, "正在获取数据...", true, "");

		// cid and url are stored in fields here because submitRepair reuses both.
		cid = CommunityApplication.communityInfo.getCommunityID();
		url = "OwnerServer/Repair";
		PostModel pitem = new PostModel();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		bundle.putString("type", type + "");
		pitem.setJsonEntity(bundle);
		pitem.setAction("selecttype");
		// request_code is still 0 here, so ResultHandler treats the reply as the category list.
		bh_Client.bhGet(this, url, pitem, new ResultHandler());

	}

	/**
	 * 提交报修单
	 */
	private void submitRepair() {
		String ownerid = CommunityApplication.userData.getOwnerID();
		String RepairDesc = online_repair_desc.getText().toString();
		LinkMan = online_repair_linkman.getText().toString();
		LinkTel = online_repair_linktel.getText().toString();

		// Each empty required field stops the submit, shows a toast and moves focus to that field;
		// the checks run description, contact, then phone.
		if (RepairDesc.equals("") || RepairDesc == null) {
			Toast.makeText(this, "请输入问题描述！", Toast.LENGTH_LONG).show();
			online_repair_desc.requestFocus();
			return;
		}
		if (LinkMan.equals("") || LinkMan == null) {
			Toast.makeText(this, "请输入联系人！", Toast.LENGTH_LONG).show();
			online_repair_linkman.requestFocus();
			return;
		}
		if (LinkTel.equals("") || LinkTel == null) {
			Toast.makeText(this, "请输入联系电话！", Toast.LENGTH_LONG).show();
			online_repair_linktel.requestFocus();
			return;
		}

		BHloadingView.showLoadingMessage(this, "正在提交报修单...", true, "");

		map = new LinkedHashMap<String, String>();
		map.put("cid", cid);
		map.put("ownerid", ownerid);
		map.put("repairstyle", type + "");
		map.put("CategoryID", CategoryID);
		map.put("HouseNo", HouseNo);
		map.put("RepairDesc", RepairDesc);
		// The appointment is read from the text field, not from the appointtime member set in
		// setViews.
		map.put("appointtime", online_repair_appoint_time.getText().toString());
		map.put("LinkMan", LinkMan);
		map.put("LinkTel", LinkTel);

		RequestParams params = new RequestParams();
		// Pictures go as photofile0, photofile1 and so on; one whose file cannot be found is left
		// out and the rest are still sent.
		for (int i = 0; i < picList.size(); i++) {
			try {
				params.put("photofile" + i, picList.get(i).getPicFile());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		PostModel pitem = new PostModel();
		// The server action for the submit comes from the starting intent, unlike the fixed
		// selecttype action of the category request.
		String action = getIntent().getStringExtra("action");
		pitem.setAction(action);
		bh_Client.bhpost(this, url, map, pitem, params, new ResultHandler());

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.online_repair_appoint_time:
			selectDateTime = new SelectAppointTimePupupWindow(this,
					online_repair_appoint_time, dateIndex, timeIndex,
					new UpdateIndexListener() {
						
						@Override
						public void OnUpdateIndex(int dateIndex, int timeIndex) {
							OnlineRepairActivity.this.dateIndex=dateIndex;
							OnlineRepairActivity.this.timeIndex=timeIndex;
							
						}
					});
			selectDateTime.showPopupWindow();
			break;
		case R.id.btm_btn:
			// Set before submitting so the shared handler reads the next reply as the submit
			// result; it stays 1 afterwards, even when validation stops the submit.
			request_code = 1;
			submitRepair();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			if (data != null && resultCode == RESULT_OK) {
				uri = data.getData();
			}
			Bitmap bitmap = null;
			BitmapUtils bmUtils = new BitmapUtils();
			// No intent data means the camera saved its picture to path, so it is decoded from
			// there; otherwise the picture is read from the returned uri and compressed.
			if (uri == null && data == null && resultCode == RESULT_OK) {
				bitmap = bmUtils.getImage(path);
			} else {
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), uri);
					bitmap = bmUtils.comp(bitmap);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A picture that cannot be loaded is not added.
			if (bitmap == null) {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				return;
			}

			// The picture is written back over path as a JPEG at quality 90, so the uploaded file
			// is this re-encoded copy, gallery picks included.
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}

			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}

			PicModel pic = new PicModel();
			// 设置缩略图
			pic.setBitmap(bitmap);
			pic.setPicFile(file);
			pic.setPhotoUrl(path);

			picList.add(pic);
			addPicAdapter.updateList(picList);

			// The popup is gone when this screen was recreated meanwhile.
			if (selectPic != null) {
				selectPic.dismiss();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Serves both server calls; request_code tells which reply this is.
	 */
	private class ResultHandler extends BH_ResultModelHttpResponseHandler {

		@Override
		public void onMySuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseModel mode) {
			BHloadingView.dismiss();

			if (mode == null) {
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				// For the category list, a first entry with an empty name leaves the spinner empty
				// and disabled, and an empty list throws and closes the screen through the catch
				// below.
				if (Integer.parseInt(mode.getCode()) == 1) {
					try {
						if (request_code == 0) {
							Type dataType = new TypeToken<List<RepairTypeModel>>() {
							}.getType();
							repairTypeList = new Gson().fromJson(
									mode.getData(), dataType);
							if (!repairTypeList.get(0).getCategoryName()
									.equals("")) {
								online_repair_type.setClickable(true);
								repairTypeArray = new String[repairTypeList
										.size()];
								for (int i = 0; i < repairTypeList.size(); i++) {
									repairTypeArray[i] = repairTypeList.get(i)
											.getCategoryName();
								}
								// The first category is preselected, matching the spinner's first
								// position before any selection event.
								repairType = repairTypeArray[0];
								CategoryID = repairTypeList.get(0)
										.getCategoryID();
								repairTypeAdapter = new ArrayAdapter<String>(
										OnlineRepairActivity.this,
										android.R.layout.simple_spinner_item,
										repairTypeArray);
								repairTypeAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								online_repair_type.setAdapter(repairTypeAdapter);
							}
						} else if (request_code == 1) {
							// The submit reply carries RepairCode, which joins the form map with
							// the chosen category name; the map reaches SubmitSuccessActivity as a
							// SerializableMap under "sm".
							JSONObject data = new JSONObject(mode.getData());
							map.put("RepairCode", data.getString("RepairCode"));
							map.put("repairType", repairType);
							SerializableMap sm = new SerializableMap();
							sm.setMap(map);
							Bundle bundle = new Bundle();
							bundle.putSerializable("sm", sm);
							intent.setClass(context, SubmitSuccessActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);

						}

					} catch (Exception e) {
						Log.i("", "返回解析Json格式数据有误数据解析出错");
						Toast.makeText(context, "数据出错", Toast.LENGTH_SHORT)
								.show();
						// Any parse error closes this screen, for the category list and the submit
						// reply alike.
						finish();
					}

				} else {
					Toast.makeText(context, mode.getMsg(), Toast.LENGTH_SHORT)
							.show();
					// A refused category list disables the submit button; a refused submit leaves
					// it usable for another try.
					if (request_code == 0) {
						bottomBtn
								.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
						bottomBtn.setClickable(false);
					}
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, Throwable errorResponse) {
			BHloadingView.dismiss();
			Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			// As with a refused type list, submitting without types is not offered.
			if (request_code == 0) {
				bottomBtn.setBackgroundResource(R.drawable.btn_unclick_fillet_bg);
				bottomBtn.setClickable(false);
			}
		}
	}
	
}
