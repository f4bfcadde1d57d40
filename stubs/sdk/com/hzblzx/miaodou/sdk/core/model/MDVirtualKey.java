// Stand-in for the Bluetooth door-lock SDK's virtual key: the arguments of makeVirtualKey.
package com.hzblzx.miaodou.sdk.core.model;

public class MDVirtualKey {
	public String userId;
	public String name;
	public String communityId;
	public String keyCode;
}
