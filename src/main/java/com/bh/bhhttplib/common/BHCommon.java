package com.bh.bhhttplib.common;

public class BHCommon {

	public static final String WEB_URL="http://203.0.113.10";
	public static String  GetUrl(){
		return WEB_URL;
	}
}
