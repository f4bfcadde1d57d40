/*
 * Pairs a phone category code and its display name with the list of CommonUsePhoneModel entries
 * filed under it.
 */
package com.belratra.communityapp.model;

import java.util.List;

/*
类别电话listModel实体类
 */
public class PhoneCategoryModel {
    private String PhoneType;
    private String PhoneTypeName;
    private List<CommonUsePhoneModel> PhoneData;

    public String getPhoneType() {
        return PhoneType;
    }

    public void setPhoneType(String phoneType) {
        PhoneType = phoneType;
    }

    public String getPhoneTypeName() {
        return PhoneTypeName;
    }

    public void setPhoneTypeName(String phoneTypeName) {
        PhoneTypeName = phoneTypeName;
    }

    public List<CommonUsePhoneModel> getPhoneData() {
        return PhoneData;
    }

    /**
     * Stores the given list itself, so null or empty is kept as passed, and later edits to the
     * list are visible through getPhoneData.
     */
    public void setPhoneData(List<CommonUsePhoneModel> phoneData) {
        PhoneData = phoneData;
    }
}
