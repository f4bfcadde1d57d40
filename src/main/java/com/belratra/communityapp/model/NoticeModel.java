/*
 * Holds one notice as plain state: identifier, number, community, title, type, image address,
 * author, body, click count, publish time, publisher and three flag values. Every field is a
 * String that starts null and is only stored and returned by its accessor pair, with no parsing or
 * checks. The class is Serializable, so a whole notice can be written out or passed as one object.
 */
package com.belratra.communityapp.model;

import java.io.Serializable;

public class NoticeModel implements Serializable {

    private String NoticeID;
    private String NoticeNo;
    private String CommunityID;
    private String Title;
    private String NoticeType;
    private String ImageUrl;
    private String Author;
    private String NoticeContent;
    /**
     * Click count, publish time and the three flags below are kept as text, so a caller that needs
     * a number, a date or a boolean must parse them and handle null or malformed values itself.
     */
    private String ClickCount;
    private String PublishTime;
    private String PublishMan;
    private String isTop;
    private String isPublish;
    private String isDeleted;

    public String getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(String noticeID) {
        NoticeID = noticeID;
    }

    public String getNoticeNo() {
        return NoticeNo;
    }

    public void setNoticeNo(String noticeNo) {
        NoticeNo = noticeNo;
    }

    public String getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(String communityID) {
        CommunityID = communityID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(String noticeType) {
        NoticeType = noticeType;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getPublishMan() {
        return PublishMan;
    }

    public void setPublishMan(String publishMan) {
        PublishMan = publishMan;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        // The parameter has exactly this field's name, so the this. prefix is what makes the
        // assignment reach the field. The capitalized fields above need no prefix only because
        // their parameters differ in case, as in setNoticeID(noticeID).
        this.isTop = isTop;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }
}
