/*
 * Sends the scanned QR code text together with the property id and the signed-in user's id under
 * "loggedinuserid". All three start null and are filled through the setters before Gson writes the
 * body.
 */
package com.garlero.riseliving.models.staff.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A pass to find by the QR code the guest shows.
 */
public class GuestDetailsFromBarcodeRequest {

    @SerializedName("loggedinuserid")
    @Expose
    private String loggedinuserid;
    @SerializedName("property_id")
    @Expose
    private String propertyId;
    /**
     * Holds the code as scanned; nothing here parses or checks it.
     */
    @SerializedName("qr_code")
    @Expose
    private String qrCode;

    public String getLoggedinuserid() { return loggedinuserid; }
    public void setLoggedinuserid(String loggedinuserid) { this.loggedinuserid = loggedinuserid; }
    public String getPropertyId() { return propertyId; }
    public void setPropertyId(String propertyId) { this.propertyId = propertyId; }
    public String getQrCode() { return qrCode; }
    public void setQrCode(String qrCode) { this.qrCode = qrCode; }
}
