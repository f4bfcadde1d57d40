/*
 * A phone entry's display name and number, read only through getters.
 */
package com.belratra.communityapp.model;

public class CommonUsePhoneModel {
    private String PhoneName;
    private String Tel;

    public String getPhoneName() {
        return PhoneName;
    }

    public String getTel() {
        return Tel;
    }
}
