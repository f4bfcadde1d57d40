// Stand-in for the Bluetooth door-lock SDK's agent: a lock in range that opens for the first key.
package com.hzblzx.miaodou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public class MiaodouKeyAgent {
	public static List<MDVirtualKey> keyList;
	private static MDActionListener listener;

	public static MDVirtualKey makeVirtualKey(Context context, String userId, String name, String communityId,
			String keyCode) {
		MDVirtualKey key = new MDVirtualKey();
		key.userId = userId;
		key.name = name;
		key.communityId = communityId;
		key.keyCode = keyCode;
		return key;
	}

	public static void setMDActionListener(MDActionListener l) {
		listener = l;
	}

	public static void init(Context context) {
	}

	public static void setNeedSensor(boolean need) {
	}

	public static void registerBluetooth(Context context) {
	}

	// An unregistered agent tells nobody of what it finds.
	public static void unregisterMiaodouAgent() {
		listener = null;
	}

	// The lock is found at once and accepts the first key.
	public static void scanDevices() {
		post(() -> {
			if (listener == null) return;
			listener.scaningDevices();
			if (!keyList.isEmpty()) {
				listener.findAvaliableKey(keyList.get(0));
			}
		});
	}

	public static void openDoor(MDVirtualKey key) {
		post(() -> {
			if (listener != null) listener.onComplete(1008, key);
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
