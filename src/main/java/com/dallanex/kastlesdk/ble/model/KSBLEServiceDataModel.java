/*
 * Holds BLE scanning state shared across the process in one lazily created instance: reader,
 * building and elevator lists, card details, scan counters and timestamps, phone-state flags and
 * the devices seen while scanning. Scanned devices are kept in two places: a list pruned by age
 * and a map keyed by reader id. The list exists only after initialize(). setIsInitializationDone
 * calls it after clearBLEServiceProperties wipes the per-session state, and until then adding
 * scanned items does nothing. Only the app-screen flag, setupBLEServiceData, the mapping methods
 * and the scanned-list pruning and adding are synchronized on the instance; the other accessors
 * read and write fields directly.
 */
package com.dallanex.kastlesdk.ble.model;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;

import java.util.ArrayList;
import java.util.List;

public class KSBLEServiceDataModel {

    private static final String TAG = KSBLEServiceDataModel.class.getName();
    private List<KSReaderNetworkData> mBLEReaderList;
    private List<KSBuildingLocationNetworkData> mBuildingLocations;
    private List<KSElevatorBuilding> mElevatorBuildingList;
    /**
     * Stays null until initialize() runs. getScannedReaderInfoList(true) swaps it for a new list,
     * so callers holding an earlier reference keep the old object.
     */
    private ArrayList<KSBLEDevice> mScannedReaderInfoList;
    private KSCardDetailsNetworkData mCardDetails;
    private boolean mIsScanningInProgress;
    private boolean mIsBLEServiceRunning = false;
    private boolean mIsInitializationDone;
    private boolean mIsAppScreenOn = false;
    private boolean mIsDataSetupCompleted = false;
    private String[] mServiceUUID;

    /**
     * Counters start at zero and are reset by clearBLEServiceProperties. Each setter overwrites
     * the value; there is no bound check.
     */
    private int mScanFailedCounter = 0;
    private int mScanRecordUnavailableCounter = 0;

    private int mDefaultScanTime;
    private long mLowPowerModeScanningTime;
    private int mDeviceCalibration;
    private boolean mIsVKKReader;
    private boolean mIsVKKGiven;
    private boolean mStartLookingForVKK;

    /**
     * Timestamps are compared with System.currentTimeMillis() values elsewhere in this class, and
     * zero marks "never set" after a reset.
     */
    private long mLastReaderScanTime = 0;
    private long mLastReaderScanStartTime;
    private long mLastReaderConnectTime;
    private long mLastKaslteReaderCredentialsWriteTime;

    private int mLastScanReaderId;
    private int mMajor;
    private int mMinor;
    private int mRSSIValue;
    private long mLastStepDetectedTime;

    private List<Integer> mHandsFreeEnableInstIdList;

    private boolean mIsPhoneHookOff;
    private boolean mIsPhoneInPocket;

    private boolean mIsDeviceScreenActionOn;
    private long mDeviceScreenActionOnTime;

    /**
     * Created on the first addBLEDeviceMapping call and only cleared afterwards, never set back to
     * null.
     */
    private ArrayMap<Integer, KSBLEDevice> mScanningDeviceMap;

    /**
     * Set once by getInstance and never reassigned, so every caller shares the same state.
     */
    private static KSBLEServiceDataModel SInstance;

    /**
     * Private so that getInstance is the only way to create the model.
     */
    private KSBLEServiceDataModel() {}

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating one.
     */
    public static KSBLEServiceDataModel getInstance() {
        if (SInstance == null) {
            synchronized (KSBLEServiceDataModel.class) {
                if (SInstance == null) {
                    KSLogger.i(null, TAG, "BLE Model Instance created");
                    SInstance = new KSBLEServiceDataModel();
                }
            }
        }
        return SInstance;
    }

    /**
     * Replaces the list with a new empty one instead of clearing it, so the device list starts
     * empty after every initialization.
     */
    public void initialize() {
        mScannedReaderInfoList = new ArrayList<>();
    }

    /**
     * Resets only per-session scan state. The service-running, app-screen and setup-completed
     * flags, the reader, building and elevator lists, card details, the hands-free list, the last
     * scan time, reader id, major, minor and RSSI are all left as they were.
     */
    public void clearBLEServiceProperties() {
        KSLogger.i(null, TAG, "reset called");
        if (mScannedReaderInfoList != null) {
            mScannedReaderInfoList.clear();
        }
        // Clears the map without replacing it, so later addBLEDeviceMapping calls reuse the same
        // ArrayMap.
        clearScanningDeviceMapping();
        // Marks initialization as not done, so isIsInitializationDone reports false until
        // setIsInitializationDone runs again.
        mIsInitializationDone = false;
        mIsScanningInProgress = false;
        mScanFailedCounter = 0;
        mScanRecordUnavailableCounter = 0;
        mDefaultScanTime = 0;
        mIsPhoneHookOff = false;
        mIsPhoneInPocket = false;
        mStartLookingForVKK = false;
        mDeviceCalibration = 0;
        mIsVKKGiven = false;
        mIsVKKReader = false;
        mLastReaderConnectTime = 0;
        mLastReaderScanStartTime = 0;
        mLastKaslteReaderCredentialsWriteTime = 0;
    }

