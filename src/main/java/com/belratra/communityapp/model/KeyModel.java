/*
 * A device key: the device name, expiry time and key code.
 */
package com.belratra.communityapp.model;

public class KeyModel {
    private String DeviceName;
    // yyyy-MM-dd HH:mm
    private String ExpireTime;
    private String KeyCode;

    public String getDeviceName() {
        return DeviceName;
    }

    /**
     * Returned as text, so comparing expiry times needs parsing first.
     */
    public String getExpireTime() {
        return ExpireTime;
    }

    public String getKeyCode() {
        return KeyCode;
    }
}
