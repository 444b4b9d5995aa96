package com.garlero.riseliving.models.common.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A PDF attached to a post or a work order: on the server (url) or picked on the phone (filePath).
 */
public class Document extends RealmObject {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("pdf_title")
    private String pdfTitle;

    private String filePath;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPdfTitle() {
        return pdfTitle;
    }

    public void setPdfTitle(String pdfTitle) {
        this.pdfTitle = pdfTitle;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