    public ArrayList<KSBLEDevice> getScannedReaderInfoList() {
        return mScannedReaderInfoList;
    }

    public void setScannedReaderInfoList(ArrayList<KSBLEDevice> scannedReaderInfoList) {
        this.mScannedReaderInfoList = scannedReaderInfoList;
    }

    public int getScanFailedCounter() {
        return mScanFailedCounter;
    }

    public void setScanFailedCounter(int scanFailedCount) {
        mScanFailedCounter = scanFailedCount;
    }

    public String[] getServiceUUID() {
        return mServiceUUID;
    }

    public void setServiceUUID(String[] serviceUUID) {
        mServiceUUID = serviceUUID;
    }

    public List<KSReaderNetworkData> getBLEReaderList() {
        return mBLEReaderList;
    }

    public void setBLEReaderList(List<KSReaderNetworkData> readerList) {
        mBLEReaderList = readerList;
    }

    public KSCardDetailsNetworkData getCardDetails() {
        return mCardDetails;
    }

    public void setCardDetails(KSCardDetailsNetworkData cardDetails) {
        mCardDetails = cardDetails;
    }

    public boolean isScanningInProgress() {
        return mIsScanningInProgress;
    }

    public void setScanningInProgress(boolean isScanningInProgress) {
        mIsScanningInProgress = isScanningInProgress;
    }

    public boolean isBLEServiceRunning() {
        return mIsBLEServiceRunning;
    }

    public void setBLEServiceRunning(boolean BLEServiceRunning) {
        mIsBLEServiceRunning = BLEServiceRunning;
    }

    public synchronized boolean isIsAppScreenOn() {
        return mIsAppScreenOn;
    }

    public synchronized void setIsAppScreenOn(boolean mIsAppScreenOn) {
        this.mIsAppScreenOn = mIsAppScreenOn;
    }

    public boolean isSetupCompleted() {
        return mIsDataSetupCompleted;
    }

    public void setSetupCompleted(boolean SetupCompleted) {
        this.mIsDataSetupCompleted = SetupCompleted;
    }

    public boolean isIsInitializationDone() {
        return mIsInitializationDone;
    }

    /**
     * Any call resets the session state, whatever the argument. The field is assigned last because
     * clearBLEServiceProperties sets it to false; assigning it first would lose the passed value.
     */
    public void setIsInitializationDone(boolean mIsInitializationDone) {
        KSLogger.i(null, TAG, "initialization done");
        clearBLEServiceProperties();
        // Recreates the scanned list, which addScannedReaderInfoItem needs because it does nothing
        // while the list is null.
        initialize();
        this.mIsInitializationDone = mIsInitializationDone;
    }

    /**
     * Fills no fields directly. It queues an intent with action SETUP_BLE_MODEL on
     * KSReadersDatabaseService, which does the work outside this call.
     */
    public synchronized void setupBLEServiceData(Context context) {
        Intent setupBLEModelIntent = new Intent("SETUP_BLE_MODEL");
        KSReadersDatabaseService.enqueueWork(context, setupBLEModelIntent);
    }

    public int getScanRecordUnavailableCounter() {
        return mScanRecordUnavailableCounter;
    }

    /**
     * Overwrites the count, for example with zero to restart counting. Any int is accepted.
     */
    public void setScanRecordUnavailableCounter(int scanFailedCount) {
        mScanRecordUnavailableCounter = scanFailedCount;
    }

    /**
     * Plain increment with no upper limit. It is not synchronized, so concurrent callers can lose
     * counts.
     */
    public void increaseScanRecordUnavailableCounter() {
        mScanRecordUnavailableCounter++;
    }

    public List<KSBuildingLocationNetworkData> getBuildingLocationList() {
        return mBuildingLocations;
    }

    public void setBuildingLocationList(List<KSBuildingLocationNetworkData> buildingLocationList) {
        mBuildingLocations = buildingLocationList;
    }

    public boolean isIsDeviceScreenActionOn() {
        return mIsDeviceScreenActionOn;
    }

