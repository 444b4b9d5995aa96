/*
 * Payload of NonBleReaders: Gson reads the list under NonBleReadersList into KSReaderNetworkData
 * items.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The readers without BLE the user may open.
 */
public class KSNonBleReadersNetworkData {

    @SerializedName("NonBleReadersList")
    @Expose
    private List<KSReaderNetworkData> nonBleReadersList;

    /**
     * Null, not empty, when the key is missing, so check for null before iterating.
     */
    public List<KSReaderNetworkData> getNonBleReadersList() {
        return nonBleReadersList;
    }
}
