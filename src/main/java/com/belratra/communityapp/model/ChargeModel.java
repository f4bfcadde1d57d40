/*
 * One named fee and its amount within a bill, both kept as text.
 */
package com.belratra.communityapp.model;

import java.io.Serializable;

public class ChargeModel implements Serializable {
    private String FeeName;
    private String FeeMoney;

    public String getFeeName() {
        return FeeName;
    }

    public String getFeeMoney() {
        return FeeMoney;
    }
}
