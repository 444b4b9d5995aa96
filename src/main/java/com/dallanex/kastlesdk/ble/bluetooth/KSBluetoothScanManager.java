/*
 * Runs Bluetooth LE scanning for two reader families, chosen by the integer scanning mode, and
 * collects discovered devices into the shared KSBLEServiceDataModel singleton.
 * updateCurrentScanningMode builds the scanner list, startBLEReaderScanning starts each scanner in
 * list order, and stopScanning or stopScanningFormTimer stops them. The scanning-in-progress flag
 * and the last credentials write time live in the data model, and both are read and written here.
 * Scanners get a background Handler through getHandler. After clearInstanceStates nothing in this
 * class sets mIsInitialized back to true, so starting fails from then on.
 */
package com.dallanex.kastlesdk.ble.bluetooth;

import android.os.Handler;
import android.os.HandlerThread;

import com.dallanex.kastlesdk.telmetia.KSBLETelmetiaScanner;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.dallanex.scan.KSBLEDallanexScanner;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;

import java.util.ArrayList;
import java.util.List;

public class KSBluetoothScanManager implements KSBLEDeviceScanCallback, KSBLEScannerHandler {

    private static final String TAG = KSBluetoothScanManager.class.getName() ;

    private KSBLEDallanexScanner mDallanexScanner;

    private KSBLETelmetiaScanner mTelmetiaScanner;

    /**
     * Looper of a dedicated HandlerThread, handed to scanners through getHandler; null before the
     * first start and after clearInstanceStates.
     */
    private Handler mBackgroundHandler;

    /**
     * Null until the first start or mode update; mode 0 or an unknown mode gives an empty list.
     */
    private List<KSBLEScanner> mScannersList ;

    /**
     * Starts true; only clearInstanceStates changes it, and once false the handler, start and stop
     * paths all do nothing.
     */
    private boolean mIsInitialized = true ;

    // 0 = none, 1 = Dallanex, 2 = Telmetia, 3 = Dallanex and Telmetia
    private int mCurrentScanningMode = 0 ;

    /**
     * A freshly built HandlerThread is never alive, so the thread is started and the Handler bound
     * to its looper in one step.
     */
    private synchronized void initializeHandlerIfRequire() {
        if(!mIsInitialized){
            return;
        }
        if(mBackgroundHandler == null){
            HandlerThread backgroundThread = new HandlerThread("Background Scanner");
            if(!backgroundThread.isAlive())
            {
                backgroundThread.start();
                mBackgroundHandler = new Handler(backgroundThread.getLooper());
            }
        }
    }

    /**
     * Stops scanners while the list still exists, then quits the looper and drops every reference
     * so the scanners can be rebuilt from mode 0.
     */
    public synchronized void clearInstanceStates() {
        stopScanning();
        KSBLEServiceDataModel.getInstance().setScanningInProgress(false);
        mScannersList = null ;
        if(null != mBackgroundHandler && null != mBackgroundHandler.getLooper()) {
            mBackgroundHandler.getLooper().quit();
        }
        mBackgroundHandler = null ;
        mIsInitialized = false;
        mTelmetiaScanner = null ;
        mDallanexScanner = null ;
        mCurrentScanningMode = 0 ;
    }

   /**
    * Returns the result of the last scanner that attempted to start, while the shared flag is set
    * if any scanner started. With mode 0 the list is empty and false is returned.
    */
   public synchronized boolean startBLEReaderScanning() {

       initializeHandlerIfRequire();

       if(null == mScannersList){
           initializeScanners();
       }
       if(!mIsInitialized){
           KSLogger.i(null, TAG,"KSBluetoothScanManager initialization failed. starting Scanning Failed");
            return false ;
       }
        KSLogger.i(null, TAG, "Dallanex System : Start BLE Scanning");
       boolean scanningStarted = false ;
       int scannersIndex = 0 ;
       for (KSBLEScanner scanner : mScannersList) {
           // Puts a 50 ms pause before each scanner after the first one actually started; in mode
           // 3 this is only before the Telmetia scanner.
           if(scannersIndex != 0) {
               sleep();
           }
           if(scanner instanceof KSBLETelmetiaScanner) {
               // Telmetia scanning is held back for 3 seconds after credentials were written to a Dallanex reader
               if(scanner.isScanningInProgress() || (KSBLEServiceDataModel.getInstance().getLastKaslteReaderCredentialsWriteTime() + 3000L) > System.currentTimeMillis()){
                   KSLogger.d(null, TAG, "Dallanex System : No need to start Telmetia Scanning as already running");
                   scannersIndex = 0;
               } else {
                   KSLogger.i(null, TAG, "Dallanex System : Start Telmetia Scanning");
                   // Passes a 32000 ms argument, the same span the timer stop waits before
                   // stopping Telmetia.
                   scanningStarted = scanner.startScan(32000L);
                   scannersIndex++;
               }
           } else {
               scanningStarted = scanner.startScan();
               scannersIndex++;
           }
           if(scanningStarted) {
               KSBLEServiceDataModel.getInstance().setScanningInProgress(scanningStarted);
           }
       }
       return scanningStarted;
    }

    /**
     * Returns whether scanning was flagged as running, not whether each scanner stopped.
     */
    public synchronized boolean stopScanning() {
        KSBLEServiceDataModel instance = KSBLEServiceDataModel.getInstance();
        boolean isScanningStop = instance.isScanningInProgress();
        KSLogger.i(null, TAG, "Dallanex System : Stop BLE Scanning");
        if(isScanningStop && mIsInitialized){
            for (KSBLEScanner scanner : mScannersList) {
                scanner.stopScan();
            }
           instance.setScanningInProgress(false);
            KSBLEServiceEngine.getInstance().updateSDefaultScanDelayTime();
        }
        // Clears the credentials write time even when nothing was running, which lifts the
        // 3-second Telmetia hold-off.
        KSBLEServiceDataModel.getInstance().setLastKaslteReaderCredentialsWriteTime(0);
        return isScanningStop;
    }

