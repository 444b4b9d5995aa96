package com.garlero.riseliving.models.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A photo (or, with image false, a PDF) of a work order: on the server (url) or picked on the phone (filePath).
 */
public class Image extends RealmObject {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("url")
    private String url;

    private String filePath;

    /**
     * True unless set; a server row never carries it.
     */
    private boolean image = true;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    // Photos and comments
    /** A placeholder row (the photo icon), not a photo: its file is one of the app's drawables. */
    public boolean isDrawableImage() {
        // A null path, as in a server photo, gives false. Only paths in the android.resource
        // scheme match.
        return filePath != null && filePath.startsWith(android.content.ContentResolver.SCHEME_ANDROID_RESOURCE);
    }
}
