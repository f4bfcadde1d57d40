package com.belratra.communityapp.model;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

/**
 * Every field starts null. A model may carry any mix of name, url, bitmap and file, and nothing
 * here checks that they refer to the same picture. The bitmap, a thumbnail, is not serialized.
 */
public class PicModel implements Serializable {
    private String PhotoName;
    private String PhotoUrl;
    private transient Bitmap bitmap;
    private File picFile;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public File getPicFile() {
        return picFile;
    }

    public void setPicFile(File picFile) {
        this.picFile = picFile;
    }

    public String getPhotoName() {
        return PhotoName;
    }

    public void setPhotoName(String photoName) {
        PhotoName = photoName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }
}
