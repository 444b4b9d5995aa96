/*
 * Drives Telmetia lock scanning through KSOfflineLockPresenter and filters what it finds before
 * handing it on. startScan registers this object as the presenter's scan callback, so found
 * devices come back into onScanBLEDevice. That method moves the work onto the handler's thread,
 * drops weak or non-Telmetia signals and calls process. process keeps only Platinum devices that
 * map to a stored, assigned reader, copies that reader's identity onto the device, bumps its scan
 * counter and forwards it to the callback given at construction. The scanning flag and last start
 * time are shared with the engine through the KSBLEScanner getters and setters.
 */
package com.dallanex.kastlesdk.telmetia;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.telmetia.accesssdk.actions.AlPlatinumDevice;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEScanner;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEScannerHandler;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import java.util.Arrays;
import java.util.List;

public class KSBLETelmetiaScanner implements KSBLEScanner, KSBLEDeviceScanCallback {

    private static final String TAG = KSBLETelmetiaScanner.class.getName();

    // Last Scanning start time in milliseconds since January 1, 1970 UTC. It will be zero for first scanning
    private long mLastScannedStartTime;

    // Check Current Scanning is in progress or not
    private boolean mScanningInProgress;

    // Scanner Interface
    private KSBLEDeviceScanCallback mCallback;

    /**
     * Supplies the Android Handler that onScanBLEDevice posts to; if it or its handler is null,
     * scan results are dropped.
     */
    private KSBLEScannerHandler mHandler;

    // Dallanex Telmetia Presenter Class
    private KSOfflineLockPresenter mPresenter;

    /**
     * Creates the Telmetia scanner with its scan callback and handler
     * @param callback - Scanner Interface
     * @param scannerHandler - Scanner Listener
     */
    public KSBLETelmetiaScanner(KSBLEDeviceScanCallback callback, KSBLEScannerHandler scannerHandler) {
        mCallback = callback;
        mHandler = scannerHandler;
    }

