/*
 * A community's id, name, phone and address; only the id and name can be set after creation.
 */
package com.belratra.communityapp.model;

import java.io.Serializable;

/** Kept serialized in SharedPreferences across app versions, hence the fixed serialVersionUID. */
public class CommunityInfoModel implements Serializable {
    /**
     * Changing this value makes stored copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // "-1" = no community chosen
    private String CommunityID;
    private String CommunityName;
    private String Tel;
    private String AboutAddr;

    public String getCommunityID() {
        return CommunityID;
    }

    /**
     * Together with setCommunityName, this lets a placeholder entry be built by hand.
     */
    public void setCommunityID(String communityID) {
        CommunityID = communityID;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public void setCommunityName(String communityName) {
        CommunityName = communityName;
    }

    public String getTel() {
        return Tel;
    }

    public String getAboutAddr() {
        return AboutAddr;
    }
}
