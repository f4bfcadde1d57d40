/*
 * A repair category's id and display name, both as text.
 */
package com.belratra.communityapp.model;

public class RepairTypeModel {
    private String CategoryID;
    private String CategoryName;

    public String getCategoryID() {
        return CategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }
}
