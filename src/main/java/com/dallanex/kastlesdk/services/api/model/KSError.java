package com.dallanex.kastlesdk.services.api.model;

/**
 * Error of a server call: its code (9000...) and description.
 */
public class KSError {

    private int code;

    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
