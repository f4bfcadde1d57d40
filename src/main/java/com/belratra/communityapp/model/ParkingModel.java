/*
 * Groups one parking bill's number, owner, car plate, pay month and pay state with a list of
 * ParkingChargeModel rows in data, plus a total kept as text. Fields are only stored and returned.
 * Nothing links total to the size or sum of the rows.
 */
package com.belratra.communityapp.model;

import java.util.List;

public class ParkingModel {

    private int BillID;
    private String BillNo;
    /**
     * CommunityID is a String here but an int in ParkingChargeModel, so copying it between the two
     * needs a parse or a conversion.
     */
    private String CommunityID;
    private String OwnerID;
    private String CarPlate;
    private String PayStateName;
    private String PayMonth;
    private String PayState;
    private String total;
    private List<ParkingChargeModel> data;


    public int getBillID() {
        return BillID;
    }

    public void setBillID(int billID) {
        BillID = billID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(String communityID) {
        CommunityID = communityID;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(String ownerID) {
        OwnerID = ownerID;
    }

    public String getCarPlate() {
        return CarPlate;
    }

    public void setCarPlate(String carPlate) {
        CarPlate = carPlate;
    }

    public String getPayStateName() {
        return PayStateName;
    }

    public void setPayStateName(String payStateName) {
        PayStateName = payStateName;
    }

    public String getPayMonth() {
        return PayMonth;
    }

    public void setPayMonth(String payMonth) {
        PayMonth = payMonth;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ParkingChargeModel> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getData. Null is stored as is.
     */
    public void setData(List<ParkingChargeModel> data) {
        this.data = data;
    }
}
