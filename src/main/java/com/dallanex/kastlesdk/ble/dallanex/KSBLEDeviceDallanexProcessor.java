/*
 * Decides, for each scanned advertisement from a Dallanex reader, whether to ignore it, refresh
 * the UI, write presence, or connect and write credentials. process() runs a fixed chain of gates:
 * a recent-door-open window, a signal-strength check, the residential hands-free rule, a presence
 * check, tile tap, tap-only modes and elevator rules. The signal check also recomputes the
 * reader's calibrated thresholds, and getRSSIStatus then uses them to sort the RSSI into zones 0
 * to 4. processDoor maps the zone to a presence or credential write, and both writes end in
 * KSBLEServiceEngine.connectDevice. State is shared through mutable fields on KSReaderNetworkData,
 * the KSBLEServiceDataModel singleton and KSAppPreference, so the order of steps in process()
 * matters.
 */
package com.dallanex.kastlesdk.ble.dallanex;

import android.os.Build;

import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceProcessor;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.constant.KSBLEConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Date;
import java.util.List;

public class KSBLEDeviceDallanexProcessor implements KSBLEDeviceProcessor {
    private static final String TAG = KSBLEDeviceDallanexProcessor.class.getName();

    @Override
    public void process(KSBLEDevice device) {
        if (!(device instanceof KSBLEDallanexDevice)) {
            KSLogger.d(null, TAG, "Device is not supported as Dallanex BLE Device.");
            return;
        }

        KSBLEDallanexDevice dallanexDevice = (KSBLEDallanexDevice) device;
        KSReaderNetworkData deviceReader = dallanexDevice.getAuthorizeReader();
        // Cleared on every scan that reaches here, before any gate can return.
        deviceReader.setCredentialsWritten(false);

        // A door-open notification older than 4000 ms is dropped. For example, door opened at
        // 10000 ms and now is 14500 ms: 4500 > 4000, so the flag is cleared.
        if (deviceReader.isDoorOpenedStatusNotified() && (System.currentTimeMillis() - deviceReader.getDoorOpenTime() > 4000L)) {
            deviceReader.setDoorOpenedStatusNotified(false);
        }

        // Runs before the gates, so even a skipped scan counts as the last scan for the 30 s
        // elevator reset window.
        updateLastScannedReaderDetails(deviceReader);

        if (handleEPackFlagValueForScanRecord(deviceReader, dallanexDevice)) {
            KSLogger.i(null, TAG, "Opened this door in last 4  sec. No action taken for " + dallanexDevice.getReaderId());
            // LEQ readers show their tapped-to-open state; any other reader is shown as clicked
            // while the door-open window blocks it.
            updateReaderInfoOnUserInterface(dallanexDevice, deviceReader.isLEQReader() ? deviceReader.isTappedToOpen() : true);
            return;
        } else if (!isScannedRSSIIsValidForProcessing(deviceReader, dallanexDevice)) {
            KSLogger.i(null, TAG, "original rssi is less than -90 or less than from presence rssi after adding device calibration, so reader can't process - Returning from task");
            updateReaderInfoOnUserInterface(dallanexDevice, false);
            return;
        }

        int doorState = getRSSIStatus(dallanexDevice.getRssi(), deviceReader);

        // Stores the advertiser's address on the reader record before any connection is attempted.
        deviceReader.setReaderMacAddress(dallanexDevice.getDevice().getAddress());

        if (KSAppPreference.isEnterpriseTypeResidential()) {
            if (!isProcessingRequiredForResidentialEnterprise(deviceReader)) {
                KSLogger.i(null, TAG, "Hands Free Processing could not be continue for this reader : " + deviceReader.getReaderId());
                updateReaderInfoOnUserInterface(dallanexDevice, false);
                return;
            }
        }

        // Must run before handleDoorPresenceForReaders, which reads the notify value computed here
        // for this scan's zone.
        updateNotifyDoorAction(dallanexDevice, deviceReader, doorState);

        // Cleared here so that handleDoorPresenceForReaders can set it again from this scan's
        // flags alone.
        if (deviceReader.isVKKReader()) {
            deviceReader.setSkipVKKProcessing(false);
        }

        if (handleDoorPresenceForReaders(dallanexDevice, deviceReader)) {
            updateReaderInfoOnUserInterface(dallanexDevice, false);
            KSLogger.i(null, TAG, "DPS high Presence already written on this reader in last 30 seconds. Return...");
            return;
        }

        updateReaderInfoOnUserInterface(dallanexDevice, false);

        // Zeroed before any path below can connect to the reader.
        deviceReader.setSequenceNumber(0);
        deviceReader.setEntryLockoutCode(0);

        // Evaluated left to right with short-circuiting. A matching tile tap already writes
        // credentials inside onReaderTileClicked, and in that case the mode and elevator checks
        // are not run.
        if (onReaderTileClicked(deviceReader, dallanexDevice) || isModeOfOperationIsAppTapRelated(deviceReader, deviceReader.getModeOfOperation()) || isSkipElevatorReaderProcessing(deviceReader, doorState)) {
            KSLogger.i(null, TAG, "Return from reader processing task");
            return;
        }

        processDoor(doorState, deviceReader, dallanexDevice);
        KSLogger.i(null, TAG, "Start Processing Reader : Reader Id: " + deviceReader.getReaderId() + " RSSI : " + dallanexDevice.getRssi() + " Description: " + dallanexDevice.getAuthorizeReader().getDescription() + " Reader Number : " + dallanexDevice.getAuthorizeReader().getReaderNumber());
    }

