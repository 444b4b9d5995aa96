/*
 * A process-wide engine that runs the reader scan and process cycle on two java.util.Timers: one
 * runs a one-shot scan task, and the other runs a process task every 200 ms. It routes connection
 * requests by device type to the gatt manager or a Telmetia processor, and maps RSSI to reader
 * zones before passing status to KSBLEManager. Light, proximity and step sensor events can restart
 * the cycle early. Shared timing state (default scan time, last scan start, step and low-power
 * times) lives in the KSBLEServiceDataModel singleton. scheduleBLEProcessTimers must run first to
 * create the timers and managers; stopEngineEnvironment tears them down again.
 */
package com.dallanex.kastlesdk.ble;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Build;

import com.dallanex.kastlesdk.telmetia.KSBLETelmetiaProcessor;
import com.dallanex.kastlesdk.telmetia.KSBLETelmetiaTappedBuilder;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.dallanex.KSBLEDallanexTappedBuilder;
import com.dallanex.kastlesdk.ble.dallanex.gatt.KSBluetoothGattManager;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.process.KSReaderProcessTimerTask;
import com.dallanex.kastlesdk.ble.process.KSReaderScanTimerTask;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class KSBLEServiceEngine {

    /**
     * OVERVIEW SECTION
     * This class handles all functionalities of SDK related logical implementation
     */

    private static final String TAG = KSBLEServiceEngine.class.getName();

    /**
     * Created in initialize and cancelled and nulled by stopTimers; while null, the scheduling
     * methods only log and schedule nothing.
     */
    private Timer mReaderScanTimer;
    private Timer mReaderProcessorTimer;

    /**
     * References are kept so pending tasks can be cancelled before rescheduling; a TimerTask can
     * be scheduled only once, so every schedule call builds a new instance.
     */
    private KSReaderScanTimerTask mReaderScanTimerTask;
    private KSReaderProcessTimerTask mReaderProcessTimerTask;

    private KSBluetoothScanManager mBluetoothScanManager;
    private KSBluetoothGattManager mBluetoothGattManager;

    /**
     * Read through isDeviceConnected: while true, startBLEReaderScanning and connectDevice do
     * nothing; it is cleared by stopTimers and stopEngineEnvironment.
     */
    private boolean mIsConnectionInProgress;

    private KSBLEServiceEngine(){
        // private constructor
    }
    private static KSBLEServiceEngine SInstance;

    /**
     * Lazily creates the single instance, taking the class lock only while the field is still
     * null.
     */
    public static KSBLEServiceEngine getInstance(){
        if(SInstance == null){
            synchronized (KSBLEServiceEngine.class){
                if(SInstance == null)
                    SInstance = new KSBLEServiceEngine();
            }
        }

        return SInstance;
    }

    /**
     * Timers are replaced on every call, but the managers are created only when null, so their
     * state carries over between restarts until stopEngineEnvironment clears them.
     */
    private synchronized void initialize(){
        mReaderScanTimer = new Timer();
        mReaderProcessorTimer = new Timer();

        if(mBluetoothScanManager == null)
            mBluetoothScanManager = new KSBluetoothScanManager();

        if(mBluetoothGattManager == null)
            mBluetoothGattManager = new KSBluetoothGattManager();
    }

    /**
     * Runs only while the BLE service is flagged running: it cancels pending tasks, builds fresh
     * timers, applies the current scanning mode, scans at once and starts processing after 200 ms;
     * stamping the step time here means a restart counts as fresh movement.
     */
    public synchronized void scheduleBLEProcessTimers(){
        if(KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            cancelBLETasks();
            initialize();
            updateCurrentBLEScanningMode();
            scheduleReaderScanTimer(0);
            scheduleReaderProcessTimer(200);

            KSBLEServiceDataModel.getInstance().setLastStepDetectedTime(System.currentTimeMillis());
            if(KSUserPreferenceUtil.isLowPowerAccessMode())
                KSBLEServiceDataModel.getInstance().setLowPowerModeScanningTime(System.currentTimeMillis());
        }
    }

    /**
     * Not synchronized itself, but both calls lock the engine; reScheduleTimers does nothing if
     * the service is not running.
     */
    public void scheduleForImmediateProcess(){
        updateCurrentBLEScanningMode();
        reScheduleTimers(0, 200);
    }

    private synchronized void scheduleReaderScanTimer(long scheduleDelay){
        if(mReaderScanTimer != null) {
            mReaderScanTimerTask =  new KSReaderScanTimerTask();
            mReaderScanTimer.schedule(mReaderScanTimerTask, scheduleDelay);
        }else
            KSLogger.i(null, TAG, "Scheduling reader scanning failed as null timer instance");
    }

    /**
     * The period is fixed at 200 ms whatever the delay, so a delay of 200 gives runs at 200, 400,
     * 600 ms and so on until cancelled.
     */
    private synchronized void scheduleReaderProcessTimer(long scheduleDelay){
        if(mReaderProcessorTimer != null) {
            mReaderProcessTimerTask = new KSReaderProcessTimerTask();
            mReaderProcessorTimer.scheduleAtFixedRate(mReaderProcessTimerTask, scheduleDelay, 200);
        }else
            KSLogger.i(null, TAG, "Scheduling reader processing failed as null timer instance");
    }

    public synchronized void reScheduleTimers(long scanTime, long processTime){
        if(KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            reScheduleScanTimer(scanTime);
            reScheduleReaderProcessTimer(processTime);
        }
    }

    /**
     * Cancelling the old task first leaves only the newly scheduled scan task pending on this
     * timer.
     */
    public synchronized void reScheduleScanTimer(long scheduleDelay){
        if(KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            if(mReaderScanTimerTask != null)
                mReaderScanTimerTask.cancel();
            scheduleReaderScanTimer(scheduleDelay);
        }
    }

    public synchronized void reScheduleReaderProcessTimer(long scheduleDelay){
        if(KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            if(mReaderProcessTimerTask != null)
                mReaderProcessTimerTask.cancel();
            scheduleReaderProcessTimer(scheduleDelay);
        }
    }

    /**
     * Cancels only the tasks, leaving the timers usable, so scheduling can resume without calling
     * initialize.
     */
    private synchronized void cancelBLETasks(){
        if(mReaderScanTimerTask != null)
            mReaderScanTimerTask.cancel();

        if(mReaderProcessTimerTask != null)
            mReaderProcessTimerTask.cancel();
    }

    /**
     * A cancelled Timer rejects new tasks, so the fields are nulled; schedule calls then take
     * their logging branch until initialize builds new timers.
     */
    private synchronized void stopTimers(){
        if(mReaderScanTimer != null) {
            mReaderScanTimer.cancel();
            mReaderScanTimer = null;
            mReaderScanTimerTask = null;
        }

        if(mReaderProcessorTimer != null) {
            mReaderProcessorTimer.cancel();
            mReaderProcessorTimer = null;
            mReaderProcessTimerTask = null;
        }
        setConnectionInProgress(false);
    }

    /**
     * Clearing the scanned-device mapping means connectToDevice finds no device until a new scan
     * repopulates it.
     */
    public synchronized void stopBLEScanner(){
        cancelBLETasks();
        stopScanning();

        KSBLEServiceDataModel.getInstance().clearScanningDeviceMapping();
        KSGeofenceUtil.retryFailureBuildingEntryExitAPIsIfExist();
    }

    /**
     * Zero means unset: the first call stores 8000 ms on API 24 (N) and above, or 2000 ms below,
     * and later calls return the stored value.
     */
    public synchronized int getDefaultScanDelayTime(){

        int defaultScanTime = KSBLEServiceDataModel.getInstance().getDefaultScanTime();
        if(defaultScanTime == 0){

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                defaultScanTime = 8000;
            else
                defaultScanTime = 2000;

            setScanTimeDefaultDelayTime(defaultScanTime);
        }

        return defaultScanTime;
    }

    /**
     * On API 24 and above, the delay becomes 3000 ms when low power mode is on and the screen
     * action happened within the last 2000 ms, otherwise 8000 ms. For example, screen-on at
     * t=10000 and a call at t=11500 gives 3000, while a call at t=12500 gives 8000. Below N, the
     * stored value is left as it is.
     */
    public synchronized void updateSDefaultScanDelayTime(){//Default scan delay time, should get reset in low power mode when device screen gets on
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (KSUserPreferenceUtil.isLowPowerAccessMode() && (KSBLEServiceDataModel.getInstance().getDeviceScreenActionOnTime() + 2000) > System.currentTimeMillis())//on phone screen after receiver status change event broadcast within 02 seconds
                setScanTimeDefaultDelayTime(3000);
            else
                setScanTimeDefaultDelayTime(8000);//8 seconds
        }
    }

    /**
     * Below API 24 (N), the stored delay is not changed.
     */
    public synchronized void setDefaultScanDelayTimeForLowPowerMode(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            setScanTimeDefaultDelayTime(3000);
    }

    private synchronized void setScanTimeDefaultDelayTime(int defaultScanDelayTime){
        KSBLEServiceDataModel.getInstance().setDefaultScanTime(defaultScanDelayTime);
    }

    /**
     * Returns false without asking the scan manager when it is absent (before initialize or after
     * stopEngineEnvironment) or when the connection flag is set.
     */
    public synchronized boolean startBLEReaderScanning() {

        KSLogger.i(null, TAG, "Start Scanning");
        boolean isBLEScanningStarted = false;
        if(mBluetoothScanManager != null && !isDeviceConnected()) {
            isBLEScanningStarted = mBluetoothScanManager.startBLEReaderScanning();
            KSLogger.i(null, TAG, isBLEScanningStarted ? "Started Scanning" : "Failed to start scanning");
        }
        return isBLEScanningStarted;
    }

    public synchronized boolean stopScanning() {

        KSLogger.i(null, TAG, "Stop scanning");
        boolean isStopBLEScanning = false;
        if(mBluetoothScanManager != null){
            isStopBLEScanning = mBluetoothScanManager.stopScanning();
            KSLogger.i(null, TAG, isStopBLEScanning ? "Stopped Scanning" : "Failed to stop scanning");
        }
        return isStopBLEScanning;
    }

    /**
     * Stops the scanner on a separate thread; its synchronized block cannot start until the
     * caller, such as connectDevice, releases the engine lock.
     */
    private void stopScanningAsync(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (KSBLEServiceEngine.this) {
                    if(mBluetoothScanManager != null){
                        mBluetoothScanManager.stopScanning();
                    }
                }
            }
        }).start();
    }

    /**
     * Same guards as stopScanning, but delegates to the manager's timer-specific stop call.
     */
    public synchronized boolean stopScanningFromTimer() {
        KSLogger.i(null, TAG, "Stop scanning");
        boolean isStopScanning = false;
        if(mBluetoothScanManager != null){
            isStopScanning = mBluetoothScanManager.stopScanningFormTimer();
            KSLogger.i(null, TAG, isStopScanning ? "Stopped All Scanner Scanning" : "Not Stopped All Scanner Scanning");
        }
        return isStopScanning;
    }

    /**
     * When no connection is flagged, pending tasks are cancelled and scanning is stopped before
     * dispatching on the type string. This method never sets the connection flag itself.
     */
    public synchronized void connectDevice(KSBLEDevice device){
        if(isDeviceConnected()){
            KSLogger.i(null, TAG, "Gatt Connection already exists. Returning from task");
        }else{
            boolean isConnectionRequestProcessed = false;
            cancelBLETasks();
            stopScanningAsync();
            if(device.getDeviceType().equals("DALLANEX")){
                if(mBluetoothGattManager != null) {
                    mBluetoothGattManager.connectDevice(device);
                    isConnectionRequestProcessed = true;
                }
            }else if(device.getDeviceType().equals("TELMETIA")){
                KSBLETelmetiaProcessor bleTelmetiaProcessor = new KSBLETelmetiaProcessor();
                bleTelmetiaProcessor.process(device);
                isConnectionRequestProcessed = true;
            }

            // Reached for an unknown type, or for DALLANEX when the gatt manager is absent;
            // rescheduling (scan in 10 ms, process in 200 ms) keeps the cycle from stalling after
            // the tasks were cancelled above.
            if(!isConnectionRequestProcessed){
                KSLogger.i(null, TAG, "Connection request not triggered. Scheduling Timers...");
                KSBLEServiceEngine.getInstance().reScheduleTimers(10, 200);
            }
        }
    }

    /**
     * Returns silently unless both managers exist. Looks up the scanned device by reader id and
     * rebuilds it as a tapped instance with the builder for its type. Other types pass through
     * unchanged, and nothing is connected when the lookup or builder yields null.
     */
    synchronized void connectToDevice(KSBLEReaderModel readerModel){
        if(mBluetoothScanManager == null || mBluetoothGattManager == null)
            return;
        KSBLEDevice device = KSBLEServiceDataModel.getInstance().getScanningDeviceFromMapping(readerModel.getReaderId());

        if(device != null){
            if(device.getDeviceType().equals("DALLANEX")){
                KSBLEDallanexTappedBuilder tappedBuilder = new KSBLEDallanexTappedBuilder();
                device = tappedBuilder.buildTappedDeviceInstance(device);
            }else if(device.getDeviceType().equals("TELMETIA")){
                KSBLETelmetiaTappedBuilder tappedBuilder = new KSBLETelmetiaTappedBuilder();
                device = tappedBuilder.buildTappedDeviceInstance(device);
            }

        }
        if(device != null)
            connectDevice(device);
    }

    /**
     * Full teardown; afterwards scheduleBLEProcessTimers must run again to recreate the timers and
     * managers.
     */
    synchronized void stopEngineEnvironment(){
        stopTimers();

        if(mBluetoothScanManager != null) {
            mBluetoothScanManager.clearInstanceStates();
            mBluetoothScanManager = null;
        }

        if(mBluetoothGattManager != null) {
            mBluetoothGattManager.clearInstanceStates();
            mBluetoothGattManager = null;
        }

        mIsConnectionInProgress = false;

    }

    public synchronized void disconnectDevice(){
        if(mBluetoothGattManager != null)
            mBluetoothGattManager.disconnectDevice();
    }

    public synchronized boolean isDeviceConnected(){
        return mIsConnectionInProgress;
    }

    public synchronized void setConnectionInProgress(boolean connectionInProgress){
        this.mIsConnectionInProgress = connectionInProgress;
    }

    /**
     * A null device is forwarded straight to KSBLEManager; a non-null device of neither known
     * subclass is ignored.
     */
    public synchronized void updateReaderStatusOnUserInterface(KSBLEDevice bleDevice, boolean isTapped){
        if(bleDevice != null) {
            if (bleDevice instanceof KSBLEDallanexDevice) {
                KSBLEDallanexDevice dallanexDevice = (KSBLEDallanexDevice) bleDevice;
                updateDallanexDataOnUserInterface(dallanexDevice, isTapped);

            } else if (bleDevice instanceof KSBLETelmetiaDevice) {
                KSBLETelmetiaDevice telmetiaDevice = (KSBLETelmetiaDevice) bleDevice;
                updateTelmetiaDataOnUserInterface(telmetiaDevice, isTapped);
            }
        }else
            KSBLEManager.getInstance().updateReaderStatusOnUserInterface(bleDevice, isTapped);
    }


    /**
     * Zones from RSSI: with actionRssi -60 and fastScanRssi -80, an RSSI of -45 (above -50) gives
     * 3, -55 gives 5, -70 gives 2 and -90 gives 1. The UI update sits inside the try, so an
     * exception skips it, as does a null network data.
     */
    private void updateTelmetiaDataOnUserInterface(KSBLETelmetiaDevice device, boolean isTapped){

        KSReaderNetworkData networkData = device.getAuthorizeReader();
        if(networkData != null) {
            try {
                //Set Zones
                if(device.getRssi() > networkData.getActionRssi() + 10) {
                    networkData.setReaderZone(3);
                } else if(device.getRssi() >= networkData.getActionRssi()) {
                    networkData.setReaderZone(5);
                } else if(device.getRssi() >= networkData.getFastScanRssi()) {
                    networkData.setReaderZone(2);
                } else if(device.getRssi() < networkData.getFastScanRssi()) {
                    networkData.setReaderZone(1);
                }

                KSBLEManager.getInstance().updateReaderStatusOnUserInterface(device, isTapped);
            }catch (Exception e){
                KSLogger.exception(null, TAG, e);
            }

        }
    }

    private void updateDallanexDataOnUserInterface(KSBLEDallanexDevice dallanexDevice, boolean isTapped){

        KSReaderNetworkData networkData = dallanexDevice.getAuthorizeReader();
        if(networkData != null) {
            // A tap is reported only if the EPack flag is set and the reader is either not LEQ or
            // has credentials written.
            if(isTapped)
                isTapped = dallanexDevice.isEPackFlag() && (!networkData.isLEQReader() || networkData.isCredentialsWritten());

            // Reset on every update, so a written-credentials state counts for a single tapped
            // report.
            networkData.setCredentialsWritten(false);

            try {
                //Set Zones
                if(dallanexDevice.getRssi() > networkData.getCalibratedActionRSSI() + 10)
                    networkData.setReaderZone(3);
                else if(dallanexDevice.getRssi() >= networkData.getCalibratedActionRSSI())
                    networkData.setReaderZone(5);
                else if(dallanexDevice.getRssi() >= networkData.getCalibratedFastScanRSSI())
                    networkData.setReaderZone(2);
                else if(dallanexDevice.getRssi() < networkData.getCalibratedFastScanRSSI())
                    networkData.setReaderZone(1);

            } catch (Exception e){
                KSLogger.exception(null, TAG, e);
            }
            // Outside the try, so the UI is updated even if zone assignment threw.
            KSBLEManager.getInstance().updateReaderStatusOnUserInterface(dallanexDevice, isTapped);

        }
    }

    /**
     * Light readings above 1 mark the phone as out of pocket, except on models whose name contains
     * "pixel".
     */
    synchronized void onSensorChanged(SensorEvent event){

        KSBLEServiceDataModel mDataModel = KSBLEServiceDataModel.getInstance();

        //Notify if device is not inside pocket. For pixel devices "pocket" state need to handle properly
        if(event.sensor.getType() == Sensor.TYPE_LIGHT && !android.os.Build.MODEL.toLowerCase().contains("pixel")){
            if(event.values[0] > 1)
                mDataModel.setIsPhoneInPocket(false);
            else
                mDataModel.setIsPhoneInPocket(true);
        }

        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY || event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {

            boolean iGetInCheckpointsInterval = false;
            if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                iGetInCheckpointsInterval = true;
                KSLogger.d(null, TAG, "Proximity Sensor Event");
            }else
                KSLogger.d(null, TAG, "Step Detector Sensor Event");

            // Movement counts only once the last scan's window plus 1000 ms has passed; with a
            // scan start at 5000 and a default time of 8000, this requires now > 14000.
            if((mDataModel.getLastReaderScanStartTime() + mDataModel.getDefaultScanTime() + 1000) < System.currentTimeMillis()){
                KSLogger.i(null, TAG, "Device movement detected - " + (iGetInCheckpointsInterval ? "Proximity" : "Step Detector"));
                mDataModel.setLastStepDetectedTime(System.currentTimeMillis());

                //In Low power mode, schedule process only if device screen action is on
                boolean isLowPowerAccessMode = KSUserPreferenceUtil.isLowPowerAccessMode();
                // Equivalent to "not low power, or screen action on"; in low power mode, movement
                // with the screen action off is recorded but schedules nothing.
                if(!(isLowPowerAccessMode && !mDataModel.isIsDeviceScreenActionOn())){
                    if(isLowPowerAccessMode)
                        mDataModel.setLowPowerModeScanningTime(System.currentTimeMillis());
                    scheduleForImmediateProcess();
                }
            }
        }
    }

    /**
     * Does nothing until initialize has created the scan manager.
     */
    private synchronized void updateCurrentBLEScanningMode(){
        if(mBluetoothScanManager != null)
            mBluetoothScanManager.updateCurrentScanningMode(KSBLEManager.getInstance().getCurrentBLEScanningSupportMode());
    }
}
