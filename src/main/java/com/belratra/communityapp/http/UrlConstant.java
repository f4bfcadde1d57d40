/*
 * Computed once, when the class loads, from the external storage root.
 */
package com.belratra.communityapp.http;

import android.os.Environment;

public class UrlConstant {
	// 本地存储目录（图片、APK下载），以分隔符结尾，父目录须已存在
	public static String localPath = Environment.getExternalStorageDirectory() + "/communityapp/";
}
