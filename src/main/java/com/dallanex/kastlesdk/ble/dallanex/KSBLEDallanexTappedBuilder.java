package com.dallanex.kastlesdk.ble.dallanex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.KSBLEDeviceTappedBuilder;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.constant.KSBLEConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * KSBLEDallanexTappedBuilder class instance sets up the flags of the Scanned Dallanex Reader and its
 * Authorized Reader for a tap request.
 */

public class KSBLEDallanexTappedBuilder implements KSBLEDeviceTappedBuilder {
    public KSBLEDallanexTappedBuilder() { }

    private static final String TAG = KSBLEDallanexTappedBuilder.class.getCanonicalName();

    /** {@inheritDoc} */
    @Override
    public KSBLEDevice buildTappedDeviceInstance(KSBLEDevice device) {
        return getDallanexBLEDevice(device);
    }

    /**
     * This method will update the object information of the scanned Dallanex Reader so that it is
     * ready for further process.
     *
     * @param scannedDevice
     * KSBLEDevice instance of the Scanned Dallanex Reader.
     *
     * @return
     * KSBLEDevice instance of the Scanned Dallanex Reader ready for connection, or null if it
     * cannot be processed.
     */
    private KSBLEDevice getDallanexBLEDevice(KSBLEDevice scannedDevice) {
        // Stays null unless every check below passes, so callers get null for a non-Dallanex
        // device, a missing address, no authorized reader, a reader flagged by isTurnsTileReader,
        // a disabled adapter, or a door opened too recently. The scanning device mapping is
        // cleared on every call, whatever is returned.
        KSBLEDevice updatedDevice = null;

        String deviceAddress = null;

        if (scannedDevice instanceof KSBLEDallanexDevice) {
            KSBLEDallanexDevice dallanexDevice = (KSBLEDallanexDevice) scannedDevice;

            if(dallanexDevice.getDevice() != null){
                deviceAddress = dallanexDevice.getDevice().getAddress();
            }

            // Prepare updated object with the flags of the authorized reader
            if (!TextUtils.isEmpty(deviceAddress)) {
                // Enter the processing time of tapping for the Correct Reader
                scannedDevice.setStartProcessingTime(System.currentTimeMillis());

                // Get the Bluetooth Device
                BluetoothDevice device = fetchBluetoothDeviceInstance(deviceAddress);

                // The scanned device is replaced by the adapter's instance for the same address.
                // It becomes null when Bluetooth is off, and a null device blocks the connect
                // below.
                dallanexDevice.setDevice(device);

                // Get the authorized Reader
                KSReaderNetworkData authorizeReader = dallanexDevice.getAuthorizeReader();

                // These flags are written to the shared authorized reader even when the wait-time
                // check below rejects the tap.
                if (authorizeReader != null && !authorizeReader.isTurnsTileReader()) {
                    authorizeReader.setIntentGiven(true);
                    authorizeReader.setNotifyDoorOpen(2);

                    int readerModeOfOp = authorizeReader.getModeOfOperation();
                    // Modes 4 and 5 leave the saved current processing reader id unchanged.
                    if ( readerModeOfOp != 4 &&
                            readerModeOfOp != 5) {
                        // Save the authorized Reader ID as the currently processing reader
                        KSAppPreference.saveCurrentProcessingReaderId(authorizeReader.getReaderId());
                    }

                    // Connects only once the last door open time plus
                    // DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS is already in the past. A door open
                    // time of 0 always passes.
                    if (device != null &&
                            (authorizeReader.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS) < System.currentTimeMillis()) {
                        updatedDevice = dallanexDevice;
                        KSLogger.i(
                                null,
                                TAG,
                                "Connect to Reader - from APP TAP " +
                                        "/ APP TAP WITH PIN / APP TAP BIOMETRIC");
                    }
                }
            }
        }

        // Clearing mapped information of scanned device
        KSBLEServiceDataModel.getInstance().clearScanningDeviceMapping();

        return updatedDevice;
    }

    /**
     * This method will provide the BLE Device instance of the Dallanex Reader for Remote connection
     * request.
     *
     * @param deviceAddress
     * String value of the Bluetooth address of the reader.
     *
     * @return
     * BluetoothDevice instance of the Remote Device.
     */
    private BluetoothDevice fetchBluetoothDeviceInstance(String deviceAddress) {
        // Returns null when there is no app context, no BluetoothManager, or the adapter is
        // disabled. getRemoteDevice is only reached with an enabled adapter, and it throws
        // IllegalArgumentException for a malformed address.
        BluetoothDevice device = null;

        Context context = DallanexManager.getInstance().getAppContext();

        BluetoothAdapter adapter;

        if(context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if(manager != null) {
                adapter = manager.getAdapter();
                if (adapter.isEnabled()) {
                    device = adapter.getRemoteDevice(deviceAddress);
                } else {
                    device = null;
                }
            } else {
                device = null;
            }
        } else {
            device = null;
        }

        return device;
    }
}
