/*
 * Holds one evaluation option for a community: its id, type, title, content and remark, plus a
 * Result value. All seven fields are Strings that start null, and nothing checks what is stored.
 */
package com.belratra.communityapp.model;

public class PropertyEvaluateModel {

    private String OptionID;
    /**
     * CommunityID is text here but an int in RepairOrderModel and ParkingChargeModel, so matching
     * records across these models needs a conversion.
     */
    private String CommunityID;
    private String OptionType;
    private String OptionTitle;
    private String OptionContent;
    private String Remark;
    private String Result;

    public String getResult() {
        return Result;
    }

    /**
     * Result has the same plain accessor pair as the other fields even though it is declared last
     * and its accessors come first. Setting it changes no other field.
     */
    public void setResult(String result) {
        Result = result;
    }

    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        OptionID = optionID;
    }

    public String getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(String communityID) {
        CommunityID = communityID;
    }

    public String getOptionType() {
        return OptionType;
    }

    public void setOptionType(String optionType) {
        OptionType = optionType;
    }

    public String getOptionTitle() {
        return OptionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        OptionTitle = optionTitle;
    }

    public String getOptionContent() {
        return OptionContent;
    }

    public void setOptionContent(String optionContent) {
        OptionContent = optionContent;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
