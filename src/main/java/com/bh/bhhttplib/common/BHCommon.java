package com.bh.bhhttplib.common;

public class BHCommon {

	/** The backend address; the system property bh.web.url points it at another server. */
	public static final String WEB_URL=System.getProperty("bh.web.url", "http://203.0.113.10");
	public static String  GetUrl(){
		return WEB_URL;
	}
}