    /**
     * Returns true (stop processing) only for a reader that is not VKK-skipped and not LEQ, whose
     * notify value is 1, and whose presence was written within the last 30 s. Because of
     * short-circuiting, verifyPresence and its side effects only run when the first three tests
     * all pass.
     */
    private boolean handleDoorPresenceForReaders(KSBLEDallanexDevice dallanexDevice, KSReaderNetworkData deviceReader) {
        // An EP ack flag in the scan, or a pending door-open notification, makes a VKK reader skip
        // VKK processing for this scan.
        if (dallanexDevice.isEPackFlag() || (deviceReader.getNotifyDoorOpen() == 1)) {

            KSLogger.i(null, TAG, "scanRecord.EPAckFlag " + dallanexDevice.isEPackFlag() + " and Notify Door Open status : " + deviceReader.getNotifyDoorOpen());

            if (deviceReader.isVKKReader()) {
                deviceReader.setSkipVKKProcessing(true);
            }

        }
        return !(deviceReader.isSkipVKKProcessing() || deviceReader.isLEQReader() || deviceReader.getNotifyDoorOpen() != 1 || verifyPresence(deviceReader));
    }

    private boolean handleEPackFlagValueForScanRecord(KSReaderNetworkData deviceReader, KSBLEDallanexDevice dallanexDevice) {
        // Blocks the scan while still inside the wait window after the last door open, unless
        // checkEPFlag allows a retry. The failure counter is reset whenever the scan is blocked.
        if ((deviceReader.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS) >= new Date().getTime() && !checkEPFlag(dallanexDevice, deviceReader)) {
            deviceReader.setEPAckFailedCounter(0);
            return true;
        }
        return false;
    }

    private void updateNotifyDoorAction(KSBLEDallanexDevice dallanexDevice, KSReaderNetworkData deviceReader, int doorState) {
        deviceReader.setNotifyDoorOpen(getNotifyDoorActionForScannedReaderInfo(dallanexDevice, deviceReader, doorState));
        KSLogger.i(null, TAG, "Notify Door Open Status " + deviceReader.getNotifyDoorOpen());
    }

    /**
     * Signals of -90 or weaker are rejected without recalibrating, so the thresholds keep their
     * previous values. Stronger signals must also exceed the freshly calibrated presence
     * threshold.
     */
    private boolean isScannedRSSIIsValidForProcessing(KSReaderNetworkData deviceReader, KSBLEDallanexDevice scanRecord) {
        if (scanRecord.getRssi() > -90) {
            resetRSSIAsPerSettings(deviceReader, scanRecord);
            return scanRecord.getRssi() > deviceReader.getCalibratedPresenceRSSI();
        }
        return false;
    }

