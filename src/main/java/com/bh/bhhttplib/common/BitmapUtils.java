/*
 * Helpers that shrink pictures to at most MAX pixels on the longest side, and that ask the
 * platform crop activity to write a crop to a given Uri.
 */
package com.bh.bhhttplib.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/** 图片缩放、裁剪 */
public class BitmapUtils {

	/** Longest side, in pixels, of a picture shown or uploaded. */
	private static final int MAX = 800;

	/** 按路径读取图片并缩小 */
	public Bitmap getImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int size = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Doubles the power-of-two sample size until the longest side fits: for 3000px the side
		// goes to 1500, then 750, so inSampleSize ends at 4.
		while (size / opts.inSampleSize > MAX)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 压缩图片 */
	public Bitmap comp(Bitmap image) {
		float scale = (float) MAX / Math.max(image.getWidth(), image.getHeight());
		// A picture already within MAX comes back as the same object, not as a copy.
		if (scale >= 1)
			return image;
		return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
	}

	/** 调用系统裁剪，结果写入 out */
	public static void toCropImageActivity(Activity activity, Uri src, Uri out, int outX, int outY, boolean scale, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outX);
		intent.putExtra("aspectY", outY);
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		intent.putExtra("scale", scale);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		// The crop is written to out rather than returned in the result Intent; aspect and output
		// use the same numbers, so the crop box matches the output size.
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, requestCode);
	}
}
