package com.belratra.communityapp.model;

public class AdvModel {
    // absolute URL, loaded as-is
    private String HeadImageUrl;

    public String getHeadImageUrl() {
        return HeadImageUrl;
    }
}