    private boolean onReaderTileClicked(KSReaderNetworkData deviceReader, KSBLEDallanexDevice scanRecord) {
        // Only applies while the home screen is in front and the stored pending reader id matches
        // this reader.
        if (KSBLEManager.getInstance().isHomeScreenInFront()) {
            int readerId = KSAppPreference.getCurrentProcessingReaderId();

            if (deviceReader.getReaderId().intValue() == readerId) {
                KSLogger.i(null, TAG, "onReaderTileClicked : Pending Processing found to be executed for reader " + deviceReader.getReaderId());

                deviceReader.setVKKGiven(false);
                deviceReader.setIntentGiven(true);
                deviceReader.setTappedToOpen(true);

                writeCredentials(deviceReader, scanRecord);
                // Resetting the stored id to 0 makes a tile tap trigger exactly one credential
                // write.
                KSAppPreference.saveCurrentProcessingReaderId(0);
                return true;
            }
        }

        return false;
    }

    private boolean isModeOfOperationIsAppTapRelated(KSReaderNetworkData deviceReader, int modeOfOperation) {
        boolean isRelatedForAPPNFCTap = false;

        // Modes 3, 4 and 5 stop hands-free processing for the reader.
        if (modeOfOperation == 3 || modeOfOperation == 4 || modeOfOperation == 5) {
            KSLogger.i(null, TAG, "Door Function Mode of operation of reader is APP Tap related: Description - " + deviceReader.getReaderId());
            isRelatedForAPPNFCTap = true;
        }

        return isRelatedForAPPNFCTap;
    }

    private boolean isSkipElevatorReaderProcessing(KSReaderNetworkData deviceReader, int doorState) {
        // Skips elevator readers whose elevator flag is set, unless the zone is sure shot (4) or
        // the door-open wait window has not yet elapsed.
        return deviceReader.isElevatorReader() && deviceReader.isElevatorReaderFlag() && doorState != 4 && (deviceReader.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS) <= System.currentTimeMillis();

    }

    private void updateReaderInfoOnUserInterface(KSBLEDallanexDevice device, boolean clickedReader) {
        KSBLEServiceEngine.getInstance().updateReaderStatusOnUserInterface(device, clickedReader);
    }

