/*
 * One message's id, title, HTML body and publish time.
 */
package com.belratra.communityapp.model;

public class MyMsgModel {
    private String MsgID;
    private String MsgTitle;
    // HTML
    private String MsgContent;
    private String PublishTime;

    public String getMsgID() {
        return MsgID;
    }

    public String getMsgTitle() {
        return MsgTitle;
    }

    /**
     * Returns markup, so shown as plain text it would include the tags.
     */
    public String getMsgContent() {
        return MsgContent;
    }

    public String getPublishTime() {
        return PublishTime;
    }
}
