/*
 * Holds one repair order as stored values: ids and codes, the fault description, assigned worker,
 * applicant, contact details, reply, process state, owner and house details, and a list of
 * PicModel pictures. Every accessor pair only stores and returns its field, with no checks or
 * conversion. Int fields start at 0, while Strings and the picture list start at null.
 */
package com.belratra.communityapp.model;

import java.util.List;

public class RepairOrderModel {

    /**
     * RepairID, CategoryID, CommunityID, WorkerID, ApplyManID and isDeleted are ints, so an unset
     * one reads 0 and cannot be told apart from one explicitly set to 0.
     */
    private int RepairID;
    private String RepairNo;
    private String RepairCode;
    private String RepairStyle;
    private int CategoryID;
    private int CommunityID;
    private String RepairDesc;
    private String Remark;
    private int WorkerID;
    private String WorkerName;
    private int ApplyManID;
    /**
     * ApplyTime, AppointTime and ReplyTime are held as text with no date parsing. Ordering or
     * comparing them is left to the caller.
     */
    private String ApplyTime;

    private String AppointTime;
    private String LinkMan;
    private String LinkTel;
    private String ReplyContent;
    private String ReplyMan;
    private String ReplyTime;
    /**
     * ProcessState and RepairStyle are set separately from ProcessStateName and RepairStyleName,
     * so changing one of these values does not update its label, and the two can disagree.
     */
    private String ProcessState;
    /**
     * isDeleted is an int here but a String in NoticeModel, so code that handles both kinds of
     * record must treat the flag differently.
     */
    private int isDeleted;

    /**
     * Owner, community name and house details are plain strings stored next to the numeric
     * CommunityID. Nothing keeps CommunityName in step with CommunityID.
     */
    private String OwnerCode;
    private String OwnerName;
    private String CommunityName;
    private String HouseNo;
    private String HouseCode;

    private String Addr;
    private String CategoryName;
//    ProcessState	状态码
    private String ProcessStateName;
//    RepairStyle	维修类别码
    private String RepairStyleName;

    /**
     * The picture list is stored in a field named data, but its accessors are getPicList and
     * setPicList. Anything that matches by field name sees data, while anything that matches by
     * accessor name sees picList.
     */
    private List<PicModel> data;
    public int getRepairID() {
        return RepairID;
    }

    public void setRepairID(int repairID) {
        RepairID = repairID;
    }

    public String getRepairNo() {
        return RepairNo;
    }

    public void setRepairNo(String repairNo) {
        RepairNo = repairNo;
    }

    public String getRepairCode() {
        return RepairCode;
    }

    public void setRepairCode(String repairCode) {
        RepairCode = repairCode;
    }

    public String getRepairStyle() {
        return RepairStyle;
    }

    public void setRepairStyle(String repairStyle) {
        RepairStyle = repairStyle;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(int categoryID) {
        CategoryID = categoryID;
    }

    public int getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(int communityID) {
        CommunityID = communityID;
    }

    public String getRepairDesc() {
        return RepairDesc;
    }

    public void setRepairDesc(String repairDesc) {
        RepairDesc = repairDesc;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getWorkerID() {
        return WorkerID;
    }

    public void setWorkerID(int workerID) {
        WorkerID = workerID;
    }

    public String getWorkerName() {
        return WorkerName;
    }

    public void setWorkerName(String workerName) {
        WorkerName = workerName;
    }

    public int getApplyManID() {
        return ApplyManID;
    }

    public void setApplyManID(int applyManID) {
        ApplyManID = applyManID;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getAppointTime() {
        return AppointTime;
    }

    public void setAppointTime(String appointTime) {
        AppointTime = appointTime;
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

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String replyContent) {
        ReplyContent = replyContent;
    }

    public String getReplyMan() {
        return ReplyMan;
    }

    public void setReplyMan(String replyMan) {
        ReplyMan = replyMan;
    }

    public String getReplyTime() {
        return ReplyTime;
    }

    public void setReplyTime(String replyTime) {
        ReplyTime = replyTime;
    }

    public String getProcessState() {
        return ProcessState;
    }

    public void setProcessState(String processState) {
        ProcessState = processState;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getOwnerCode() {
        return OwnerCode;
    }

    public void setOwnerCode(String ownerCode) {
        OwnerCode = ownerCode;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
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

    public String getHouseCode() {
        return HouseCode;
    }

    public void setHouseCode(String houseCode) {
        HouseCode = houseCode;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getProcessStateName() {
        return ProcessStateName;
    }

    public void setProcessStateName(String processStateName) {
        ProcessStateName = processStateName;
    }

    public String getRepairStyleName() {
        return RepairStyleName;
    }

    public void setRepairStyleName(String repairStyleName) {
        RepairStyleName = repairStyleName;
    }

    /**
     * Returns null until setPicList is called, so a caller that loops over the pictures must check
     * for null first.
     */
    public List<PicModel> getPicList() {
        return data;
    }

    /**
     * Keeps the caller's list reference, not a copy. Each PicModel's bitmap is transient, so it
     * does not survive if those entries are serialized.
     */
    public void setPicList(List<PicModel> data) {
        this.data = data;
    }
}