    /**
     * Zone 0 matches no case and only clears the tapped flag. Zone 1 only updates the reader zone
     * and the UI.
     */
    private void processDoor(int doorState, KSReaderNetworkData deviceReader, KSBLEDallanexDevice device) {
        KSLogger.i(null, TAG, "Processing Door");
        deviceReader.setTappedToOpen(false);

        switch (doorState) {
            case 1: //Presence
                KSLogger.d(null, TAG, "Reader RSSI State - PRESENCE");
                deviceReader.setReaderZone(1);
                updateReaderInfoOnUserInterface(device, false);
                break;
            case 2: //Fast Scan
                KSLogger.d(null, TAG, "Reader RSSI State - FAST SCAN");
                deviceReader.setReaderZone(2);
                if (deviceReader.isVKKReader() && !deviceReader.isSkipVKKProcessing()) {
                    //Writing Presence for VKK reader.
                    KSBLEServiceDataModel.getInstance().setIsVKKReader(true);
                    // The VKK presence write repeats within 5000 ms of the last write only if the
                    // service reports VKK given. After 5000 ms it is written with VKK not given.
                    // At exactly 5000 ms neither branch runs.
                    if ((deviceReader.getPresenceWriteTime() + 5000L) > System.currentTimeMillis() && KSBLEServiceDataModel.getInstance().isIsVKKGiven()) {
                        deviceReader.setVKKGiven(true);
                        writePresence(deviceReader, device);
                    } else if ((deviceReader.getPresenceWriteTime() + 5000L) < System.currentTimeMillis()) {
                        deviceReader.setVKKGiven(false);
                        writePresence(deviceReader, device);
                    }
                } else if (deviceReader.isLEQReader()) {
                    //Writing Presence for LEQ reader.
                    KSLogger.i(null, TAG, "LEQ - Writing presence - For Reader : " + deviceReader.getReaderId());
                    writePresence(deviceReader, device);
                }
                break;
            case 3: // Action
                KSLogger.d(null, TAG, "Reader RSSI State - ACTION");
                KSBLEServiceDataModel.getInstance().setIsVKKReader(false);
                KSBLEServiceDataModel.getInstance().setStartLookingForVKK(false);

                // Credentials are written at once in low-power mode or on any model other than
                // "pixel". On a "pixel" model a write needs an earlier action-zone scan within
                // 1800 ms: last at 10000 ms and now at 11500 ms gives 11800 >= 11500, so it
                // writes.
                if (KSUserPreferenceUtil.isLowPowerAccessMode() || !Build.MODEL.equalsIgnoreCase("pixel") || (deviceReader.getLastActionRSSITime() + 1800L) >= System.currentTimeMillis()) {
                    writeCredentials(deviceReader, device);
                } else {
                    KSLogger.i(null, TAG, "No action required to be taken in Action Zone");
                }
                // Recorded whether or not a write happened, so the next action-zone scan can
                // satisfy the 1800 ms rule.
                deviceReader.setLastActionRSSITime(System.currentTimeMillis());
                break;
            case 4: // Sure Shot
                KSLogger.d(null, TAG, "Reader RSSI State - SURE SHOT");
                // A VKK reader with a pending door-open notification waits out the wait window
                // after its last presence write instead of writing credentials. VKK-given is
                // cleared first either way.
                if (deviceReader.isVKKReader() && !deviceReader.isSkipVKKProcessing() && (deviceReader.getNotifyDoorOpen() == 1)) {
                    deviceReader.setVKKGiven(false);

                    if ((deviceReader.getPresenceWriteTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS) > System.currentTimeMillis()) {
                        return;
                    }
                }

                KSBLEServiceDataModel.getInstance().setIsVKKGiven(false);
                KSBLEServiceDataModel.getInstance().setStartLookingForVKK(false);
                deviceReader.setTappedToOpen(true);

                deviceReader.setLastActionRSSITime(System.currentTimeMillis());
                writeCredentials(deviceReader, device);
                break;
        }
    }

    /**
     * A retry write counts as a failed EP ack. Any exception in that check is only logged, and the
     * connection is still attempted.
     */
    private void writeCredentials(KSReaderNetworkData deviceReader, KSBLEDallanexDevice scanRecord) {
        try {
            if (checkEPFlag(scanRecord, deviceReader)) { //If epack flag true, do nothing
                KSLogger.i(null, TAG, "Door Process : opened this door in last 1 sec but EPAckflag is false. - " + deviceReader.getReaderId());
                deviceReader.setEPAckFailedCounter(deviceReader.getEPAckFailedCounter() + 1);
            }
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
        }

        // The start time must be stamped on the record before connectDevice is called.
        setCurrentTimeBeforeGattProcessing(scanRecord);

        KSBLEServiceEngine.getInstance().connectDevice(scanRecord);
    }

    private void writePresence(KSReaderNetworkData deviceReader, KSBLEDallanexDevice scanRecord) {
        try {
            if (checkEPFlag(scanRecord, deviceReader))
            {
                KSLogger.i(null, TAG, "Door Process - opened this door in last 1 sec but EPAck Flag is false - " + deviceReader.getReaderId());
                deviceReader.setEPAckFailedCounter(deviceReader.getEPAckFailedCounter() + 1);
            }
        } catch (Exception e)
        {
            KSLogger.exception(null, TAG, e);
        }

        // Marks a door-open notification as pending, which later scans read in
        // handleDoorPresenceForReaders and in sure-shot handling.
        deviceReader.setNotifyDoorOpen(1);
        // The value is saved with the current RSSI both before and after the connect call.
        KSBLEUtil.saveMajorMinorValue(deviceReader.getVObjectID(),scanRecord.getRssi());

        setCurrentTimeBeforeGattProcessing(scanRecord);

        KSBLEServiceEngine.getInstance().connectDevice(scanRecord);

        KSBLEUtil.saveMajorMinorValue(deviceReader.getVObjectID(), scanRecord.getRssi());
    }

