/*
 * Shared constants: STATES chooses which of two base addresses IMGE_URL holds, next to a
 * notification id.
 */
package com.belratra.communityapp.common;

public class HospCommon {
	public static final int MSTATES = 1;
	public static final int STATES = 0;/*0为图片测试，1为图片服务器*/
	public static final String IMGE_URL=(STATES==1)?"http://www.images.example":"http://192.168.3.180:81";
	public static final int NOTIFICATIONID=1000;
	
}