    /**
     * Creates the presenter lazily and turns the engine's default delay into whole seconds by
     * integer division, so 8500 becomes 8. It then returns true and sets the scanning state
     * without waiting for any result from the presenter.
     */
    @Override
    public boolean startScan() {
        if(mPresenter == null) {
            mPresenter = new KSOfflineLockPresenter();
        }
        KSLogger.i(null,TAG, "Request to start telmetia scanning");

        // The scan duration is passed in seconds.
        mPresenter.startScan(this, KSBLEServiceEngine.getInstance().getDefaultScanDelayTime()/1000);

        mScanningInProgress = true;
        mLastScannedStartTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean startScan(long timerDelay) {
        if(mPresenter == null) {
            mPresenter = new KSOfflineLockPresenter();
        }
        KSLogger.i(null,TAG, "Request to start telmetia scanning");

        // The scan duration is passed in seconds.
        mPresenter.startScan(this, (int)timerDelay/1000);

        mScanningInProgress = true;
        mLastScannedStartTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void stopScan() {
        KSLogger.i(null,TAG, "Request to stop telmetia scanning");
        // The presenter is created here too so cancelScan has a target even if no scan was
        // started; the start time goes back to zero, the value it has before the first scan.
        if(mPresenter == null) {
            mPresenter = new KSOfflineLockPresenter();
        }
        mScanningInProgress = false;
        mLastScannedStartTime = 0l;
        mPresenter.cancelScan();
    }

    @Override
    public void process(KSBLEDevice scannedDevice) {
        if(scannedDevice instanceof  KSBLETelmetiaDevice) {
            KSBLETelmetiaDevice telmetiaDevice = (KSBLETelmetiaDevice) scannedDevice;
            try {
                KSLogger.d(null, TAG, "Getting Device Info from received bytes");
                // Only Platinum devices mapped to a stored reader are passed on.
                if (telmetiaDevice.getAlDevice() instanceof AlPlatinumDevice && isScannedReaderAvailableForProcessing(telmetiaDevice)) {
                    // Only reached after isScannedReaderAvailableForProcessing has copied the
                    // stored reader's number onto the device, which updateScanCounter needs for
                    // its lookup.
                    updateScanCounter(telmetiaDevice);
                    KSLogger.d(null, TAG, "ServiceUUID matched " + scannedDevice.getReaderId());
                    mCallback.onScanBLEDevice(telmetiaDevice);
                }
            } catch (Exception ignore) {
                // Any exception from mapping or forwarding is logged and swallowed, so it does not
                // escape the runnable posted to the handler.
                KSLogger.e(null, TAG, "Exception occurred while parsing scan result. Exception Message - " + ignore.getMessage());
                KSLogger.exception(null, TAG, ignore);
            }
        }
    }

    @Override
    public boolean isScanningInProgress() {
        return mScanningInProgress;
    }

    @Override
    public void updateScanningInProgress(boolean scanningInProgress) {
        mScanningInProgress = scanningInProgress;
    }

    @Override
    public long getLastBLEScannedStartTime() {
        return mLastScannedStartTime;
    }

    @Override
    public void updateLastBLEScannedStartTime(long lastScannedStartTime) {
        mLastScannedStartTime = lastScannedStartTime;
    }

    @Override
    public void onScanBLEDevice(final KSBLEDevice bleDevice) {
        if (null != mHandler) {
            Handler handler = mHandler.getHandler();
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != bleDevice) {
                            int receivedRssi = bleDevice.getRssi();
                            KSLogger.d(null, TAG, "Device RSSI : " + receivedRssi);
                            // The cut-off is lower with the app screen on. A reading must be
                            // negative and strictly above it, and the device type must equal
                            // TELMETIA. So -95 passes with the screen on (above -100) but is
                            // dropped with it off (not above -90), and zero or a positive value is
                            // always dropped.
                            int ignorableRssi = KSBLEServiceDataModel.getInstance().isIsAppScreenOn() ? -100 : -90;
                            KSLogger.d(null, TAG, "ignorableRssi RSSI : " + ignorableRssi);
                            if (receivedRssi < 0 && receivedRssi > ignorableRssi && bleDevice.getDeviceType().equals("TELMETIA")) {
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

    /**
     * Validate the Scanned device info against the reader data received from servers to decide to process the read or not.
     * @param telmetiaDevice - scanned Telmetia device
     * @return true if there is match and we can process the scanned reader otherwise false
     */
    private boolean isScannedReaderAvailableForProcessing(KSBLETelmetiaDevice telmetiaDevice) {
        KSReaderNetworkData readerToProcess = null;
        List<KSReaderNetworkData> storedReaderList = KSBLEServiceDataModel.getInstance().getBLEReaderList();
        if(null != storedReaderList && telmetiaDevice.getAlDevice() instanceof AlPlatinumDevice) {
            AlPlatinumDevice mDevice = (AlPlatinumDevice) telmetiaDevice.getAlDevice();
            String deviceLockNumber = mDevice.getCurrentDevice().getName();
            String encodedDeviceSerialNumber = mDevice.getCurrentDevice().getSerialNumber();
            KSLogger.d(null, TAG, "Device lock Number: "+deviceLockNumber);
            KSLogger.d(null, TAG, "Encoded Device Serial Number: "+encodedDeviceSerialNumber);
            if (null != encodedDeviceSerialNumber) {
                // The serial number arrives Base64-encoded. The first eight decoded bytes are
                // dropped and the rest are hex-encoded in upper case, so 12 decoded bytes give an
                // 8-character string. Exactly 8 bytes give an empty string, which the lookup
                // treats as no match.
                byte[] decodedBytes = Base64.decode(encodedDeviceSerialNumber, Base64.NO_WRAP);
                if(null != decodedBytes && decodedBytes.length >= 8) {
                    byte[] decodedStringBytes = Arrays.copyOfRange(decodedBytes, 8, decodedBytes.length);
                    String decodedSerialNumber = bytesToHexString(decodedStringBytes);
                    KSLogger.d(null, TAG, "Device decoded serial number(Str): "+decodedSerialNumber);

                    if (null != decodedSerialNumber) {
                        readerToProcess = getReaderOfSerialNumberInList(decodedSerialNumber, storedReaderList);
                    }
                    if(null != readerToProcess) {
                        KSLogger.i(null, TAG, "Stored Reader mapped with telmetia scan records on the basis of serial number. "+readerToProcess.getSerialNumber());
                    }
                }
            }
            // Falls back to matching the device name against stored reader numbers when the serial
            // number is absent, too short or unmatched.
            if(readerToProcess == null) {
                if (null != deviceLockNumber) {
                    readerToProcess = getReaderOfReaderNumberInList(deviceLockNumber, storedReaderList);
                }
                if(null != readerToProcess) {
                    KSLogger.i(null, TAG, "Stored Reader mapped with telmetia scan records on the basis of reader number. "+readerToProcess.getReaderNumber());
                }
            }

            // The stored reader's id, serial and number overwrite the scanned values and the
            // reader is attached, even when it turns out unassigned and false is returned.
            if(null != readerToProcess) {
                telmetiaDevice.setReaderId(readerToProcess.getReaderId());
                telmetiaDevice.setAuthorizeReader(readerToProcess);
                telmetiaDevice.setSerialNumber(readerToProcess.getSerialNumber());
                telmetiaDevice.setReaderNumber(readerToProcess.getReaderNumber());

                if (readerToProcess.getIsAssigned()) {
                    return true;
                }
            } else {
                KSLogger.i(null, TAG, "No Stored Reader mapping found with scanned  Telmetia Records");
            }
        }
        return false;
    }

    /**
     * Get Stored Reader data from list on the basis of Serial Number
     * @param serialNumberToFind - serial number to look for
     * @param storedReaderList - stored readers
     * @return KSReaderNetworkData
     */
    private KSReaderNetworkData getReaderOfSerialNumberInList(String serialNumberToFind, List<KSReaderNetworkData> storedReaderList) {
        if(!TextUtils.isEmpty(serialNumberToFind)) {
            for(KSReaderNetworkData reader : storedReaderList) {
                String readerSerialNumber = reader.getSerialNumber();
                // Returns the first reader whose serial matches ignoring case and that
                // KSBLEServiceHelper deems wireless; a matching reader that is not wireless is
                // skipped and the search goes on.
                if(!TextUtils.isEmpty(readerSerialNumber) && readerSerialNumber.equalsIgnoreCase(serialNumberToFind)) {
                    if (KSBLEServiceHelper.isWirelessReader(reader)) {
                        return reader;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get Stored Reader data from list on the basis of Reader Number
     * @param readerNumberToFind - reader number to look for
     * @param storedReaderList - stored readers
     * @return KSReaderNetworkData
     */
    private KSReaderNetworkData getReaderOfReaderNumberInList(String readerNumberToFind, List<KSReaderNetworkData> storedReaderList) {
        if(!TextUtils.isEmpty(readerNumberToFind)) {
            for(KSReaderNetworkData reader : storedReaderList) {
                String readerNumber = reader.getReaderNumber();
                // Same rule as the serial lookup: case-insensitive, the first wireless match wins,
                // and empty input returns null without walking the list.
                if(!TextUtils.isEmpty(readerNumber) && readerNumber.equalsIgnoreCase(readerNumberToFind)) {
                    if(KSBLEServiceHelper.isWirelessReader(reader)) {
                        return reader;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Convert bytes to hex string.
     * @param bytes - bytes to convert
     * @return String
     */
    private String bytesToHexString(byte[] bytes) {
        final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -1 becomes 255
            // and maps to FF instead of a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Update the Scan Counter of a reader from its previously scanned entry.
     * @param scannedDevice - scanned Telmetia device
     */
    private void updateScanCounter(KSBLETelmetiaDevice scannedDevice) {
        KSBLEServiceDataModel dataModel = KSBLEServiceDataModel.getInstance();
        if(null != dataModel && null != dataModel.getScannedReaderInfoList()) {
            // A probe holding only the reader number is looked up with indexOf, so a match depends
            // on the list elements' equals accepting it; when none is found, the scanned device
            // keeps its own counter.
            KSBLETelmetiaDevice sampleDataItem = new KSBLETelmetiaDevice();
            sampleDataItem.setReaderNumber(scannedDevice.getReaderNumber());

            int indexId = dataModel.getScannedReaderInfoList().indexOf(sampleDataItem);
            if(indexId != -1) {
                KSBLEDevice savedDeviceInfo = dataModel.getScannedReaderInfoList().get(indexId);
                // The new count is one more than the saved entry's; a saved counter of 3 gives 4
                // on this device, and the saved entry itself is not changed here.
                scannedDevice.setScanCounter(savedDeviceInfo.getScanCounter()+1);
            }
        }
    }
}