    private void setCurrentTimeBeforeGattProcessing(KSBLEDallanexDevice record) {
        long curretTime = System.currentTimeMillis();
        KSLogger.i(null, "Reader - Processing", "Start Gatt Processing " + curretTime + " Reader : " + record.getReaderId());
        record.setStartProcessingTime(curretTime);
    }

    private boolean checkEPFlag(KSBLEDallanexDevice scanRecord, KSReaderNetworkData deviceReader)
    {
        // True when the scan lacks the EP ack flag, fewer than two failures are counted, and now
        // falls in [doorOpen+1000, doorOpen+3000). For example, doorOpen = 5000 and now = 6500
        // gives true, with counter 0 or 1. Each retry write increments the counter, so retries
        // stop after two.
        return !scanRecord.isEPackFlag() && (deviceReader.getEPAckFailedCounter() < 2 && ((deviceReader.getDoorOpenTime() + 1000) <= (new Date()).getTime() && (deviceReader.getDoorOpenTime() + 3000) > (new Date()).getTime()));
    }

    /**
     * Thresholds become the reader's presence, fast-scan and action RSSI plus txPower +
     * deviceCalibration + deviceSensitivity. The action threshold also gets the PEB offset. On an
     * exception the thresholds keep their previous values.
     */
    private void resetRSSIAsPerSettings(KSReaderNetworkData reader, KSBLEDallanexDevice scanRecord) {
        KSLogger.i(null, TAG, "Reset RSSI according to device settings");

        try {
            KSBLEServiceDataModel mService = KSBLEServiceDataModel.getInstance();
            int readerSensitivity = scanRecord.getTxPower() + mService.getDeviceCalibration();
            KSLogger.i(null, TAG, "Scan Record Tx Power : " + scanRecord.getTxPower() + " + And API Device Calibration : " + mService.getDeviceCalibration() + " - Reader Sensitivity - " + readerSensitivity);
            int deviceSensitivity = KSUserPreferenceUtil.getUnlockDoorDistance();
            KSLogger.i(null, TAG, "Device Sensitivity of AppSettings - " + deviceSensitivity);
            if(isGarageReaderLoopType(reader))
            {
                // Loop-type garage readers ignore the user's unlock-distance setting.
                deviceSensitivity = 0;
                KSLogger.i(null,TAG,"Set Device Sensitivity to 0 for GarageReaderLoopType");
            }

            // Phone hook off takes priority over the pocket adjustment. For example, txPower 4,
            // calibration -2, distance -4 and hook off give 2 + (-9) = -7, so a presence RSSI of
            // -80 becomes -87.
            if (mService.isPhoneHookOff()) {
                KSLogger.i(null, TAG, "Added Phone Hook Calibration Factor - " + -5 + " Into Device Sensitivity - " + deviceSensitivity);
                deviceSensitivity -= 5;
            }else if(mService.isIsPhoneInPocket() && !reader.getNCBLEIntentRequired() && mService.getDeviceCalibration() >= -3){
                KSLogger.i(null, TAG, "Added Pocket Calibration Factor - " + -3 + " Into Device Sensitivity - " + deviceSensitivity);
                deviceSensitivity -= 3;
            }
            // Below API 21, the device sensitivity is floored at -8.
            if ((Build.VERSION.SDK_INT < 21) && deviceSensitivity < -8) {
                KSLogger.i(null, TAG, "Set Device Sensitivity to - " + -8 + " As Device SDK Version is less than LOLLIPOP and Device Sensitivity is less than ANDROID KITKAT CALIBRATION MAX FACTOR - " + deviceSensitivity);
                deviceSensitivity = -8;
            }
            readerSensitivity += deviceSensitivity;
            KSLogger.i(null, TAG, "Final Base Sensitivity - readerSensitivity + deviceSensitivity : " + readerSensitivity);
            KSLogger.i(null, TAG, "Before Calibration : Presence RSSI - " + reader.getPresenceRssi() + " Fast Scan RSSI - " + reader.getFastScanRssi() + " Action RSSI - " + reader.getActionRssi());
            reader.setCalibratedPresenceRSSI(reader.getPresenceRssi() + readerSensitivity);
            reader.setCalibratedFastScanRSSI(reader.getFastScanRssi() + readerSensitivity);
            int pebInAction = readerRRR(reader.getReaderType(), scanRecord.isRexFlag());

            reader.setCalibratedActionRSSI(reader.getActionRssi() + readerSensitivity + pebInAction);
            KSLogger.i(null, TAG, "After Calibration : Presence RSSI - " + reader.getCalibratedPresenceRSSI() + " Fast Scan RSSI - " + reader.getCalibratedFastScanRSSI() + " Action RSSI - " + reader.getCalibratedActionRSSI());

        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
        }
    }

