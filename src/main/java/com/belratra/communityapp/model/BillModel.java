/*
 * One month's bill for a house, with its charge lines in data and a checked flag kept by the fee
 * list.
 */
package com.belratra.communityapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so a bill can travel in an Intent or Bundle; its ChargeModel list is serialized
 * along with it.
 */
public class BillModel implements Serializable {
    private String PayID;
    private String PayMonth;
    private String HouseNo;
    // "100" = paid, "20" = awaiting payment
    private String PayState;
    private String PayStateName;
    /**
     * The total is text, not a number, so any sum has to parse it first.
     */
    private String total;
    private List<ChargeModel> data;
    // selection in the fee list, not from JSON
    private boolean checked;

    public String getPayID() {
        return PayID;
    }

    public String getPayMonth() {
        return PayMonth;
    }

    public void setPayMonth(String payMonth) {
        PayMonth = payMonth;
    }

    public String getHouseNo() {
        return HouseNo;
    }

    public String getPayState() {
        return PayState;
    }

    public String getPayStateName() {
        return PayStateName;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ChargeModel> getData() {
        return data;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
