/*
 * Holds one reader record from a server response, plus per-reader state that the rest of the SDK
 * reads and writes through setters; Gson fills the annotated fields. process() rebuilds the
 * derived classification in a fixed order. It clears earlier results, sorts the valid keys, then
 * sets the offline-lock flag, the two mode-of-operation values, the location, the VKK flag, the
 * mode string and the hallway-reader flag, because later steps read what earlier ones set. The
 * helper classes receive this object and read its fields, so process() must run after the network
 * fields are filled, and again if they change. Equality is by reader id alone.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;

import java.util.List;

public class KSReaderNetworkData {
    @SerializedName("ReaderId")
    @Expose
    private Integer readerId;

    @SerializedName("ReaderDesignator")
    @Expose
    private String readerDesignator;

    @SerializedName("ReaderNumber")
    @Expose
    private String readerNumber;

    @SerializedName("SerialNumber")
    @Expose
    private String serialNumber;

    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("vObjectID")
    @Expose
    private Integer vObjectID;

    /**
     * Bit mask that setupModeOfOperation() tests. It is unboxed there, so it must be non-null
     * before process() runs.
     */
    @SerializedName("ReaderType")
    @Expose
    private Integer readerType;

    @SerializedName("CompanyID")
    @Expose
    private Integer companyID;

    @SerializedName("BuildingId")
    @Expose
    private Integer buildingId;

    @SerializedName("LockType")
    @Expose
    private String lockType;

    @SerializedName("IsAssigned")
    @Expose
    private Boolean isAssigned;

    /**
     * Stays null when the response has no ValidKeys entry. process() passes this list to a helper
     * that orders it by date.
     */
    @SerializedName("ValidKeys")
    @Expose
    private List<KSValidKeyNetworkData> validKeys = null;

    @SerializedName("PresenceRssi")
    @Expose
    private Integer presenceRssi;

    @SerializedName("FastScanRssi")
    @Expose
    private Integer fastScanRssi;

    @SerializedName("ActionRssi")
    @Expose
    private Integer actionRssi;

    @SerializedName("BLEOfflineGuid")
    @Expose
    private String bLEOfflineGuid;

    @SerializedName("NCBLEIntentRequired")
    @Expose
    private Boolean nCBLEIntentRequired;

    @SerializedName("Sensitivity")
    @Expose
    private Integer sensitivity;

    @SerializedName("IsRemoteUnlock")
    @Expose
    private Boolean isRemoteUnlock;

    private Integer remoteUnlockSupport;

    @SerializedName("RemoteUnlock")
    @Expose
    private Integer remoteUnlockMode;

    @SerializedName("FloorID")
    @Expose
    private Integer floorId;

    @SerializedName("FloorDescription")
    @Expose
    private String floorDescription;

    /**
     * From here down, fields carry no Gson annotations. They hold values derived in process() or
     * state that callers store through the setters.
     */
    private String mReaderValidKey;

    private String mReaderValidKeyDate;

    private int calibratedFastScanRSSI;
    private int calibratedPresenceRSSI;
    private int calibratedActionRSSI;

    /**
     * Set to -1 by the reset in process(). It then becomes 5, 3, 4 or 1 from the bit flags, or 8,
     * 7, 9, 10 or 0 from the hands-free detection. It is never left at 2.
     */
    private int modeOfOperation;

    private String modeOfOperationString;

    private boolean isIntentGiven;

    private boolean isLEQReader;

    private boolean isElevatorReader;

    private boolean isElevatorReaderFlag;

    private boolean isTurnsTileReader;

    private boolean isAutomaticReader;

    private int elevatorCounter;

    private boolean isOfflineTypeLock;

    private int nonBLEReaderFlag;

    private boolean isVKKReader;

    private boolean isVKKGiven;

    private boolean skipVKKProcessing;

    private String readerMacAddress;

    private int notifyDoorOpen;

    private long doorOpenTime;

    private boolean presenceStatus;

    private int epAckFailedCounter;

    private long presenceWriteTime;

    private boolean isCredentialsWritten;

    private int readerLocation;

    private int mGattFailedCounter;

    private String readerLocationString;

    private int sequenceNumber = 0;

    private boolean isTappedToOpen;

    private int entryLockoutCode;

    private boolean isGarageNotificationFlag;

    private boolean isGarageREX;

    private KSElevatorBuilding elevatorBuilding;

    /**
     * Unlike modeOfOperation, this keeps the bit-flag result (5, 3, 4, 1, 2 or 0) and is never
     * changed by hands-free detection. The mode string is built from this value.
     */
    private int readerModeOfOperation;
    private boolean isDoorOpenedStatusNotified;
    private long lastActionRSSITime;

    private int readerZone;

    private boolean isDDHallwayReader;
    private boolean isTouchlessElevatorSupportedForBuilding;

    public boolean isCredentialsWritten() {
        return isCredentialsWritten;
    }

    public void setCredentialsWritten(boolean credentialsWritten) {
        isCredentialsWritten = credentialsWritten;
    }

    public long getLastActionRSSITime() {
        return lastActionRSSITime;
    }

    public void setLastActionRSSITime(long lastActionRSSITime) {
        this.lastActionRSSITime = lastActionRSSITime;
    }

    public int getEntryLockoutCode() {
        return entryLockoutCode;
    }

    public void setEntryLockoutCode(int entryLockoutCode) {
        this.entryLockoutCode = entryLockoutCode;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getReaderMacAddress() {
        return readerMacAddress;
    }

    public void setReaderMacAddress(String readerMacAddress) {
        this.readerMacAddress = readerMacAddress;
    }

    public boolean isGarageNotificationFlag() {
        return isGarageNotificationFlag;
    }

    public void setGarageNotificationFlag(boolean garageNotificationFlag) {
        isGarageNotificationFlag = garageNotificationFlag;
    }

    public boolean isGarageREX() {
        return isGarageREX;
    }

    public void setGarageREX(boolean garageREX) {
        isGarageREX = garageREX;
    }

    public int getEPAckFailedCounter() {
        return epAckFailedCounter;
    }

    public void setEPAckFailedCounter(int epAckFailedCounter) {
        this.epAckFailedCounter = epAckFailedCounter;
    }

    public int getElevatorCounter() {
        return elevatorCounter;
    }

    public void setElevatorCounter(int elevatorCounter) {
        this.elevatorCounter = elevatorCounter;
    }


    public boolean isVKKReader() {
        return isVKKReader;
    }

    public void setVKKReader(boolean VKKReader) {
        isVKKReader = VKKReader;
    }

    public boolean isVKKGiven() {
        return isVKKGiven;
    }

    public void setVKKGiven(boolean VKKGiven) {
        isVKKGiven = VKKGiven;
    }

    public boolean isPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(boolean presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public boolean isTappedToOpen() {
        return isTappedToOpen;
    }

    public void setTappedToOpen(boolean tappedToOpen) {
        isTappedToOpen = tappedToOpen;
    }

    public boolean isElevatorReaderFlag() {
        return isElevatorReaderFlag;
    }

    public void setElevatorReaderFlag(boolean elevatorReaderFlag) {
        isElevatorReaderFlag = elevatorReaderFlag;
    }

    /**
     * Only the exact value 1 counts. For example, a flag of 2 or -1 gives false.
     */
    public boolean isNonBLEReader() {
        return nonBLEReaderFlag == 1;
    }

    public int getNotifyDoorOpen() {
        return notifyDoorOpen;
    }

    public void setNotifyDoorOpen(int notifyDoorOpen) {
        this.notifyDoorOpen = notifyDoorOpen;
    }

    public long getDoorOpenTime() {
        return doorOpenTime;
    }

    public void setDoorOpenTime(long doorOpenTime) {
        this.doorOpenTime = doorOpenTime;
    }

    public long getPresenceWriteTime() {
        return presenceWriteTime;
    }

    public void setPresenceWriteTime(long presenceWriteTime) {
        this.presenceWriteTime = presenceWriteTime;
    }

    public Integer getReaderId() {
        return readerId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public Integer getReaderType() {
        return readerType;
    }

    public void setReaderType(Integer readerType) {
        this.readerType = readerType;
    }

    public Integer getCompanyID() {
        return companyID;
    }

    public void setCompanyID(Integer companyID) {
        this.companyID = companyID;
    }

    public Boolean getIsAssigned() {
        return isAssigned;
    }

    public void setIsAssigned(Boolean isAssigned) {
        this.isAssigned = isAssigned;
    }

    public List<KSValidKeyNetworkData> getValidKeys() {
        return validKeys;
    }

    public void setValidKeys(List<KSValidKeyNetworkData> validKeys) {
        this.validKeys = validKeys;
    }

    public Integer getPresenceRssi() {
        return presenceRssi;
    }

    public void setPresenceRssi(Integer presenceRssi) {
        this.presenceRssi = presenceRssi;
    }

    public Integer getFastScanRssi() {
        return fastScanRssi;
    }

    public void setFastScanRssi(Integer fastScanRssi) {
        this.fastScanRssi = fastScanRssi;
    }

    public Integer getActionRssi() {
        return actionRssi;
    }

    public void setActionRssi(Integer actionRssi) {
        this.actionRssi = actionRssi;
    }

    public String getBLEOfflineGuid() {
        return bLEOfflineGuid;
    }

    public void setBLEOfflineGuid(String bLEOfflineGuid) {
        this.bLEOfflineGuid = bLEOfflineGuid;
    }

    public Boolean getNCBLEIntentRequired() {
        return nCBLEIntentRequired;
    }

    public void setNCBLEIntentRequired(Boolean nCBLEIntentRequired) {
        this.nCBLEIntentRequired = nCBLEIntentRequired;
    }

    public Integer getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(Integer sensitivity) {
        this.sensitivity = sensitivity;
    }

    public Integer getVObjectID() {
        return vObjectID;
    }

    public void setVObjectID(Integer vObjectID) {
        this.vObjectID = vObjectID;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReaderDesignator() {
        return readerDesignator;
    }

    public void setReaderDesignator(String readerDesignator) {
        this.readerDesignator = readerDesignator;
    }

    public String getFloorDescription() {
        return floorDescription;
    }

    public void setFloorDescription(String floorDescription) {
        this.floorDescription = floorDescription;
    }

    public String getLockType() {
        return lockType;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getReaderNumber() {
        return readerNumber;
    }

    public void setReaderNumber(String readerNumber) {
        this.readerNumber = readerNumber;
    }

    public int getReaderZone() {
        return readerZone;
    }

    public void setReaderZone(int readerZone) {
        this.readerZone = readerZone;
    }

    public int getModeOfOperation() {
        return modeOfOperation;
    }

    public void setModeOfOperation(int modeOfOperation) {
        this.modeOfOperation = modeOfOperation;
    }

    public int getCalibratedFastScanRSSI() {
        return calibratedFastScanRSSI;
    }

    public void setCalibratedFastScanRSSI(int calibratedFastScanRSSI) {
        this.calibratedFastScanRSSI = calibratedFastScanRSSI;
    }

    public int getCalibratedPresenceRSSI() {
        return calibratedPresenceRSSI;
    }

    public void setCalibratedPresenceRSSI(int calibratedPresenceRSSI) {
        this.calibratedPresenceRSSI = calibratedPresenceRSSI;
    }

    public int getCalibratedActionRSSI() {
        return calibratedActionRSSI;
    }

    public void setCalibratedActionRSSI(int calibratedActionRSSI) {
        this.calibratedActionRSSI = calibratedActionRSSI;
    }

    public boolean isIntentGiven() {
        return isIntentGiven;
    }

    public void setIntentGiven(boolean intentGiven) {
        isIntentGiven = intentGiven;
    }

    public boolean isElevatorReader() {
        return isElevatorReader;
    }

    public void setElevatorReader(boolean elevatorReader) {
        isElevatorReader = elevatorReader;
    }

    public boolean isLEQReader() {
        return isLEQReader;
    }

    public void setLEQReader(boolean LEQReader) {
        isLEQReader = LEQReader;
    }

    public boolean isSkipVKKProcessing() {
        return skipVKKProcessing;
    }

    public void setSkipVKKProcessing(boolean skipVKKProcessing) {
        this.skipVKKProcessing = skipVKKProcessing;
    }

    public boolean isTurnsTileReader() {
        return isTurnsTileReader;
    }

    public void setTurnsTileReader(boolean turnsTileReader) {
        isTurnsTileReader = turnsTileReader;
    }

    public String getReaderValidKeyDate() {
        return mReaderValidKeyDate;
    }

    public void setReaderValidKeyDate(String readerValidKeyDate) {
        this.mReaderValidKeyDate = readerValidKeyDate;
    }

    public String getReaderValidKey() {
        return mReaderValidKey;
    }

    public void setReaderValidKey(String readerValidKey) {
        this.mReaderValidKey = readerValidKey;
    }

    public boolean isAutomaticReader() {
        return isAutomaticReader;
    }

    public void setAutomaticReader(boolean automaticReader) {
        isAutomaticReader = automaticReader;
    }

    public int getGattFailedCounter() {
        return mGattFailedCounter;
    }

    public void setGattFailedCounter(int gattFailedCounter) {
        mGattFailedCounter = gattFailedCounter;
    }

    public String getModeOfOperationString() {
        return modeOfOperationString;
    }

    public void setModeOfOperationString(String modeOfOperationString) {
        this.modeOfOperationString = modeOfOperationString;
    }

    public int getReaderLocation() {
        return readerLocation;
    }

    public void setReaderLocation(int readerLocation) {
        this.readerLocation = readerLocation;
    }

    public String getReaderLocationString() {
        return readerLocationString;
    }

    public boolean isOfflineTypeLock() {
        return isOfflineTypeLock;
    }

    public void setOfflineTypeLock(boolean offlineTypeLock) {
        isOfflineTypeLock = offlineTypeLock;
    }

    public int getNonBLEReaderFlag() {
        return nonBLEReaderFlag;
    }

    public void setNonBLEReaderFlag(int nonBLEReaderFlag) {
        this.nonBLEReaderFlag = nonBLEReaderFlag;
    }

    public void setReaderLocationString(String readerLocationString) {
        this.readerLocationString = readerLocationString;
    }

    public int getReaderModeOfOperation() {
        return readerModeOfOperation;
    }

    public void setReaderModeOfOperation(int readerModeOfOperation) {
        this.readerModeOfOperation = readerModeOfOperation;
    }

    public Boolean getRemoteUnlock() {
        return isRemoteUnlock;
    }

    public void setRemoteUnlock(Boolean remoteUnlock) {
        isRemoteUnlock = remoteUnlock;
    }

    public Integer getRemoteUnlockSupport() {
        return remoteUnlockSupport;
    }

    public void setRemoteUnlockSupport(Integer remoteUnlockSupport) {
        this.remoteUnlockSupport = remoteUnlockSupport;
    }

    /**
     * The getter and setter share this object's monitor, so a write on one thread is seen by a
     * later read on another. No other field here has that guarantee.
     */
    public synchronized boolean isDoorOpenedStatusNotified() {
        return isDoorOpenedStatusNotified;
    }

    public synchronized void setDoorOpenedStatusNotified(boolean doorOpenedStatusNotified) {
        isDoorOpenedStatusNotified = doorOpenedStatusNotified;
    }

    public boolean isTouchlessElevatorSupportedForBuilding() {
        return isTouchlessElevatorSupportedForBuilding;
    }

    public void setTouchlessElevatorSupportedForBuilding(boolean touchlessElevatorSupportedForBuilding) {
        isTouchlessElevatorSupportedForBuilding = touchlessElevatorSupportedForBuilding;
    }

    public boolean isDDHallwayReader() {
        return isDDHallwayReader;
    }

    public void setDDHallwayReader(boolean DDHallwayReader) {
        isDDHallwayReader = DDHallwayReader;
    }

    /**
     * Null-safe over both sources; either one is enough. For example, isRemoteUnlock null with
     * remoteUnlockSupport 1 gives true, and isRemoteUnlock false with remoteUnlockSupport 0 gives
     * false.
     */
    public boolean isRemoteUnlockingEnabled() {
        return (isRemoteUnlock != null && isRemoteUnlock) || (remoteUnlockSupport != null && remoteUnlockSupport == 1);
    }

    public Integer getRemoteUnlockMode() {
        return remoteUnlockMode;
    }

    public void setRemoteUnlockMode(Integer remoteUnlockMode) {
        this.remoteUnlockMode = remoteUnlockMode;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    /**
     * Reports the same flag as isDDHallwayReader(), which setupSmartElevatorReaderData() sets at
     * the end of process().
     */
    public boolean isSmartElevatorReader() {
        return isDDHallwayReader;
    }

    public KSElevatorBuilding getElevatorBuilding() {
        return elevatorBuilding;
    }

    public void setElevatorBuilding(KSElevatorBuilding elevatorBuilding) {
        this.elevatorBuilding = elevatorBuilding;
    }

    /**
     * Recomputes every derived field from the network fields. Runtime state such as the VKK-given
     * flag, timers, presence state and failure counters is left as it was, so calling process()
     * again does not lose it.
     */
    public void process()
    {
        // Each classification flag is cleared first because the setup steps below only set flags
        // that apply. A flag left from an earlier run would otherwise survive a change of reader
        // type.
        isLEQReader = false;
        isAutomaticReader = false;
        isElevatorReader = false;
        isTurnsTileReader = false;
        isOfflineTypeLock = false;
        resetSmartElevatorReaderData();
        modeOfOperationString = null;
        modeOfOperation = -1;
        readerLocation = -1;
        readerModeOfOperation = -1;
        readerLocationString = null;
        mReaderValidKeyDate = null;
        // Only positive counts are reset to 0; a negative count is left unchanged.
        if (elevatorCounter > 0) {
            elevatorCounter = 0;
        }
        if (isElevatorReaderFlag) {
            isElevatorReaderFlag = false;
        }

        // The keys are sorted before the setup steps, since those steps hand this object to
        // helpers that may read the list.
        KSBLEServiceHelper.sortReaderKeysInDateOrder(validKeys);

        // Order matters: setupModeOfOperation() must come before setupIsVKKReader() and
        // setupModeOfOperationStringData(), because both read the mode values it writes.
        setupIsReaderOfflineLockType();
        setupModeOfOperation();
        setupReaderLocation();
        setupIsVKKReader();
        // The string is built from readerModeOfOperation, so a hands-free reader shows its
        // bit-flag mode (for example 0), not its mode of 7 to 10.
        setupModeOfOperationStringData();
        setupSmartElevatorReaderData();

    }

    private void resetSmartElevatorReaderData() {
        isDDHallwayReader = false;
    }

    private void setupSmartElevatorReaderData() {
        // This only ever sets the flag to true. Clearing it relies on
        // resetSmartElevatorReaderData() running earlier in process().
        if(KSBLEServiceHelper.isDestinationDispatchHallwayReader(this)) {
            isDDHallwayReader = true;
        }
    }

    private void setupIsReaderOfflineLockType() {
        // The helper sees this object with the flags cleared by process(), since this is the first
        // setup step.
        isOfflineTypeLock = KSBLEServiceHelper.isOfflineTypeLock(this);
    }

    private void setupModeOfOperationStringData() {
        // Looks up the display text for the mode number through the SDK's application context.
        modeOfOperationString = KSBLEUtil.getReaderModeOfOperation(DallanexManager.getInstance().getAppContext(), readerModeOfOperation);
    }

    private void setupIsVKKReader() {
        // True only for mode 1. That needs bit 0x200000 set with neither 0x800000 nor 0x400000,
        // because the combined masks are tested first. For example, readerType 0x200000 gives true
        // and 0xA00000 gives false.
        isVKKReader = modeOfOperation == 1;

    }

    /**
     * Returns the value it assigns, so setupHandsFreeModeOfOperation() can chain these checks in
     * one if/else.
     */
    private boolean setupIsLEQReader() {
        return isLEQReader = KSBLEServiceHelper.isLEQReader(this);

    }

    private boolean setupElevatorReader() {
        return isElevatorReader = KSBLEServiceHelper.isElevatorReader(this);
    }

    private boolean setupAutomaticReader() {
        return isAutomaticReader = KSBLEServiceHelper.isAutomaticReader(this);
    }

    private boolean setupTurnsTileReader() {
        return isTurnsTileReader = KSBLEServiceHelper.isTurnsTileReader(this);
    }

    // Derives the mode of operation from the reader type bit flags; the remaining
    // cases also run the hands-free detection, which decides modeOfOperation.
    private void setupModeOfOperation() {
        // Combined masks are tested before single bits, since a value holding both bits would also
        // match each single-bit test. Example: 0x600000 & 0xA00000 is 0x200000, not 0xA00000, so
        // the first test fails. 0x600000 & 0x600000 matches, giving mode 3. Without that order it
        // would fall to the 0x200000 case and get mode 1.
        if ((readerType & 0xa00000) == 0xa00000) {
            modeOfOperation = 5;
            readerModeOfOperation = 5;
        } else if ((readerType & 0x600000) == 0x600000) {
            modeOfOperation = 3;
            readerModeOfOperation = 3;
        } else if ((readerType & 0x800000) == 0x800000) {
            modeOfOperation = 4;
            readerModeOfOperation = 4;
        } else if ((readerType & 0x200000) == 0x200000) {
            modeOfOperation = 1;
            readerModeOfOperation = 1;
        } else {
            // Mode 2 is stored here, but setupHandsFreeModeOfOperation() below always overwrites
            // modeOfOperation. Only readerModeOfOperation keeps the 2.
            if ((readerType & 0x400000) == 0x400000) {
                modeOfOperation = 2;
                readerModeOfOperation = 2;
            } else {
                readerModeOfOperation = 0;
            }
            setupHandsFreeModeOfOperation();
        }
    }

    private void setupReaderLocation() {
        // Reads this object's fields, so it runs after the mode of operation has been set.
        readerLocation = KSBLEUtil.getReaderType(this);
        readerLocationString = KSBLEUtil.getReaderTypeString(
                DallanexManager.getInstance().getAppContext(),
                readerLocation);
    }

    private void setupHandsFreeModeOfOperation() {
        // The checks short-circuit: once one returns true, the later ones are not called. Their
        // flags then keep the false value set by process(). Example: for an elevator reader, the
        // LEQ check returns false, the elevator check sets its flag and gives mode 7, and the
        // turnstile and automatic checks never run.
        if (setupIsLEQReader()) {
            modeOfOperation = 8;
        }
        else if (setupElevatorReader()) {
            modeOfOperation = 7;
        }
        else if (setupTurnsTileReader()) {
            modeOfOperation = 9;
        }
        else if (setupAutomaticReader()) {
            modeOfOperation = 10;
        } else {
            // No hands-free type matched, so the mode is 0.
            modeOfOperation = 0;
        }
    }

    /**
     * Delegates to the helper with this object's current state, so the result depends on validKeys
     * having been set and sorted by process().
     */
    public String getReaderValidBLEKey() {
        return KSBLEServiceHelper.getBLEKeyFromAPIReaderInfo(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares reader ids only, so two records with the same id but different settings are
        // equal. This object's id must be non-null; another object whose id is null compares
        // unequal.
        if(obj instanceof KSReaderNetworkData) {
            return getReaderId().equals(((KSReaderNetworkData) obj).getReaderId());
        }
        return false;
    }
}
