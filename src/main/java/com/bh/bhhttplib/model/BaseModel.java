package com.bh.bhhttplib.model;

/** 返回数据：{"code":"1","msg":"…","data":"…"}，code 1 为成功 */
public class BaseModel {

	private String code;
	private String msg;
	/** JSON text (array or object) or a plain string. */
	private String data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}
}
