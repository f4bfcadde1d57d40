/*
 * One complaint as listed: numeric id, code, category, text, time and processing state name, all
 * read-only.
 */
package com.belratra.communityapp.model;

public class ComplaintModel {
    private int ComplaintID;
    private String ComplaintCode;
    private String CategoryName;
    private String Contents;
    private String ComplaintTime;
    private String ProcessStateName;

    /**
     * The only numeric field; the code, time and state all come as text.
     */
    public int getComplaintID() {
        return ComplaintID;
    }

    public String getComplaintCode() {
        return ComplaintCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getContents() {
        return Contents;
    }

    public String getComplaintTime() {
        return ComplaintTime;
    }

    public String getProcessStateName() {
        return ProcessStateName;
    }
}
