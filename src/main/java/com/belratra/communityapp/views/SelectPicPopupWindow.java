/*
 * Shows a bottom sheet with three buttons for getting an image: take a photo with the camera, pick
 * one from the gallery, or cancel. The two image buttons start activities on the host Activity,
 * whose onActivityResult receives request code 1 for a capture and 2 for a pick; the window stays
 * open in both cases. showPopupWindow toggles visibility and dims the activity while the window is
 * open, and the dismiss listener restores full opacity.
 */
package com.belratra.communityapp.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belratra.communityapp.activity.R;

import java.io.File;

public class SelectPicPopupWindow extends PopupWindow implements OnClickListener {

	private Button take_photo_btn, pick_photo_btn, cancel_btn;
	private View conentView;
	private Activity context;
	private String picSavePath;

	/**
	 * Set only in showPopupWindow and reused by the dismiss listener, so the window must be opened
	 * through that method before it is dismissed.
	 */
	private WindowManager.LayoutParams lp;

	public SelectPicPopupWindow(Activity context, String picSavePath) {
		this.context = context;
		this.picSavePath = picSavePath;
		initPopupWindow();
	}

	@SuppressWarnings("deprecation")
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.select_pic_menu_layout, null);

		take_photo_btn = (Button) conentView.findViewById(R.id.take_photo_btn);
		pick_photo_btn = (Button) conentView.findViewById(R.id.pick_photo_btn);
		cancel_btn = (Button) conentView.findViewById(R.id.cancel_btn);

		take_photo_btn.setOnClickListener(this);
		pick_photo_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.update();

		ColorDrawable dw = new ColorDrawable();
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PriceRange_AnimationPreview);

		setOutsideTouchable(true);
		this.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				lp.alpha = 1;
				context.getWindow().setAttributes(lp);
			}
		});
	}

	public void showPopupWindow() {
		if (!this.isShowing()) {
			showAtLocation(conentView, Gravity.BOTTOM, 0, 0);

			lp = context.getWindow().getAttributes();
			lp.alpha = 0.5f;
			context.getWindow().setAttributes(lp);
		} else {
			this.dismiss();
		}
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.take_photo_btn:
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera app writes the full image to picSavePath, so the
			// caller reads the file there rather than from the result intent.
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picSavePath)));
			context.startActivityForResult(takeIntent, 1);
			break;
		case R.id.pick_photo_btn:
			// The picked image comes back as a content URI in the result intent delivered under
			// request code 2.
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			context.startActivityForResult(pickIntent, 2);
			break;
		case R.id.cancel_btn:
			// Calls dismiss directly, and the dismiss listener still restores the activity's
			// opacity.
			dismiss();
			break;
		default:
			break;
		}
	}

}
