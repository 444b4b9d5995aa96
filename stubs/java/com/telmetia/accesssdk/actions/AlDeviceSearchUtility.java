/*
 * Stand-in for the Telmetia Access SDK (vendor AAR, served by no registry): searches for Telmetia locks over BLE.
 * No Telmetia radio exists here: the search reports its start and, when cancelled, its end, and finds no lock.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener;

public class AlDeviceSearchUtility {

    private static IAlDeviceSearchListener sListener;

    public void setDeviceSearchListener(IAlDeviceSearchListener listener) {
        sListener = listener;
    }

    public void searchForDevices(AlDeviceType[] deviceTypes, int seconds) {
        if (sListener != null) {
            sListener.onScanStateChange(true);
        }
    }

    public void cancelSearch(AlDeviceType[] deviceTypes) {
        if (sListener != null) {
            sListener.onScanStateChange(false);
        }
    }
}
