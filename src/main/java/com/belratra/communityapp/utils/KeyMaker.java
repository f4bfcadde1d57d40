/*
 * Builds lists of Miaodou SDK virtual door keys. One overload parses a JSON array of key records
 * and keeps only the keys whose expiry time is still in the future. It builds each kept key from
 * the record's device name and key code, plus the community name held in
 * CommunityApplication.communityInfo. The other overload returns a fixed list built from literal
 * identifiers. Both overloads return a new list and never return null.
 */
package com.belratra.communityapp.utils;

import android.content.Context;

import com.belratra.communityapp.application.CommunityApplication;
import com.belratra.communityapp.model.KeyModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KeyMaker {

	/**
	 * 根据钥匙数据的Json生成未过期的钥匙
	 * 
	 * @param context
	 * @param keyJson
	 * @return
	 */
	public static List<MDVirtualKey> generateKey(Context context,
			String keyJson) {
		// The result list exists before any parsing, so a failed parse or short input still
		// returns an empty list rather than null.
		List<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();

		// This call is outside the try block, so a null keyJson throws NullPointerException to the
		// caller instead of yielding an empty list.
		int length = keyJson.length();
		try {
			// Input of two characters or fewer, such as "[]" for an empty array, skips Gson
			// entirely and returns the empty list.
			if (length > 2) {
				List<KeyModel> keyModels;

				// The anonymous TypeToken subclass keeps the generic type List<KeyModel>, so Gson
				// builds KeyModel elements rather than generic maps.
				Type type = new TypeToken<List<KeyModel>>() {
				}.getType();
				// Malformed JSON throws here and is caught below, so the method returns an empty
				// list.
				keyModels = new Gson().fromJson(keyJson, type);
				// Expiry strings must use this minute-precision pattern with no seconds; any other
				// form makes parse throw, which ends the loop.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.CHINA);
				// The current time is read once, so every record is compared against the same
				// instant.
				Date curDate = new Date();

				// The loop runs in array order. If one record's expiry fails to parse, the
				// exception leaves the loop, and only keys added before that record are returned.
				for (int i = 0; i < keyModels.size(); i++) {
					// 如果过期则不生成进去
					if (curDate.getTime() < sdf.parse(
							keyModels.get(i).getExpireTime()).getTime()) {
						// The user id is always the literal "app".
						// CommunityApplication.communityInfo must be set before this call, because
						// its community name is passed for every key.
						MDVirtualKey mymdVirtualKey = MiaodouKeyAgent
								.makeVirtualKey(context, "app", keyModels
										.get(i).getDeviceName(),
										CommunityApplication.communityInfo
												.getCommunityName(), keyModels
												.get(i).getKeyCode());
						keyList.add(mymdVirtualKey);
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, and execution falls through to return
			// whatever keys were gathered.
			e.printStackTrace();
		}

		return keyList;
	}

	/***
	 * 生成固定的测试钥匙
	 * 
	 * @param context
	 * @return
	 */
	public static List<MDVirtualKey> generateKey(Context context) {
		// This overload ignores any key data and always builds the same keys from literals.
		List<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();

		String userId = "app";
		String userName = "test1";
		String communityId = "10001";

		String key = "VIRTUAL_KEY_PLACEHOLDER_01";

		MDVirtualKey belratra_key = MiaodouKeyAgent.makeVirtualKey(context,
				userId, userName, communityId, key);

		MDVirtualKey belratra_key1 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXA150401301",
						"10032001",
						"VIRTUAL_KEY_PLACEHOLDER_02");

		MDVirtualKey belratra_key2 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXB150401020",
						"10032001",
						"VIRTUAL_KEY_PLACEHOLDER_03");

		MDVirtualKey belratra_keha1 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH150730002",
						"10032001",
						"VIRTUAL_KEY_PLACEHOLDER_04");

		MDVirtualKey belratra_keha2 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH150730001",
						"10032001",
						"VIRTUAL_KEY_PLACEHOLDER_05");

		MDVirtualKey belratra_keha3 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH150831001",
						"10032001",
						"VIRTUAL_KEY_PLACEHOLDER_06");

		MDVirtualKey belratra_keysq = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXB150400252",
						"b2abdd65f6e0fa3928f4b00bacf15544",
						"VIRTUAL_KEY_PLACEHOLDER_07");

		MDVirtualKey belratra_key1mason = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13900000000",
						"1",
						"10032001",
						"VIRTUAL_KEY_PLACEHOLDER_08");

		MDVirtualKey belratra_key2lao = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH151030001",
						"10002000008",
						"VIRTUAL_KEY_PLACEHOLDER_09");

		MDVirtualKey belratra_key3lao = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH151030002",
						"10002000008",
						"VIRTUAL_KEY_PLACEHOLDER_10");

		MDVirtualKey belratra_key4lao = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH151030003",
						"10002000008",
						"VIRTUAL_KEY_PLACEHOLDER_11");

		MDVirtualKey belratra_key5lao = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH151030004",
						"10002000008",
						"VIRTUAL_KEY_PLACEHOLDER_12");

		MDVirtualKey belratra_key6lao = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXH151030005",
						"10002000008",
						"VIRTUAL_KEY_PLACEHOLDER_13");

		// The returned order follows these add calls, not the order in which the keys were created
		// above.
		keyList.add(belratra_key2lao);
		keyList.add(belratra_key3lao);
		keyList.add(belratra_key4lao);
		keyList.add(belratra_key5lao);
		keyList.add(belratra_key6lao);
		keyList.add(belratra_key1mason);

		keyList.add(belratra_key);
		keyList.add(belratra_keysq);

		keyList.add(belratra_key1);
		keyList.add(belratra_key2);
		keyList.add(belratra_keha1);
		keyList.add(belratra_keha2);
		keyList.add(belratra_keha3);

		// 公司钥匙
		MDVirtualKey belratra_keyCompany1 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXA151001341",
						"10019502",
						"VIRTUAL_KEY_PLACEHOLDER_14");

		MDVirtualKey belratra_keyCompany2 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXA151001342",
						"10019502",
						"VIRTUAL_KEY_PLACEHOLDER_15");

		MDVirtualKey belratra_keyCompany3 = MiaodouKeyAgent
				.makeVirtualKey(
						context,
						"13800000000",
						"BLZXA151001343",
						"10019502",
						"VIRTUAL_KEY_PLACEHOLDER_16");

		// These three keys are appended last, making sixteen keys in total.
		keyList.add(belratra_keyCompany1);
		keyList.add(belratra_keyCompany2);
		keyList.add(belratra_keyCompany3);

		return keyList;
	}
}