    /**
     * Stops the scanners that are running, but stops the Telmetia scanner only once it has run for
     * over 32 seconds. The shared flag is cleared only when the number stopped equals the list
     * size.
     */
    public synchronized boolean stopScanningFormTimer() {
        KSBLEServiceDataModel instance = KSBLEServiceDataModel.getInstance();
        KSLogger.i(null, TAG, "Dallanex System : Stop BLE Scanning from Timer");
        boolean isScanningStop = instance.isScanningInProgress();
        boolean scanningStopped = false;
        if(isScanningStop && mIsInitialized){
            int count = 0;
            boolean isFirstTime = true ;
            for (KSBLEScanner scanner : mScannersList) {
                // Idle scanners are skipped and not counted, so one idle scanner keeps count below
                // the size and the flag set.
                if(!scanner.isScanningInProgress()){
                    continue;
                }
                if(!isFirstTime) {
                    sleep();
                }
                if(scanner instanceof KSBLETelmetiaScanner) {
                    if(System.currentTimeMillis() > scanner.getLastBLEScannedStartTime() + 32000L) {
                        KSLogger.i(null, TAG, "Dallanex System: Stop Telmetia Scanning from timer as BLE Scanning need to be restart as per timer logic");
                        scanner.stopScan();
                        count = count + 1;
                    } else {
                        KSLogger.d(null, TAG, "Dallanex System: Skip Stop Telmetia Scanning as per timer logic");
                        // Example in mode 3: Dallanex stopped (count 1) and Telmetia started 10 s
                        // ago is skipped, so 1 != 2, the flag stays true and false is returned.
                        isFirstTime = true;
                        continue;
                    }
                } else {
                    KSLogger.i(null, TAG, "Dallanex System: Stop Other Scanner Scanning");
                        scanner.stopScan();
                       count = count + 1;
                }
                isFirstTime = false;
            }
            if(instance.isScanningInProgress() && count == mScannersList.size()) {
                instance.setScanningInProgress(false);
                scanningStopped = true ;
            }
            KSBLEServiceEngine.getInstance().updateSDefaultScanDelayTime();
        }
        return scanningStopped;
    }

    /**
     * Stops any running scanners before replacing the list. Existing scanner objects are reused
     * across mode changes.
     */
    private synchronized void initializeScanners() {
        KSLogger.d(null, TAG,"Initialize Scanners : "+mCurrentScanningMode);
        if(null != mScannersList){
            stopScanning();
        }
        mScannersList = new ArrayList<>();

        if(mCurrentScanningMode == 1){

            if(null == mDallanexScanner) {
                mDallanexScanner = new KSBLEDallanexScanner(this, this);
            }

            mScannersList.add(mDallanexScanner);

        } else if(mCurrentScanningMode == 2) {

            if(null == mTelmetiaScanner) {
                mTelmetiaScanner = new KSBLETelmetiaScanner(this, this);
            }

            mScannersList.add(mTelmetiaScanner);

        } else if(mCurrentScanningMode == 3){

            if(null == mDallanexScanner) {
                mDallanexScanner = new KSBLEDallanexScanner(this, this);
            }
            if(null == mTelmetiaScanner) {
                mTelmetiaScanner = new KSBLETelmetiaScanner(this, this);
            }
            mScannersList.add(mDallanexScanner);
            mScannersList.add(mTelmetiaScanner);
        }
        // Resets the start times to 0 for both scanners that exist, including one not in the new
        // list. This makes the timer check treat Telmetia as past its 32-second window.
        if(mDallanexScanner != null){
            mDallanexScanner.updateLastBLEScannedStartTime(0);
        }
        if(mTelmetiaScanner != null){
            mTelmetiaScanner.updateLastBLEScannedStartTime( 0);
        }
    }

    @Override
    public void onScanBLEDevice(KSBLEDevice bleDevice) {
        KSBLEServiceDataModel instance = KSBLEServiceDataModel.getInstance();
        if(bleDevice != null) {
            bleDevice.setScanTime(System.currentTimeMillis());
            instance.addScannedReaderInfoItem(bleDevice);
            KSBLEServiceDataModel.getInstance().addBLEDeviceMapping(bleDevice);
        }
    }

    @Override
    public synchronized Handler getHandler() {
        Handler backgroundHandler = null;
        if(mIsInitialized && mBackgroundHandler != null) {
            backgroundHandler = mBackgroundHandler;
        }
        return backgroundHandler;
    }

    /**
     * Rebuilds scanners only when the mode actually changes, so repeating the same mode leaves
     * running scans alone.
     */
    public synchronized void updateCurrentScanningMode(int _mCurrentScanningMode) {
        KSLogger.i(null, TAG, "Previous Scanning Mode : " + mCurrentScanningMode);
        KSLogger.i(null, TAG, "Current Scanning Mode : " + _mCurrentScanningMode);
        if(this.mCurrentScanningMode != _mCurrentScanningMode) {
            mCurrentScanningMode = _mCurrentScanningMode;
            initializeScanners();
        }
    }

    /**
     * An interrupt is logged and the pause simply ends early, without the thread's interrupt
     * status being restored.
     */
    private void sleep(){
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            KSLogger.exception(KSBluetoothScanManager.class, TAG, e);
        }
    }
}
