/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the SDK's entry point. Initialising it
 * makes the endpoint (mobile keys) and the reader connection controller with the scan configuration given.
 */
package com.hid.origo.api;

import android.content.Context;

import com.hid.origo.api.ble.OrigoScanConfiguration;

public class OrigoMobileKeysApi {

    private static final OrigoMobileKeysApi INSTANCE = new OrigoMobileKeysApi();

    private OrigoMobileKeys mobileKeys;
    private OrigoReaderConnectionController readerConnectionController;

    public static OrigoMobileKeysApi getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    public void initialize(Context context, OrigoApiConfiguration apiConfiguration, OrigoScanConfiguration scanConfiguration,
                           String applicationId) {
        mobileKeys = new OrigoMobileKeys();
        readerConnectionController = new OrigoReaderConnectionController(scanConfiguration, mobileKeys);
    }

    public OrigoMobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public OrigoReaderConnectionController getOrigiReaderConnectionController() {
        return readerConnectionController;
    }
}
