package com.tordafen.BluIDSDK.utils

import com.tordafen.BluIDSDK.models.Device_Information
import java.util.ArrayList

/**
 * Default callback for a list of device information.
 *
 * @see ArrayList
 * @see Device_Information
 */
internal object BLECentralClosure : (ArrayList<Device_Information>) -> Unit {
    /**
     * Called with an updated list of device information.
     *
     * @param informationList The updated list of device information.
     */
    override fun invoke(informationList: ArrayList<Device_Information>) {
        // No action is performed on the updated information list.
    }
}
