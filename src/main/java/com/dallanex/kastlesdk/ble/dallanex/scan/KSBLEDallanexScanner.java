/*
 * Runs Bluetooth LE scans for Dallanex readers and filters the results before passing them on.
 * Below Lollipop a start uses BluetoothAdapter.startLeScan; from Lollipop on it uses a low-latency
 * BluetoothLeScanner scan with service-UUID filters, and both paths require KSBLEServiceDataModel
 * to report the BLE service as running. Results from KSDeviceScanCallback or KSDeviceScanCallbackL
 * arrive at onScanBLEDevice, which posts them to the handler and drops weak or non-Dallanex
 * signals. process then parses the bytes, matches the reader id and service UUID against
 * KSBLEServiceDataModel and forwards accepted devices. A successful start sets mScanningInProgress
 * and mLastScannedStartTime, and a stop resets them.
 */
package com.dallanex.kastlesdk.ble.dallanex.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEScanner;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEScannerHandler;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.dallanex.util.KSReaderScanHelper;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  KSBLEDallanexScanner is used to manage the flow of processing
 *  operations and ensures that the environment is good to start processing
 *  the Bluetooth Scanning operations.
 */

public class KSBLEDallanexScanner implements KSBLEScanner, KSBLEDeviceScanCallback {

    private static final String TAG = KSBLEDallanexScanner.class.getCanonicalName();
    /**
     * Receives only devices that passed every check in process; this object is itself the callback
     * handed to the platform scan callbacks.
     */
    private KSBLEDeviceScanCallback mCallback;
    /**
     * Supplies the Handler that each scan result is posted to; if it or its Handler is null,
     * results are dropped.
     */
    private KSBLEScannerHandler mHandler;
    /**
     * Loaded lazily by initialize and then reused; it stays null while there is no app context or
     * BluetoothManager, and then every start fails.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created on the first start below Lollipop and kept, so stopScanning can pass the same
     * instance to stopLeScan.
     */
    private KSDeviceScanCallback mScanLeCallback;
    /**
     * Created on the first start from Lollipop on and kept, so the same instance can be flushed
     * and stopped.
     */
    private KSDeviceScanCallbackL mScanLeCallbackL;
    private boolean mScanningInProgress;
    /**
     * Wall-clock milliseconds of the last successful start; stopScanning sets it back to 0.
     */
    private long mLastScannedStartTime;

    public KSBLEDallanexScanner(KSBLEDeviceScanCallback deviceCallback, KSBLEScannerHandler handler) {
        mCallback = deviceCallback;
        mHandler = handler;
        // The lookup here may fail if no app context exists yet; startBLEReaderScanning calls
        // initialize again, so the scanner can still start later.
        initialize();
    }