    /**
     * Returns 4 times the two-bit field in readerType bits 9 and 10 when rexFlag is set and bit
     * 0x20000000 is clear, and 0 otherwise. For example, field 0x400 gives (0x200/0x200)+1 = 2, so
     * the offset is 8, and 0x600 gives 12.
     */
    private int readerRRR(int readerType, boolean rexFlag) {
        int pebAction = 0;
        if ((readerType & 0x20000000) != 0x20000000) // No PEB adjustment when this reader type bit is set
        {
            if (rexFlag) {
                int peb = (readerType & 0x00000600);
                switch (peb) {
                    case 0x00000000:
                        pebAction = 0;
                        break;
                    case 0x00000200:
                        pebAction = 1;
                        break;
                    default:
                        try {
                            pebAction = (peb - 0x00000200) / 0x200 + 1;
                        } catch (Exception e) {
                        }
                        break;
                }

                pebAction = pebAction * 4;
            }
        }
        return pebAction;
    }

    /**
     * True if any of the four garage entry or exit helpers matches.
     */
    public boolean isGarageReader(KSReaderNetworkData readerNetworkData){
        return KSBLEServiceHelper.isGarageEntryReader(readerNetworkData) || KSBLEServiceHelper.isGarageExitReader(readerNetworkData) || KSBLEServiceHelper.isGarageEntryReaderWithLoop(readerNetworkData) || KSBLEServiceHelper.isGarageExitReaderWithLoop(readerNetworkData);
    }

    private boolean isGarageReaderLoopType(KSReaderNetworkData readerNetworkData) {
        return KSBLEServiceHelper.isGarageEntryReaderWithLoop(readerNetworkData) || KSBLEServiceHelper.isGarageExitReaderWithLoop(readerNetworkData);
    }

    /**
     * If no reader was scanned in the last 30000 ms, elevator flags and counters are reset before
     * this scan is recorded.
     */
    private void updateLastScannedReaderDetails(KSReaderNetworkData deviceReader) {
        KSBLEServiceDataModel mService = KSBLEServiceDataModel.getInstance();
        if ((mService.getLastReaderScanTime() + 30000L) < System.currentTimeMillis()) {
            KSLogger.i(null, TAG, "Reset Elevator Flags");
            resetElevatorProcessProperties();
        }

        mService.setLastReaderScanTime(System.currentTimeMillis());
        mService.setLastScanReaderId(deviceReader.getReaderId());

        // Every scan that reaches here refreshes the geofence entry time.
        KSAppPreference.setGeofenceEntryTime(System.currentTimeMillis());
    }

    /**
     * Affects only elevator readers in the shared list. A null or empty list is a no-op.
     */
    private void resetElevatorProcessProperties() {
        List<KSReaderNetworkData> readerList = KSBLEServiceDataModel.getInstance().getBLEReaderList();

        if (readerList != null && readerList.size() > 0) {
            for (KSReaderNetworkData reader : readerList) {
                if (reader.isElevatorReader()) {
                    KSLogger.i(null, TAG, "Reset Elevator Flags for Reader - " + reader.getReaderId());
                    reader.setElevatorReaderFlag(false);
                    reader.setElevatorCounter(0);
                }
            }
        }
    }