    public void setIsDeviceScreenActionOn(boolean mIsDeviceScreenActionOn) {
        this.mIsDeviceScreenActionOn = mIsDeviceScreenActionOn;
    }

    public long getDeviceScreenActionOnTime() {
        return mDeviceScreenActionOnTime;
    }

    public void setDeviceScreenActionOnTime(long mDeviceScreenActionOnTime) {
        this.mDeviceScreenActionOnTime = mDeviceScreenActionOnTime;
    }

    public long getLowPowerModeScanningTime() {
        return mLowPowerModeScanningTime;
    }

    public void setLowPowerModeScanningTime(long mLowPowerModeScanningTime) {
        this.mLowPowerModeScanningTime = mLowPowerModeScanningTime;
    }

    public int getDeviceCalibration() {
        return mDeviceCalibration;
    }

    public void setDeviceCalibration(int mDeviceCalibration) {
        this.mDeviceCalibration = mDeviceCalibration;
    }

    public boolean isPhoneHookOff() {
        return mIsPhoneHookOff;
    }

    public void setIsPhoneHookOff(boolean mIsPhoneHookOff) {
        this.mIsPhoneHookOff = mIsPhoneHookOff;
    }

    public boolean isIsPhoneInPocket() {
        return mIsPhoneInPocket;
    }

    public void setIsPhoneInPocket(boolean mIsPhoneInPocket) {
        this.mIsPhoneInPocket = mIsPhoneInPocket;
    }

    public boolean isVKKReader() {
        return mIsVKKReader;
    }

    public void setIsVKKReader(boolean mIsVKKReader) {
        this.mIsVKKReader = mIsVKKReader;
    }

    public boolean isIsVKKGiven() {
        return mIsVKKGiven;
    }

    public void setIsVKKGiven(boolean mIsVKKGiven) {
        this.mIsVKKGiven = mIsVKKGiven;
    }

    public boolean isStartLookingForVKK() {
        return mStartLookingForVKK;
    }

    public void setStartLookingForVKK(boolean mStartVKK) {
        this.mStartLookingForVKK = mStartVKK;
    }

    public long getLastReaderScanTime() {
        return mLastReaderScanTime;
    }

    public void setLastReaderScanTime(long mLastReaderScanTime) {
        this.mLastReaderScanTime = mLastReaderScanTime;
    }

    public int getLastScanReaderId() {
        return mLastScanReaderId;
    }

    public void setLastScanReaderId(int mLastScanReaderId) {
        this.mLastScanReaderId = mLastScanReaderId;
    }

    public int getMajor() {
        return mMajor;
    }

