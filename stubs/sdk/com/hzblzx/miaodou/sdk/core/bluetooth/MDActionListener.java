// Stand-in for the Bluetooth door-lock SDK's listener of agent callbacks.
package com.hzblzx.miaodou.sdk.core.bluetooth;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

public interface MDActionListener {

	void findAvaliableKey(MDVirtualKey key);

	void onComplete(int action, MDVirtualKey key);

	void onError(int action, int errCode);

	void scaningDevices();
}
