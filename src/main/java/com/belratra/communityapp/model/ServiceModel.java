/*
 * Holds one service request: category, community, house, case description, contact name and phone,
 * address, state label, appointment and apply times, remark, and a list of RepairFaultModel
 * entries. Every value except the list is a String that starts null. The class is Serializable, so
 * a request can be passed around as one object.
 */
package com.belratra.communityapp.model;

import java.io.Serializable;
import java.util.List;

public class ServiceModel implements Serializable {
    /**
     * These fields have no access modifier, so other classes in this package can read or write
     * them directly and bypass the setters. Only data is private.
     */
    String ServiceID;
    String CategoryID;
    String CategoryName;
    String CommunityID;
    String CommunityName;
    String HouseNo;
    String CaseDesc;
    String LinkMan;
    String LinkTel;
    String Addr;
    String ProcessStateName;
    /**
     * AppointTime and ApplyTime are plain text, and no date format is checked when they are set.
     */
    String AppointTime;
    String Remark;
    String ApplyTime;

    /**
     * data starts null, and the setter stores the given list reference, so later edits to that
     * list are visible through getData.
     */
    private List<RepairFaultModel> data;

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        ServiceID = serviceID;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(String communityID) {
        CommunityID = communityID;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public void setCommunityName(String communityName) {
        CommunityName = communityName;
    }

    public String getHouseNo() {
        return HouseNo;
    }

    public void setHouseNo(String houseNo) {
        HouseNo = houseNo;
    }

    public String getCaseDesc() {
        return CaseDesc;
    }

    public void setCaseDesc(String caseDesc) {
        CaseDesc = caseDesc;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String linkMan) {
        LinkMan = linkMan;
    }

    public String getLinkTel() {
        return LinkTel;
    }

    public void setLinkTel(String linkTel) {
        LinkTel = linkTel;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getProcessStateName() {
        return ProcessStateName;
    }

    public void setProcessStateName(String processStateName) {
        ProcessStateName = processStateName;
    }

    public String getAppointTime() {
        return AppointTime;
    }

    public void setAppointTime(String appointTime) {
        AppointTime = appointTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public List<RepairFaultModel> getData() {
        return data;
    }

    public void setData(List<RepairFaultModel> data) {
        this.data = data;
    }
}