    public void setMajor(int mMajor) {
        this.mMajor = mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    public void setMinor(int mMinor) {
        this.mMinor = mMinor;
    }

    public int getRSSIValue() {
        return mRSSIValue;
    }

    public void setRSSIValue(int mRSSIValue) {
        this.mRSSIValue = mRSSIValue;
    }

    public long getLastStepDetectedTime() {
        return mLastStepDetectedTime;
    }

    public void setLastStepDetectedTime(long mLastStepDetectedTime) {
        this.mLastStepDetectedTime = mLastStepDetectedTime;
    }

    public int getDefaultScanTime() {
        return mDefaultScanTime;
    }

    public void setDefaultScanTime(int mDefaultScanTime) {
        this.mDefaultScanTime = mDefaultScanTime;
    }

    public long getLastReaderScanStartTime() {
        return mLastReaderScanStartTime;
    }

    public void setLastReaderScanStartTime(long mLastReaderScanStartTime) {
        this.mLastReaderScanStartTime = mLastReaderScanStartTime;
    }

    public long getLastReaderConnectTime() {
        return mLastReaderConnectTime;
    }

    public void setLastReaderConnectTime(long mLastReaderConnectTime) {
        this.mLastReaderConnectTime = mLastReaderConnectTime;
    }

    public List<Integer> getHandsFreeEnableInstIdList() {
        return mHandsFreeEnableInstIdList;
    }

    public void setHandsFreeEnableInstIdList(List<Integer> mHandsFreeEnableInstIdList) {
        this.mHandsFreeEnableInstIdList = mHandsFreeEnableInstIdList;
    }

    public long getLastKaslteReaderCredentialsWriteTime() {
        return mLastKaslteReaderCredentialsWriteTime;
    }

    public void setLastKaslteReaderCredentialsWriteTime(long mLastKaslteReaderCredentialsWriteTime) {
        this.mLastKaslteReaderCredentialsWriteTime = mLastKaslteReaderCredentialsWriteTime;
    }

    public List<KSElevatorBuilding> getElevatorBuildingList() {
        return mElevatorBuildingList;
    }

    public void setElevatorBuildingList(List<KSElevatorBuilding> elevatorBuildingList) {
        mElevatorBuildingList = elevatorBuildingList;
    }

    /**
     * Keyed by reader id, so a later device with the same id replaces the earlier entry; for
     * example, two scans of reader 42 leave one entry holding the newer device.
     */
    public synchronized void addBLEDeviceMapping(KSBLEDevice KSBleDevice) {
        if (mScanningDeviceMap == null) {
            mScanningDeviceMap = new ArrayMap<>();
        }
        // Relies on a non-null device, because getReaderId() is called on it before the put.
        mScanningDeviceMap.put(KSBleDevice.getReaderId(), KSBleDevice);
    }

    public synchronized void clearScanningDeviceMapping() {
        if (mScanningDeviceMap != null) {
            mScanningDeviceMap.clear();
        }
    }

    /**
     * Returns null both before any mapping has been added and when the reader id has no entry.
     */
    public synchronized KSBLEDevice getScanningDeviceFromMapping(int readerId) {
        KSBLEDevice BLEDevice = null;
        if (mScanningDeviceMap != null) {
            BLEDevice = mScanningDeviceMap.get(readerId);
        }
        return BLEDevice;
    }

    /**
     * With false, returns the stored list unchanged (or null before initialize). With true, it
     * prunes the stored list in place and then replaces the stored list with the fresh TELMETIA
     * devices only.
     */
    public synchronized ArrayList<KSBLEDevice> getScannedReaderInfoList(boolean removeOutDatedItem) {
        // Collects fresh devices whose type is TELMETIA; this list becomes the stored list.
        ArrayList<KSBLEDevice> TELMETIADevicelist = new ArrayList<>();
        ArrayList<KSBLEDevice> scannedReadersList = getScannedReaderInfoList();
        if (scannedReadersList != null && scannedReadersList.size() > 0) {
            if (removeOutDatedItem) {
                KSLogger.d(null, TAG, "clear scan reader list");
                KSLogger.d(null, TAG, "Scan Device List Size : " + scannedReadersList.size());
                // iterate backwards so that removing by index is safe
                for (int iterator = scannedReadersList.size() - 1; iterator >= 0; iterator--) {
                    KSBLEDevice scannedReader = scannedReadersList.get(iterator);
                    // remove readers not seen within the last second
                    if (System.currentTimeMillis() - scannedReader.getScanTime() > 1000) {
                        scannedReadersList.remove(iterator);
                        KSLogger.i(null, TAG, "Removed Item : " +
                                scannedReader.getDeviceType() + " Reader ID : " + scannedReader.getReaderId());
                    } else {
                        // Compares the type with equals on getDeviceType(), so a fresh device of
                        // any other type stays in the pruned list but is left out of the new
                        // stored list.
                        if (scannedReader.getDeviceType().equals("TELMETIA")) {
                            TELMETIADevicelist.add(scannedReader);
                        }
                    }
                }
                // Because the loop runs backwards, the new stored list holds the kept TELMETIA
                // devices in reverse scan-list order.
                setScannedReaderInfoList(TELMETIADevicelist);
                KSLogger.d(null, TAG, "Scan Device List Size After Removed: " + TELMETIADevicelist.size());
            }
        }
        // Returns the pruned original list, which can still hold fresh non-TELMETIA devices, not
        // the TELMETIA-only list that was just stored.
        return scannedReadersList;
    }

    /**
     * Does nothing before initialize() because the list is null. The log line calls
     * getAuthorizeReader() on the device, so it must not be null.
     */
    public synchronized void addScannedReaderInfoItem(KSBLEDevice KSScannedReader) {
        // Add the scanned devices to the list.
        if (getScannedReaderInfoList() != null) {
            KSLogger.i(null, TAG, "add scanned reader to reader list - Reader Id: " + KSScannedReader.getReaderId() +
                    ", Reader RSSI : " + KSScannedReader.getRssi() + ", Reader Type : " + KSScannedReader.getDeviceType() +
                    ", Reader Description : " + KSScannedReader.getAuthorizeReader().getDescription() +
                    ", Reader Number : " + KSScannedReader.getAuthorizeReader().getReaderNumber());
            // remove(Object) drops the first element that KSBLEDevice.equals matches. Adding
            // afterwards puts the device at the end, so the list ends up in the order readers were
            // last seen.
            getScannedReaderInfoList().remove(KSScannedReader);
            getScannedReaderInfoList().add(KSScannedReader);
        }
    }

}
