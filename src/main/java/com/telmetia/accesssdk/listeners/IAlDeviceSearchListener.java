/*
 * Callbacks a device search makes: each access device found, scanning turned on or off, and
 * failures.
 */
package com.telmetia.accesssdk.listeners;

import com.telmetia.accesssdk.interfaces.IAlAccessDevice;

/**
 * Follows a device search.
 */
public interface IAlDeviceSearchListener {
    void onAccessDeviceFound(IAlAccessDevice device);

    void onScanStateChange(Boolean scanning);

    void onError(Throwable throwable);
}
