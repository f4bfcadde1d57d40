package com.bh.bhhttplib.model;

/** 请求参数，由 ModelToJson 转成 json */
public class PostModel {

	private String action;
	private int pageIndex;
	private int pageSize;
	/** Usually a Bundle of Strings; anything else is written by Gson. */
	private Object jsonEntity;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public Object getJsonEntity() {
		return jsonEntity;
	}

	public void setJsonEntity(Object jsonEntity) {
		this.jsonEntity = jsonEntity;
	}
}
