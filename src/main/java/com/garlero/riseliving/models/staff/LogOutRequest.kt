/*
 * Request body for logging out, carrying the app type plus the device's uuid and endpoint ID under
 * "device_info".
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogOutRequest {

    /**
     * Left null unless set; Gson's default settings leave null fields out of the output.
     */
    @SerializedName("app_type")
    @Expose
    var appType: String? = null

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()

    inner class DeviceInfo {
        @SerializedName("uuid")
        @Expose
        var uuid: String = ""

        @SerializedName("endpoint_id")
        @Expose
        var endPointId: String = ""
    }
}