    /**
     * Returns 1 (notify door open) for non-elevator, non-automatic readers with no intent given,
     * when the DPS flag is set or an LEQ reader is below sure shot. Otherwise it returns 2.
     */
    private int getNotifyDoorActionForScannedReaderInfo(KSBLEDallanexDevice device, KSReaderNetworkData readerInfo, int doorState) {
        if (!readerInfo.isElevatorReader() && !readerInfo.isAutomaticReader() && !readerInfo.isIntentGiven() && (device.isDpsFlag() || ((doorState != 4) && readerInfo.isLEQReader()))) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns false if presence was written within the last 30000 ms. Otherwise it stamps every
     * other reader's presence write time with now and returns true.
     */
    private boolean verifyPresence(KSReaderNetworkData deviceReader) {
        if ((deviceReader.getPresenceWriteTime() + 30000) < System.currentTimeMillis()) {

            List<KSReaderNetworkData> readerList = null;
            if (KSBLEServiceDataModel.getInstance() != null) {
                readerList = KSBLEServiceDataModel.getInstance().getBLEReaderList();
            }
            if (readerList != null) {
                for (KSReaderNetworkData reader : readerList) {
                    if (!reader.getReaderId().equals(deviceReader.getReaderId())) {
                        reader.setPresenceWriteTime(new Date().getTime());
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Example with action -60, fast scan -70 and presence -80: -48 gives 4 (>= -50), -55 gives 3,
     * -70 gives 2, -75 gives 1, and -85 gives 0.
     */
    private int getRSSIStatus(int rssi, KSReaderNetworkData reader) {
        if (rssi >= reader.getCalibratedActionRSSI() + 10) {
            KSLogger.i(null, TAG, "Reader RSSI STATE : SURE_SHOT");
            return 4; // Sure Shot
        }
        if (rssi >= reader.getCalibratedActionRSSI()) {
            KSLogger.i(null, TAG, "Reader RSSI STATE : ACTION");
            return 3; // Action
        }
        if (rssi >= reader.getCalibratedFastScanRSSI()) {
            KSLogger.i(null, TAG, "Reader RSSI STATE : FAST_SCAN");
            return 2; // Fast Scan
        }
        if (rssi >= reader.getCalibratedPresenceRSSI()) {
            // Reaching here already means the RSSI is below the fast-scan threshold.
            if (rssi <= reader.getCalibratedFastScanRSSI()) {
                KSLogger.i(null, TAG, "Reader RSSI STATE : PRESENCE");
                return 1; // Presence
            }
        }
        return 0;
    }

    private boolean isHandsFreeProcessingSupportedForReader(KSReaderNetworkData deviceReader) {
        // Falls back to the stored preference list only when the in-memory list is null, not when
        // it is empty.
        List<Integer> handsFreeEnableInstIdList = KSBLEServiceDataModel.getInstance().getHandsFreeEnableInstIdList();

        if (handsFreeEnableInstIdList == null) {
            handsFreeEnableInstIdList = KSUserPreferenceUtil.getHandsFreeEnableInstIdList();
        }

        // True only if the list is non-empty and contains the reader's company id.
        return handsFreeEnableInstIdList != null && handsFreeEnableInstIdList.size() > 0 && handsFreeEnableInstIdList.contains(deviceReader.getCompanyID());
    }

    /**
     * Residential readers are processed only when residential hands-free is enabled and the
     * reader's company is in the hands-free list.
     */
    private boolean isProcessingRequiredForResidentialEnterprise(KSReaderNetworkData deviceReader) {
        if (KSAppPreference.isHandfreeSupportedForResidential()) {
            KSLogger.i(null, TAG, "Hands Free Processing is enabled for Residential Enterprise");

            if (isHandsFreeProcessingSupportedForReader(deviceReader)) {
                return true;
            }
        } else {
            KSLogger.i(null, TAG, "Hands Free Processing is not enabled for Residential Enterprise");
        }

        return false;
    }

}
