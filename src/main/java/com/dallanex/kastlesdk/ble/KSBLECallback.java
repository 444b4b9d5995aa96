package com.dallanex.kastlesdk.ble;

import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;

/**
 * Callback through which the app follows the readers that the BLE engine processes.
 */
public interface KSBLECallback {
    void onReaderUnlocked(KSBLEReaderModel readerModel);

    void onReaderProcessUpdate(KSBLEReaderModel readerModel);

    void notifyState(KSBLEReaderErrorModel errorModel);
}
