package com.belratra.communityapp.activity;

/*Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	/**
	 * Generated constant; the string is the package name plus .permission.JPUSH_MESSAGE.
	 */
	public static final class permission {
		/**
		 * 用来控制谁可以给你推送消息。极光推送需要
		 */
		public static final java.lang.String JPUSH_MESSAGE = "com.belratra.communityapp.activity.permission.JPUSH_MESSAGE";
	}
}
