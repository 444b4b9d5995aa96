/*
 * Forwards each reader interaction (callback registration, door opening, elevator floor selection)
 * to the KSBLEManager singleton. All calls lock the same class object, so across every instance no
 * two of these calls run at the same time.
 */
package com.dallanex.kastlesdk.ble;

import com.dallanex.kastlesdk.KSReaderInteractor;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;

public class KSReaderInteractorImplementor implements KSReaderInteractor {

    @Override
    public void registerReaderCallback(KSBLECallback readerCallback) {
        synchronized (KSReaderInteractorImplementor.class) {
            KSBLEManager.getInstance().registerReaderCallback(readerCallback);
        }
    }

    @Override
    public void unregisterReaderCallback() {
        synchronized (KSReaderInteractorImplementor.class) {
            KSBLEManager.getInstance().unregisterReaderCallback();
        }
    }

    /**
     * Opening a door is handled as a connection request for the given reader model.
     */
    @Override
    public void openDoorForIntentType(KSBLEReaderModel readerModel) {
        synchronized (KSReaderInteractorImplementor.class) {
            KSBLEManager.getInstance().connectToDevice(readerModel);
        }
    }

    @Override
    public void selectTouchlessElevatorDestinationFloor(KSElevatorFloor elevatorFloor) {
        synchronized (KSReaderInteractorImplementor.class) {
            KSBLEManager.getInstance().selectTouchlessElevatorDestinationFloor(elevatorFloor);
        }
    }
}
