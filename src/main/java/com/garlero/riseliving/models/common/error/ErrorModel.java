/*
 * Carries a failed call's error. Gson fills code, message (kept as msg), action and play_store_url
 * from the body. responseCode and errorResponse have no annotations and are set only through their
 * setters in this class.
 */
package com.garlero.riseliving.models.common.error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Error body of a failed server call ({"code": ..., "message": ..., "action": ...}).
 */
public class ErrorModel {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("message")
    @Expose
    private String msg;

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("play_store_url")
    @Expose
    private String playStoreUrl;

    /**
     * Stays 0 until setResponseCode is called.
     */
    private int responseCode;

    private String errorResponse;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAction() {
        return action;
    }

    /**
     * There is no setter, so this value only comes from the parsed body.
     */
    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(String errorResponse) {
        this.errorResponse = errorResponse;
    }
}
