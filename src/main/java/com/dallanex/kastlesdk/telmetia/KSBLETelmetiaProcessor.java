/*
 * Runs an unlock attempt on a scanned Telmetia Platinum lock and reports its outcome. process
 * keeps the device and starts the unlock through a new KSOfflineLockPresenter with this object as
 * callback. It also marks the BLE engine's connection as in progress and notes the start time. The
 * presenter later calls success or failure; both clear that mark and reschedule the engine's
 * timers. success then updates the UI and notifies the user, while failure pushes an error state,
 * and the mIsCompleted flag lets only the first of the two callbacks act.
 */
package com.dallanex.kastlesdk.telmetia;

import com.telmetia.accesssdk.actions.AlPlatinumDevice;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceProcessor;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.media.KSMediaNotificationManager;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

public class KSBLETelmetiaProcessor implements KSBLEDeviceProcessor, KSTelmetiaUnlockCallback {

    private static final String TAG = KSBLETelmetiaProcessor.class.getName();

    private KSBLETelmetiaDevice mTelmetiaDevice;

    /**
     * Set at the end of either callback and never cleared in this class, so one processor instance
     * acts on one outcome only.
     */
    private boolean mIsCompleted;

    /**
     * Start of the current unlock attempt, read by logTotalProcessingTime to log elapsed
     * milliseconds.
     */
    private Long mStartTime;

    @Override
    public void process(KSBLEDevice scannedDevice) {
        if(scannedDevice instanceof KSBLETelmetiaDevice) {
            KSBLETelmetiaDevice telmetiaDevice = (KSBLETelmetiaDevice) scannedDevice;

            // Only Platinum devices are processed.
            if (telmetiaDevice.getAlDevice() instanceof AlPlatinumDevice) {
                mTelmetiaDevice = telmetiaDevice;
                AlPlatinumDevice mDevice = (AlPlatinumDevice) telmetiaDevice.getAlDevice();

                KSReaderNetworkData readerData =  mTelmetiaDevice.getAuthorizeReader();

                // Clears the door-opened notice once more than 4000 ms have passed since success
                // stamped the door open time; for example, a door opened 5000 ms ago is reset,
                // while one opened 3000 ms ago keeps its flag.
                if(readerData.isDoorOpenedStatusNotified() && System.currentTimeMillis() - readerData.getDoorOpenTime() > 4000L) {
                    readerData.setDoorOpenedStatusNotified(false);
                }

                KSLogger.i(null,TAG, "Process Telmetia Reader : Reader Id " + scannedDevice.getReaderId() + " Reader RSSI : " + scannedDevice.getRssi());

                KSOfflineLockPresenter kstOfflineLockPresenter = new KSOfflineLockPresenter();
                // The unlock result arrives through success or failure on this object; the
                // engine's connection-in-progress flag is set here and cleared in both callbacks.
                kstOfflineLockPresenter.unlockDevice(mDevice, this);
                KSBLEServiceEngine.getInstance().setConnectionInProgress(true);
                mStartTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public synchronized void success() {
        KSLogger.i(null,TAG, "Unlock Telmetia Lock : successfully");
        if(!mIsCompleted) {
            KSLogger.d(null,TAG,"Execute success Callback : mIsCompleted - " + mIsCompleted);
            logTotalProcessingTime();
            // This timestamp is what the 4000 ms check in process measures against on later scans.
            mTelmetiaDevice.getAuthorizeReader().setDoorOpenTime(System.currentTimeMillis());
            KSBLEServiceEngine.getInstance().updateReaderStatusOnUserInterface(mTelmetiaDevice, true);
            KSBLEServiceEngine.getInstance().setConnectionInProgress(false);
            scheduleTimers();
            postMediaNotification(3);
            mIsCompleted = true;
        }

    }

    @Override
    public synchronized void failure(String failureError) {
        KSLogger.i(null,TAG, "Unlock Telmetia Lock : Failure");
        logTotalProcessingTime();
        if(!mIsCompleted) {
            KSLogger.d(null,TAG,"Execute Failure Callback : mIsCompleted - " + mIsCompleted);
            KSBLEServiceEngine.getInstance().setConnectionInProgress(false);

            KSBLEReaderErrorModel errorModel = new KSBLEReaderErrorModel();
            errorModel.setErrorMessage(failureError);
            // Error code 8 is sent along with the presenter's failure message to
            // KSBLEManager.notifyState.
            errorModel.setErrorCode(8);

            KSBLEManager.getInstance().notifyState(errorModel);
            scheduleTimers();
            mIsCompleted = true;
        }
    }

    /**
     * Reschedule the scan timers after an unlock attempt.
     */
    private void scheduleTimers(){
        KSBLEServiceEngine.getInstance().reScheduleTimers(10L, 200L);
    }

    /**
     * Log the total time taken for completion of an action from unlocking a lock to tapping on it and vice versa.
     */
    private void logTotalProcessingTime() {
        KSLogger.i(null,"Reader - Processing", "Total time taken in unlocking telmetia lock "+" Reader : "+mTelmetiaDevice.getReaderNumber()+" in milliseconds is - " + (int) (System.currentTimeMillis() - mStartTime));
    }

    /**
     * Post a media notification unless the phone is off hook.
     * @param moduleType - notification type
     */
    private void postMediaNotification(final int moduleType) {
        if(!KSBLEServiceDataModel.getInstance().isPhoneHookOff()) {
            // Sent from a new thread so the synchronized success callback returns without waiting
            // on the notification.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    KSMediaNotificationManager.getInstance().sendNotification(DallanexManager.getInstance().getAppContext(), moduleType);
                }
            }).start();
        }
    }
}
