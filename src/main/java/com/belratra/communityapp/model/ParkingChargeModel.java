/*
 * Carries one parking charge row: a numeric bill id and community id, a bill number, the parking
 * code, the amount and a pay-state label. The two int fields read 0 until set, the String fields
 * read null, and the amount stays text.
 */
package com.belratra.communityapp.model;

public class ParkingChargeModel {

    private int BillID;
    private String BillNo;
    private int CommunityID;
    private String ParkingCode;
    private String ParkingMoney;
    private String PayStateName;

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

    public int getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(int communityID) {
        CommunityID = communityID;
    }

    public String getParkingCode() {
        return ParkingCode;
    }

    public void setParkingCode(String parkingCode) {
        ParkingCode = parkingCode;
    }

    public String getParkingMoney() {
        return ParkingMoney;
    }

    /**
     * The amount is stored exactly as given. No number or currency format is checked here.
     */
    public void setParkingMoney(String parkingMoney) {
        ParkingMoney = parkingMoney;
    }

    public String getPayStateName() {
        return PayStateName;
    }

    public void setPayStateName(String payStateName) {
        PayStateName = payStateName;
    }
}
