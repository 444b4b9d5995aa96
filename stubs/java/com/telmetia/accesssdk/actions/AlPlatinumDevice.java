/*
 * Stand-in for the Telmetia Access SDK (vendor AAR, served by no registry): a Telmetia Platinum lock reached over
 * BLE. A connection to it opens at once; the lock grants access to a BLE_Platinum payload and refuses any other; like a BLE answer, its answer
 * arrives later, on the main thread.
 */
package com.telmetia.accesssdk.actions;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.telmetia.accesssdk.enums.AlPayloadState;
import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.interfaces.IAlAccessDevice;
import com.telmetia.accesssdk.listeners.IAlAccessDeviceListener;
import com.telmetia.accesssdk.models.AlAccessRequest;
import com.telmetia.accesssdk.models.AlAccessResponse;

public class AlPlatinumDevice implements IAlAccessDevice {

    private final CurrentDevice mCurrentDevice;
    private IAlAccessDeviceListener mListener;

    public AlPlatinumDevice(BluetoothDevice bluetoothDevice, String name, String serialNumber, int rssi) {
        mCurrentDevice = new CurrentDevice(bluetoothDevice, name, serialNumber, rssi);
    }

    public CurrentDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    public void setAccessDeviceListener(IAlAccessDeviceListener listener) {
        mListener = listener;
    }

    /**
     * Opens the BLE connection to the lock; the listener hears CONNECTED.
     */
    public void connect() {
        final IAlAccessDeviceListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayloadStateChange(new AlAccessResponse(AlPayloadState.CONNECTED)));
    }

    public void sendPayload(AlAccessRequest request) {
        final boolean granted = request.getPayload() != null && request.getPayload().getType() == AlPayloadType.BLE_Platinum;
        final IAlAccessDeviceListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPayloadStateChange(new AlAccessResponse(granted ? AlPayloadState.ACCESS_SUCCESS : AlPayloadState.ACCESS_FAIL)));
    }

    /**
     * The lock as last seen by the search.
     */
    public static class CurrentDevice {
        private final BluetoothDevice mBluetoothDevice;
        private final String mName;
        private final String mSerialNumber;
        private final int mRssi;

        CurrentDevice(BluetoothDevice bluetoothDevice, String name, String serialNumber, int rssi) {
            mBluetoothDevice = bluetoothDevice;
            mName = name;
            mSerialNumber = serialNumber;
            mRssi = rssi;
        }

        public int getRssiSearchValue() {
            return mRssi;
        }

        public BluetoothDevice getBluetoothDevice() {
            return mBluetoothDevice;
        }

        public String getName() {
            return mName;
        }

        public String getSerialNumber() {
            return mSerialNumber;
        }
    }
}
