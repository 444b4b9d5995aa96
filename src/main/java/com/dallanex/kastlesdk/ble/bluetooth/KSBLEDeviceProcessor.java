package com.dallanex.kastlesdk.ble.bluetooth;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * Processes the reader chosen by the engine (connects, unlocks).
 */
public interface KSBLEDeviceProcessor {
    void process(KSBLEDevice device);
}
