package com.garlero.riseliving.models.resident.hid;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to saving the HID card code in the property's access control.
 */
public class SaveHidCardCodeToAccessControlResponse {
    @SerializedName("code")
    private Integer code;
    @SerializedName("message")
    private String message;

    public Integer getCode() { return code; }
    public String getMessage() { return message; }
}
