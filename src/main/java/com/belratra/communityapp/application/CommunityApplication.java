/*
 * Starts app-wide services and keeps login state for the rest of the app. onCreate sets up the
 * image loader and the push service once per process, and the static fields hold the current user,
 * community and invite code in memory. Settings and whole objects are stored in a private
 * preferences file named UserMsg. Objects are Java-serialized and turned into an uppercase hex
 * string by bytesToHexString, then decoded back by StringToBytes when read.
 */
package com.belratra.communityapp.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.belratra.communityapp.model.CommunityInfoModel;
import com.belratra.communityapp.model.LoginModel;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CommunityApplication extends Application {
	public static final String LOGIN_USER = "loginUser";
	public static final String SELECT_COMMUNITY = "selectCommunity";
	/**
	 * Shared in-memory state, lost when the process ends; isLogin checks only userData, not
	 * anything stored in preferences.
	 */
	public static LoginModel userData;
	public static CommunityInfoModel communityInfo;
	public static String inviteCode;
	private SharedPreferences settings;
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any screen is created, so ImageLoader.getInstance() is ready wherever images
		// are shown.
		initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);//初始化推送数据
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work; LIFO
		// means the most recently requested images load first.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * Returns null for null input and an empty string for an empty array; otherwise it returns two
	 * uppercase hex digits per byte.
	 */
	public static String bytesToHexString(byte[] bArray) {
        if(bArray == null){
        	return null;
        }else if(bArray.length == 0){
        	return "";
        }else{
        	StringBuffer sb = new StringBuffer(bArray.length);
	        String sTemp;
	        for (int i = 0; i < bArray.length; i++) {
	            // Masking with 0xFF drops the sign extension, so byte -1 becomes 255 and then
	            // "FF"; byte 10 gives "a", which is padded and uppercased to "0A".
	            sTemp = Integer.toHexString(0xFF & bArray[i]);
	            if (sTemp.length() < 2)
	                sb.append(0);
	            sb.append(sTemp.toUpperCase());
	        }
	        return sb.toString();
        }

	}
	// 16进制字符串转16进制字节
	static public byte[] StringToBytes(String data) {
		// Input is uppercased and trimmed first, so lowercase hex decodes too; an odd length or
		// any non-hex character returns null.
		data = data.toUpperCase().trim();
		int length = 0;
		if (data.length() % 2 != 0) {
			return null;
		} else {
			length = data.length() / 2;
		}
		char[] chars = data.toCharArray();
		byte[] bytes = new byte[length];
		int m = 0;
		int n = 0;
		int int_ch; // 字节高4位
		int int_ch3; // 字节低4位
		for (int i = 0; i < length; i++) {
			m = i * 2;
			n = m + 1;
			char hex_char1 = chars[m];
			char hex_char = chars[n];
			if(hex_char1 >= '0' && hex_char1 <= '9'){
				// Subtracting 48 maps '0'..'9' to 0..9, and subtracting 55 maps 'A'..'F' to
				// 10..15. For "1F" the high digit gives 1*16 = 16 and the low digit gives 15, so
				// the byte is 31.
				int_ch = (hex_char1 - 48) * 16;
			}else if(hex_char1 >= 'A' && hex_char1 <= 'F'){
				int_ch = (hex_char1 - 55) * 16;
			}else{
				return null;
			}
			if(hex_char >= '0' && hex_char <= '9'){
				int_ch3 = hex_char - 48;
			}else if(hex_char >= 'A' && hex_char <= 'F'){
				int_ch3 = hex_char - 55;
			}else{
				return null;
			}
			int_ch = int_ch + int_ch3;
			bytes[i] = (byte) int_ch;// 将转化后的数放入Byte里
		}
		return bytes;
	}
	/**
	 *  将一个对象写入SharedPreFerences
	 * @param sharedata
	 * @param key
	 * @param obj
	 */
	public void saveObject(SharedPreferences sharedata,String key,Object obj) {
		try { 
			// 将实体类序列化
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutputStream os=new ObjectOutputStream(bos);
			os.writeObject(obj);
			String hex = bytesToHexString(bos.toByteArray());
			
			// 存入SharedPreferences,以key值方式
			sharedata.edit().putString(key, hex).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将一个对象从SharedPreFerences中读取出来
	 * @param sharedata 
	 * @param key
	 * @return
	 */
	public Object readObject(SharedPreferences sharedata, String key) {
		// Returns null when the key is absent, the value is empty, or decoding or deserializing
		// fails. A null from StringToBytes makes ByteArrayInputStream throw, and the catch turns
		// that into a null result too.
		Object result = null;
		try {
			if (sharedata.contains(key)) {
				String all = sharedata.getString(key, "");
				if(!TextUtils.isEmpty(all)){
					// 将字符串转换为字节
					byte[] bytes = StringToBytes(all);
					ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
					ObjectInputStream is = new ObjectInputStream(bis);
					result = is.readObject();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public boolean isLogin(){
		return userData != null;
	}
	
	private SharedPreferences initSharedPreces(){
		return getSharedPreferences("UserMsg", MODE_PRIVATE);
	}
	//保存和获取当前登录用户信息
	public void putUserMsg(String key,Object obj){
		// Each accessor reopens the same preferences file and assigns it to settings, so after any
		// call the field refers to UserMsg.
		settings = initSharedPreces();
		saveObject(settings, key, obj);
	}
	public Object getUserMsg(String key){
		settings = initSharedPreces();
		return readObject(settings, key);
	}
	//保存和获取帐号信息
	public void putRemePwd(String logName,String pwd){
		settings = initSharedPreces();
		// The two values are written in separate edits, each with its own commit.
		settings.edit().putString("logName", logName).commit();
		settings.edit().putString("pwd", pwd).commit();
	}
	public String getLogName(){
		settings = initSharedPreces();
		return settings.getString("logName", "");
	}
	public String getRemePwd(){
		settings = initSharedPreces();
		return settings.getString("pwd", "");
	}
	//是否记住密码
	public void putIsCheckRemePwd(boolean isRemePwd){
		settings = initSharedPreces();
		settings.edit().putBoolean("isCheckRemePwd", isRemePwd).commit();
	}
	public boolean getIsCheckRemePwd(){
		settings = initSharedPreces();
		return settings.getBoolean("isCheckRemePwd", false);
	}
	//是否记录自动登录状态
	public void putIsCheckAutoLog(boolean isAutoLog){
		settings = initSharedPreces();
		settings.edit().putBoolean("isCheckAutoLog", isAutoLog).commit();
	}
	public boolean getIsCheckAutoLog(){
		settings = initSharedPreces();
		return settings.getBoolean("isCheckAutoLog", false);
	}
	//是否自动登录
	public void putIsAutoLog(boolean isAutoLog){
		settings = initSharedPreces();
		settings.edit().putBoolean("isAutoLog", isAutoLog).commit();
	}
	public boolean getIsAutoLog(){
		settings = initSharedPreces();
		return settings.getBoolean("isAutoLog", false);
	}
	//保存当前用户发布出去的推送特征码
	public void putKeyJson(String keyJson){
		settings = initSharedPreces();
		settings.edit().putString("keyJson", keyJson).commit();
	}
	public String getKeyJson(){
		settings = initSharedPreces();
		// Unlike the other string getters, this returns null rather than an empty string when
		// nothing was saved.
		return settings.getString("keyJson", null);
	}
}