    /**
     * This method initializes a BluetoothAdapter reference from the system's
     * BluetoothManager service.
     *
     * @return
     * boolean true if the BluetoothAdapter is loaded or else false.
     */
    public boolean initialize() {
        Context context = DallanexManager.getInstance().getAppContext();
        // Once an adapter has been found it is never looked up again, so repeated calls only
        // report whether one is held.
        if (mBluetoothAdapter == null && context != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter != null;
    }

    /**
     * This method gives the indication on Bluetooth Enabled Status either true or
     * false otherwise.
     *
     * @return
     * boolean true / false if the Bluetooth is enabled or not.
     */
    private boolean isBluetoothEnabled() {
        // Returns false when initialize never found an adapter.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /** {@inheritDoc} */
    @Override
    public boolean startScan() {
        return startBLEReaderScanning();
    }

    /** {@inheritDoc} */
    @Override
    public boolean startScan(long duration) {
        return false;
    }

    /**
     * This method will stop the currently processing Scanning Process for BLE Devices.
     *
     */
    @Override
    public void stopScan() {
        stopScanning();
    }

    /**
     * This method is called to begins the processing of the Scanned Bluetooth Device
     * information.
     *
     * @param scannedDevice
     * @see KSBLEDevice
     *
     * scannedDevice of KSBLEDevice instance
     */
    @Override
    public void process(KSBLEDevice scannedDevice) {
        // Any other KSBLEDevice subtype is ignored without logging.
        if (scannedDevice instanceof KSBLEDallanexDevice) {
            KSBLEDallanexDevice dallanexDevice = (KSBLEDallanexDevice) scannedDevice;

            try {
                KSLogger.d(null, TAG, "Getting Device Info from received bytes");
                byte[] byURL = dallanexDevice.getScanResult();
                // Missing or empty advertisement bytes end processing without a log entry.
                if (byURL != null && byURL.length > 0) {
                    // The reader id is read after this call; a value of 0 or less means the device
                    // is dropped.
                    KSReaderScanHelper.processDallanexBLEDevice(dallanexDevice, byURL);
                    if(dallanexDevice.getReaderId() > 0) {
                        KSLogger.d(
                                null,
                                TAG,
                                "Scanned Device Reader Id - " + dallanexDevice.getReaderId() +
                                        " Scanned Device Dallanex Flag - " + dallanexDevice.getDallanexFlag() +
                                        " Scanned Device Rex Flag - " + dallanexDevice.isRexFlag() +
                                        " Scanned Device DPS Flag - " + dallanexDevice.isDpsFlag() +
                                        " Scanned Device E-Pack Flag - " + dallanexDevice.isEPackFlag() +
                                        " Scanned Device Rex Flag - " + dallanexDevice.isRexFlag() +
                                        " Scanned Device Tx Power - " + dallanexDevice.getTxPower());

                        // This runs before the UUID check because it also attaches the matching
                        // network reader as the authorize reader, which the tapped builder reads
                        // later; a device the UUID check rejects still keeps that attachment.
                        if (isScannedReaderAvailableForProcessing(dallanexDevice)) {
                            // The UUID's toString form is compared case-insensitively, so
                            // configured entries written in upper case still match.
                            if (isServiceUUIDMatches(dallanexDevice.getServiceUUID().toString())) {
                                // The counter is raised only for devices that are about to be
                                // forwarded to mCallback.
                                updateScanCounter(dallanexDevice);
                                KSLogger.d(null, TAG, "ServiceUUID matched " + dallanexDevice.getReaderId());
                                mCallback.onScanBLEDevice(dallanexDevice);
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // Exceptions from parsing, the lookups or the outer callback are logged and the
                // result discarded, so none of them reaches the platform scan callback.
                KSLogger.e(
                        null, TAG,
                        "Exception occurred while parsing scan result. Exception Message - " +
                                exception.getMessage());
                KSLogger.exception(null, TAG, exception);
            }
        }
    }

    @Override
    public boolean isScanningInProgress() {
        // updateScanningInProgress can also set this without starting or stopping a scan;
        // stopScanning uses it to decide whether to ask the platform to stop.
        return mScanningInProgress;
    }

    @Override
    public void updateScanningInProgress(boolean scanning) {
        mScanningInProgress = scanning;
    }

    @Override
    public long getLastBLEScannedStartTime() {
        return mLastScannedStartTime;
    }

    @Override
    public void updateLastBLEScannedStartTime(long scannedStartTime) {
        mLastScannedStartTime = scannedStartTime;
    }

    private boolean startBLEReaderScanning() {
        boolean scanningGoodtoGo;

        // initialize runs before the enabled check, so a missing adapter fails with its own log
        // line.
        if (!initialize()) {
            scanningGoodtoGo = false;
            KSLogger.i(null, TAG, "KSBluetoothScanManager initialization failed. starting Scanning Failed");
        } else if (isBluetoothEnabled()) {
            // Below API 21 only startLeScan exists, and its boolean result becomes the return
            // value directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mScanLeCallback == null) {
                    mScanLeCallback = new KSDeviceScanCallback(this);
                }

                // Both API branches refuse to scan unless the BLE service is marked running, and
                // then return false without touching the adapter.
                if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
                    scanningGoodtoGo = mBluetoothAdapter.startLeScan(mScanLeCallback);
                } else {
                    scanningGoodtoGo = false;
                }
            } else {
                if (mScanLeCallbackL == null) {
                    mScanLeCallbackL = new KSDeviceScanCallbackL(this);
                }
                ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
                // Low latency gives the fastest result delivery at the highest power cost.
                scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

                ScanSettings scanSettings = scanSettingsBuilder.build();
                // With no configured UUIDs the list is empty and the platform scan is unfiltered;
                // process still rejects results whose UUID does not match.
                List<ScanFilter> filters = getScanFilter();

                if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
                    // getBluetoothLeScanner can return null while Bluetooth is off, so it is
                    // checked even after isBluetoothEnabled.
                    BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        try {
                            scanner.startScan(filters, scanSettings, mScanLeCallbackL);
                            // The platform reports later failures through onScanFailed on the
                            // callback, so true here only means the request was accepted.
                            scanningGoodtoGo = true;
                        } catch (Exception exception) {
                            scanningGoodtoGo = false;
                            KSLogger.exception(null, TAG, exception);
                        }
                    } else {
                        scanningGoodtoGo = false;
                    }
                } else {
                    scanningGoodtoGo = false;
                }
            }

            if(scanningGoodtoGo) {
                KSLogger.i(null, TAG, "Dallanex System : Start BLE Scanning");
            }
        } else {
            scanningGoodtoGo = false;
        }

        // Only a successful start records state; a failed attempt leaves the earlier values
        // unchanged.
        if (scanningGoodtoGo) {
            mScanningInProgress = true;
            mLastScannedStartTime = System.currentTimeMillis();
        }

        return scanningGoodtoGo;
    }

    /**
     * Stops the running scan.
     *
     * @return
     * boolean true if scanning was in progress when this method was called.
     */
    private boolean stopScanning() {
        // Captured before the state is reset, so the return value tells whether a scan was
        // running.
        boolean scanningWasInProgress = mScanningInProgress;

        // When the flag is false or there is no adapter, the platform is not asked to stop, but
        // the state reset below still runs.
        if (scanningWasInProgress && mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mScanLeCallback != null) {
                    KSLogger.i(null, TAG, "Dallanex System : Stop BLE Scanning");
                    mBluetoothAdapter.stopLeScan(mScanLeCallback);
                }
            } else {
                BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null && mScanLeCallbackL != null) {
                    try {
                        // Flushing first delivers any results the controller still holds before
                        // the callback is unregistered.
                        scanner.flushPendingScanResults(mScanLeCallbackL);
                        KSLogger.i(null, TAG, "Dallanex System : Stop BLE Scanning");
                        scanner.stopScan(mScanLeCallbackL);
                    } catch (Exception exception) {
                        KSLogger.exception(null, TAG, exception);
                    }
                }
            }
        } else {
            KSLogger.i(null, TAG, "Dallanex System : Dallanex BLE Scanning not in progress or null adapter");
        }

        // Reset on every call, so after any stop the last start time reads 0.
        mLastScannedStartTime = 0L;

        if (mScanningInProgress) {
            mScanningInProgress = false;
        }

        return scanningWasInProgress;
    }

    private List<ScanFilter> getScanFilter() {
        // One ScanFilter per non-empty configured UUID; the platform scan reports a result when
        // any one filter matches.
        List<ScanFilter> listList = new ArrayList<ScanFilter>();

        ScanFilter.Builder builder = new ScanFilter.Builder();

        KSBLEServiceDataModel serviceDataModel = KSBLEServiceDataModel.getInstance();

        if(serviceDataModel != null && serviceDataModel.getServiceUUID() != null) {
            for (String serviceUUID : serviceDataModel.getServiceUUID()) {
                if(!TextUtils.isEmpty(serviceUUID)) {
                    // The builder is reused, but each build() produces a separate filter holding
                    // the UUID set at that moment, so later calls do not change filters already
                    // added.
                    builder.setServiceUuid(ParcelUuid.fromString(serviceUUID));
                    listList.add(builder.build());
                }
            }
        }
        return listList;
    }

    private boolean isScannedReaderAvailableForProcessing(KSBLEDevice scannedDevice) {
        boolean available = false;

        KSBLEServiceDataModel serviceDataModel = KSBLEServiceDataModel.getInstance();
        if (serviceDataModel != null && serviceDataModel.getBLEReaderList() != null) {
            // A probe holding only the reader id; indexOf finds an entry only if
            // KSReaderNetworkData.equals treats this probe as equal to it.
            KSReaderNetworkData readerData = new KSReaderNetworkData();
            readerData.setReaderId(scannedDevice.getReaderId());

            // Check is the Scanned Device Found with the Network Response Reader
            int deviceIndex = serviceDataModel.getBLEReaderList().indexOf(readerData);

            // Set the deviceFound status value
            if (deviceIndex != -1) {
                readerData = serviceDataModel.getBLEReaderList().get(deviceIndex);
                // The found reader is attached even when it is not assigned; only the assigned
                // flag decides availability.
                scannedDevice.setAuthorizeReader(readerData);
                if(readerData.getIsAssigned()) {
                    available = true;
                }
            }
        }

        return available;
    }

    /**
     * This method increments the scan counter of the scanned reader based on its previously
     * recorded entry in the scanned reader list.
     *
     * @param scannedDevice
     * KSBLEDevice instance of the scanned device.
     */
    private void updateScanCounter(KSBLEDevice scannedDevice) {
        KSBLEServiceDataModel serviceDataModel = KSBLEServiceDataModel.getInstance();

        if (serviceDataModel != null && serviceDataModel.getScannedReaderInfoList() != null) {
            // Same probe approach as the reader lookup: a fresh device carrying only the reader
            // id, matched through equals.
            KSBLEDevice device = new KSBLEDallanexDevice();
            device.setReaderId(scannedDevice.getReaderId());

            int deviceIndex = serviceDataModel.getScannedReaderInfoList().indexOf(device);

            if (deviceIndex != -1) {
                device = serviceDataModel.getScannedReaderInfoList().get(deviceIndex);
                // Example: a stored entry with counter 4 gives the new device a counter of 5; a
                // reader missing from the list keeps its current counter.
                scannedDevice.setScanCounter(device.getScanCounter() + 1);
            }
        }
    }

    private boolean isServiceUUIDMatches(String uuid) {
        boolean serviceMatched = false;

        KSBLEServiceDataModel serviceDataModel = KSBLEServiceDataModel.getInstance();

        if (serviceDataModel != null && serviceDataModel.getServiceUUID() != null) {
            String[] serviceUUIDList = serviceDataModel.getServiceUUID();
            for (String serviceUUID : serviceUUIDList) {
                // The scanned UUID is the receiver, so a null entry in the configured list simply
                // fails to match.
                if(uuid.equalsIgnoreCase(serviceUUID)){
                    serviceMatched = true;
                    break;
                }
            }
        }
        return serviceMatched;
    }

    /**
     * Notification on Scanned Bluetooth Device.
     *
     * @param bleDevice
     * @see KSBLEDevice
     *
     * bleDevice of KSBLEDevice instance
     */
    @Override
    public void onScanBLEDevice(final KSBLEDevice bleDevice) {
        // Without a scanner handler or Handler the result is dropped; otherwise RSSI filtering and
        // process run later on the handler's thread, in posting order.
        if (mHandler != null) {
            Handler handler = mHandler.getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bleDevice != null) {
                            int deviceRSSI = bleDevice.getRssi();
                            KSLogger.d(null, TAG, "Device RSSI : " + deviceRSSI);

                            int ignorableRssi;

                            // If the App screen is on, process the Signal even though the RSSI value
                            // is much weaker
                            if(KSBLEServiceDataModel.getInstance().isIsAppScreenOn()) {
                                // Example: with the screen on, an RSSI of -95 passes because -95 >
                                // -100; with the screen off the same reading is dropped because
                                // -95 is not greater than -90.
                                ignorableRssi = -100;
                            } else {
                                ignorableRssi = -90;
                            }

                            KSLogger.d(null, TAG, "ignorableRssi RSSI : " + ignorableRssi);

                            // Both bounds are strict, so an RSSI of 0 or one equal to the
                            // threshold is rejected.
                            if (deviceRSSI < 0 &&
                                    deviceRSSI > ignorableRssi &&
                                    bleDevice.getDeviceType().equals("DALLANEX")) {
                                process(bleDevice);
                            }
                        } else {
                            KSLogger.d(null, TAG, "Scanned Device is null");
                        }
                    }
                });
            }
        }
    }
}
