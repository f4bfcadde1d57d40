/*
 * Holds the signed-in user's account, profile, owner and house details as text. Keylist and Cdata
 * carry nested JSON as plain strings, so they need a second parse into KeyModel and
 * CommunityInfoModel objects. UserID, LoginName and those two strings have only getters. The
 * profile, owner and house fields also have setters, so an edited profile can be written back into
 * the same object.
 */
package com.belratra.communityapp.model;

public class LoginModel {
    private String UserID;
    private String LoginName;
    private String NickName;
    private String RealName;
    private String Sex;
    private String Tel;
    private String Addr;
    private String HeadImage;
    private String OwnerID;
    private String OwnerName;
    private String OwnerTel;
    private String HouseNo;
    private String HouseCode;
    private String InviteCode;
    // JSON array text of KeyModel
    private String Keylist;
    // JSON object text of CommunityInfoModel
    private String Cdata;

    public String getUserID() {
        return UserID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getNickName() {
        return NickName;
    }

    /**
     * Each setter replaces the field in place; nothing here saves the change anywhere.
     */
    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(String ownerID) {
        OwnerID = ownerID;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public void setOwnerTel(String ownerTel) {
        OwnerTel = ownerTel;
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

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    /**
     * Returns the stored JSON text unparsed, so every read needs its own parse.
     */
    public String getKeylist() {
        return Keylist;
    }

    /**
     * Same as getKeylist: the raw text of one CommunityInfoModel.
     */
    public String getCdata() {
        return Cdata;
    }
}
