package com.belratra.communityapp.model;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    // the caller's LinkedHashMap itself, so the order is kept
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
