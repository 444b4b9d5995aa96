package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;

/**
 * Interactor for the reader callbacks, tap to open and the elevator destination floor.
 */
public interface KSReaderInteractor {
    void registerReaderCallback(KSBLECallback readerCallback);

    void unregisterReaderCallback();

    void openDoorForIntentType(KSBLEReaderModel readerModel);

    void selectTouchlessElevatorDestinationFloor(KSElevatorFloor elevatorFloor);
}
