/*
 * Gson fills this from the reply to a new pass: a code, a message, and the SMS data under the key
 * "SMS_data", each null when absent.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The answer to a new pass: the invitation sent to the guest.
 */
public class AddSheduleResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null, not an empty list, when the reply has no "SMS_data" key.
     */
    @SerializedName("SMS_data")
    @Expose
    private List<SMSData> smsData;

    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<SMSData> getSmsData() { return smsData; }
    public void setSmsData(List<SMSData> smsData) { this.smsData = smsData; }
}
