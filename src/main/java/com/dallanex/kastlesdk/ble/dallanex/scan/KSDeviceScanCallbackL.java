/*
 * Receives scan results on Lollipop and later. Each result that has a scan record is wrapped in a
 * new KSBLEDallanexDevice holding the device, RSSI, raw record bytes and address, and passed to
 * the scanner's onScanBLEDevice. It shares a scan-failure counter with KSBLEServiceDataModel:
 * every delivered result resets it to 0, and each application-registration failure raises it. The
 * third such failure in a row notifies the app and, before Android 8, stops and restarts the BLE
 * service.
 */
package com.dallanex.kastlesdk.ble.dallanex.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;

import java.util.List;

/**
 * KSDeviceScanCallbackL is a callback class that will communicate the BLE Scanned Dallanex Device
 * information. This class will create instance of the KSBLEDevice class with the Dallanex
 * specific traits and pass it to the registered callback.
 *
 * @see KSBLEDallanexDevice
 * @see ScanCallback
 */

//Bluetooth Lollipop and Higher Version Scanner Callback Class
public class KSDeviceScanCallbackL extends ScanCallback {

    private static final String TAG = KSDeviceScanCallbackL.class.getCanonicalName();

    private KSBLEDeviceScanCallback mCallback;

    public KSDeviceScanCallbackL(KSBLEDeviceScanCallback callback) {
        mCallback = callback;
    }

    /** {@inheritDoc} */
    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        // A successful result resets the scan failure counter
        KSBLEServiceDataModel.getInstance().setScanFailedCounter(0);

        // Results without a scan record are dropped, because the scanner needs the record bytes to
        // identify a reader.
        if (scanResult != null && scanResult.getScanRecord() != null) {
            KSBLEDallanexDevice dallanexDevice = new KSBLEDallanexDevice();

            dallanexDevice.setDevice(scanResult.getDevice());
            dallanexDevice.setRssi(scanResult.getRssi());
            dallanexDevice.setScanResult(scanResult.getScanRecord().getBytes());
            dallanexDevice.setHardwareAddress(scanResult.getDevice().getAddress());

            mCallback.onScanBLEDevice(dallanexDevice);
        }
    }

    /** Not in use */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    /** {@inheritDoc} */
    @Override
    public void onScanFailed(int errorCode) {
        // Every failure code marks scanning as stopped in the shared model, whatever the code.
        KSBLEServiceDataModel.getInstance().setScanningInProgress(false);

        KSLogger.e(null, TAG, "Error Code - " + errorCode);

        if(errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
            KSLogger.e(null, TAG, "Error Code - SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
            KSBLEServiceDataModel serviceDataModel = KSBLEServiceDataModel.getInstance();

            serviceDataModel.setScanFailedCounter(serviceDataModel.getScanFailedCounter() + 1);

            // Example: three registration failures with no result between them bring the counter
            // to 3 here; it then returns to 0 whether or not the restart below runs, so the next
            // restart needs three more failures.
            if(serviceDataModel.getScanFailedCounter() >= 3) {
                serviceDataModel.setScanFailedCounter(0);

                // Only before Android 8: notify the App and restart the BLE service
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The error model carries code 4 and, only when an app context exists, a
                    // localized message; without a context it is sent with no message.
                    KSBLEReaderErrorModel errorModel = new KSBLEReaderErrorModel();
                    errorModel.setErrorCode(4);

                    Context context = DallanexManager.getInstance().getAppContext();

                    if(context != null) {
                        errorModel.setErrorMessage(
                                context.getString(R.string.notification_restart_app_on_reader_scanning_failed));
                    }

                    KSLogger.i(null, TAG, "Notify App - To Restart App Process");

                    DallanexManager.getInstance().notifyBLEFailure(errorModel);

                    KSBLEManager.getInstance().stopBLEService();

                    try {
                        // A short pause between the stop and the start on the callback's thread;
                        // an interrupt is only logged, and the restart still follows.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        KSLogger.exception(null, TAG, e);
                    }

                    KSLogger.i(null, TAG, "Restart BLE Service after failure of start scanning");

                    KSBLEManager.getInstance().startBLEService(1);
                }
            }
        }
    }
}
