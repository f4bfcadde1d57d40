/*
 * One named line of a repair fee group, with its amount as text.
 */
package com.belratra.communityapp.model;

public class FeeDetailModel {
    private String DetailName;
    private String FeeMoney;

    public String getDetailName() {
        return DetailName;
    }

    public String getFeeMoney() {
        return FeeMoney;
    }
}
