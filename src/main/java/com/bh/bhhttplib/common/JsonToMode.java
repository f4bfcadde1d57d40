package com.bh.bhhttplib.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonToMode {

	/**
	 * Json 转实体；解析失败返回 null，从不抛异常。
	 * A "data" sent as an array or object is handed on as its JSON text.
	 */
	public static Object JsonToEntity(String json, Class<?> cls) {
		try {
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			JsonElement data = obj.get("data");
			if (data != null && (data.isJsonArray() || data.isJsonObject()))
				obj.addProperty("data", data.toString());
			return new Gson().fromJson(obj, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
