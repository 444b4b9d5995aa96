package com.dallanex.kastlesdk.ble.process;

import android.content.Context;
import android.os.Build;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSBLESensorManager;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.TimerTask;

public class KSReaderScanTimerTask extends TimerTask {

    private static final String TAG = KSReaderScanTimerTask.class.getName();

    @Override
    public void run() {
        KSLogger.i(KSReaderScanTimerTask.class, TAG, "Scan timer run");
        //If a reader is connected, wait until the connection threshold time elapses,
        // then force a disconnect.
        boolean isDeviceConnected = KSBLEServiceEngine.getInstance().isDeviceConnected();
        if (isDeviceConnected) {
            // Connections on API 24 and above get 6000 ms before a forced disconnect; older
            // versions get 3000 ms.
            boolean retryEnoughTimeGaurentee = Build.VERSION.SDK_INT > 23;
            long thresholdTime = retryEnoughTimeGaurentee ? 6000
                    : 3000;
            // A positive value is the time left until the threshold. For example, connected at
            // 10000 with now 13500 on API 26 leaves 2500 ms.
            long thresholdTimeReached = (KSBLEServiceDataModel.getInstance().getLastReaderConnectTime() + thresholdTime) - System.currentTimeMillis();
            if (thresholdTimeReached > 0) {
                //threshold time not reached yet, reschedule the timer to thresholdTimeReached-ms, and also add additional just to be safe for timer to reacb next time process
                KSBLEServiceEngine.getInstance().reScheduleTimers(thresholdTimeReached, 200 + thresholdTimeReached);
                KSLogger.i(null, TAG, "Just waiting for gatt connection callback");
                return;
            } else {
                KSLogger.i(null, TAG, "force disconnection device");
                KSBLEServiceEngine.getInstance().disconnectDevice();
            }

        } else {
            //If a scan is already in progress, wait until the default scan delay time has elapsed since it started
            boolean isScannerRunning = KSBLEServiceDataModel.getInstance().isScanningInProgress();
            // A scan running for less than the default scan delay is left alone, and this task
            // runs again when that delay ends.
            if (isScannerRunning) {
                long scanThresholdTime = KSBLEServiceDataModel.getInstance().getLastReaderScanStartTime() + KSBLEServiceEngine.getInstance().getDefaultScanDelayTime();
                long remainingTime = scanThresholdTime - System.currentTimeMillis();
                if (remainingTime > 0) {
                    //rescheduling and returning back
                    KSLogger.i(null, TAG, "reschedule timer");
                    KSBLEServiceEngine.getInstance().reScheduleScanTimer(remainingTime);
                    return;
                }
            }
        }
        /**
         * Disable all BLE scanning if user is in low power access mode, home app is in back
         * and the low power mode scanning time has elapsed.
         */
        if(KSUserPreferenceUtil.isLowPowerAccessMode()
                && !KSBLEManager.getInstance().isHomeScreenInFront()
                && KSBLEServiceDataModel.getInstance().getLowPowerModeScanningTime() + (15 * 1000) < System.currentTimeMillis()){
            KSLogger.i(null, TAG, "Low power mode scan time elapsed now");
            KSBLEServiceEngine.getInstance().stopBLEScanner();
            return;
        }

        // Outside low-power mode scanning stops after 2 minutes with no step detected, when the
        // home screen is not in front and the geofence entry time is already past.
        if(!KSUserPreferenceUtil.isLowPowerAccessMode()
                && KSBLEServiceDataModel.getInstance().getLastStepDetectedTime() + (2 * 60 * 1000) < System.currentTimeMillis()
                && !KSBLEManager.getInstance().isHomeScreenInFront()
                && KSAppPreference.getGeofenceEntryTime() < System.currentTimeMillis()){
            //Step detection needs the activity recognition permission on Android 10 and above
            boolean isActivityRecognitionGranted = true;
            Context context = DallanexManager.getInstance().getAppContext();
            // Without activity recognition on API 29 and above no steps are reported, so a missing
            // step is not taken as standing still and scanning goes on.
            if(context != null && Build.VERSION.SDK_INT >= 29 && !KSPermissionUtil.hasActivityRecognitionPermissionGranted(context)){
                KSLogger.i(null, TAG, "Activity Recognition permission is not granted. Not stopping BLE Scanning.");
                isActivityRecognitionGranted = false;
            }
            if(isActivityRecognitionGranted){
                KSLogger.i(null, TAG, "Device not in movement");
                KSBLEServiceEngine.getInstance().stopBLEScanner();
                return;
            }
        }
        KSLogger.i(null, TAG, "Stop scanning");
        KSBLEServiceEngine.getInstance().stopScanningFromTimer();

        // The pause is 600 ms after a forced disconnect and 200 ms otherwise; it blocks the timer
        // thread.
        long intervalForScanToNextScan = 200;
        if (isDeviceConnected) {
            intervalForScanToNextScan = 600;
        }
        try {
            //Short pause before scanning is started again
            Thread.sleep(intervalForScanToNextScan);
        } catch (InterruptedException e) {
            KSLogger.exception(null, TAG, e);
        }
        // The scan timer is rescheduled before scanning restarts, so the next run comes one
        // default scan delay later.
        KSBLEServiceEngine.getInstance().reScheduleScanTimer(KSBLEServiceEngine.getInstance().getDefaultScanDelayTime());

        /**
         * Restart the StepDetector sensor if it is stopped by any other process logic.
         */
        KSBLESensorManager sensorManager = KSBLESensorManager.getInstance();
        // Registers the step detector again only while the BLE service runs and activity
        // recognition is granted on API 29 and above.
        if(!sensorManager.isStepDetectorRegistered()
                && KSBLEServiceDataModel.getInstance().isBLEServiceRunning()
                && (Build.VERSION.SDK_INT >= 29)
                && (KSPermissionUtil.hasActivityRecognitionPermissionGranted(DallanexManager.getInstance().getAppContext()))){
            boolean isStepDetectorRegistered = sensorManager.registerForStepDetectorSensor();
            KSLogger.i(null, TAG, "Step Detector Sensor is registered : " + isStepDetectorRegistered);
        }

        if (KSBLEServiceEngine.getInstance().startBLEReaderScanning()) {
            //RE-setting the value here
            KSLogger.i(null, TAG, "Start Scanning successfully");
            // This start time is what the scan-in-progress check above measures against.
            KSBLEServiceDataModel.getInstance().setLastReaderScanStartTime(System.currentTimeMillis());
            // Reader processing starts 200 ms after a successful scan start. After a failed start
            // only the scan timer is left scheduled.
            KSBLEServiceEngine.getInstance().reScheduleReaderProcessTimer(200);
        } else {
            KSLogger.i(null, TAG, "Start Scanning failed");
        }

    }
}
