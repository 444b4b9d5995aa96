/*
 * Manages one Bluetooth LE GATT session with a reader: it connects to the device, discovers a
 * fixed service and characteristic, writes encrypted credential data to it, and then disconnects.
 * connectDevice posts the connect call to a private background HandlerThread. Each GATT callback
 * either handles the result at once or posts its work to that same thread. The last reader, the
 * live BluetoothGatt client and the background handler are kept in fields that are shared between
 * the caller's thread and the callback threads; most methods that touch them are synchronized on
 * this instance. Connection failures are counted per reader; a reader that reaches five failures
 * resets its count and tells the app to restart. The service engine's connection-in-progress flag
 * and its timers are reset on each path that ends a session.
 */
package com.dallanex.kastlesdk.ble.dallanex.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.bluetooth.KSBluetoothScanManager;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.dallanex.util.KSAuthEncryptionHelper;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEElevatorUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.constant.KSBLEConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.media.KSMediaNotificationManager;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds the state of at most one reader connection at a time, so a new connectDevice call replaces
 * the reader and GATT client of the previous one.
 */
public class KSBluetoothGattManager {

    private final static String TAG = KSBluetoothGattManager.class.getName();
    /**
     * Set from the gatt argument of onConnectionStateChange rather than from connectGatt, whose
     * return value is discarded, so it stays null until the first state callback arrives.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * The reader being processed; it is replaced only when connectDevice receives a
     * KSBLEDallanexDevice, so any other device type keeps the previous reader.
     */
    private KSBLEDallanexDevice mKSReaderInfo;
    /**
     * Runs connectGatt, service discovery, callback processing and disconnects in order on one
     * background looper; clearInstanceStates quits it and sets it to null.
     */
    private Handler mBackgroundHandler;
    /**
     * Together with a non-null handler, this marks that the background thread exists;
     * clearInstanceStates sets it to false so the next connect builds a new thread.
     */
    private boolean mIsInitialized;
    /**
     * Created on first connect and reused for later connects until clearInstanceStates drops it.
     */
    private KSBLEGattCallback mKSGattCallback;

    //Lazily create the background handler thread
    private synchronized void initializeIfRequire() {
        // A new thread is built when the flag is false or the handler is null, for example after
        // clearInstanceStates.
        if (!mIsInitialized || mBackgroundHandler == null) {
            final HandlerThread processingThread = new HandlerThread("Background Door Processor");
            // A thread created just above has not been started yet, so this check always passes
            // and the thread is started here.
            if (!processingThread.isAlive()) {
                processingThread.start();
                mBackgroundHandler = new Handler(processingThread.getLooper());
                mIsInitialized = true;
            }
        }
    }

    /**
     * Resets the manager so that the next connectDevice starts from scratch; it does not close or
     * disconnect the GATT client, it only drops the reference.
     */
    public synchronized void clearInstanceStates() {
        mKSGattCallback = null;
        mBluetoothGatt = null;
        mKSReaderInfo = null;
        mIsInitialized = false;
        // Quitting the looper ends the background thread, and any runnables still queued on it are
        // not run.
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            mBackgroundHandler.getLooper().quit();
        }
        mBackgroundHandler = null;
    }

    /**
     * Method is used to connect with reader to perform pack operation.
     */
    public synchronized void connectDevice(KSBLEDevice bleKSDevice) {
        // The background thread must exist before the connect runnable is posted; otherwise the
        // handler null check below would skip the connect.
        initializeIfRequire();
        KSLogger.i(null, TAG, "Device Info - Reader " + bleKSDevice.getReaderId());
        KSLogger.i(null, TAG, "Device Info - RSSI " + bleKSDevice.getRssi());
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // The callback is kept across connects, so every GATT client opened by this manager
            // reports to the same KSBLEGattCallback instance.
            if (mKSGattCallback == null) {
                mKSGattCallback = new KSBLEGattCallback();
            }
            if (bleKSDevice instanceof KSBLEDallanexDevice) {
                mKSReaderInfo = (KSBLEDallanexDevice) bleKSDevice;
            }

            // The in-progress flag is raised before the posted connect runs; the disconnect,
            // failure and no-handler paths below lower it again.
            KSBLEServiceEngine.getInstance().setConnectionInProgress(true);
            // Dropping the old client here means callbacks for the new connection fill it in fresh
            // through onConnectionStateChange.
            mBluetoothGatt = null;
            // If the device or the handler is missing, nothing is posted and no callback will
            // arrive to lower the in-progress flag set above.
            if (mKSReaderInfo.getDevice() != null && mBackgroundHandler != null) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KSBLEServiceDataModel.getInstance().setLastReaderConnectTime(System.currentTimeMillis());
                        KSLogger.i(KSBluetoothScanManager.class, TAG, "Started connecting reader");
                        // On SDK levels above M the advertise and scan timers become 6000 and 6200
                        // ms; on M and below they are 3000 and 3200 ms, which gives the connection
                        // more time before the engine rescans.
                        int afterSysVerNine = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? 1 : 0;
                        int advertizeTimer = afterSysVerNine == 1 ? 6000 : 3000;
                        int scanningTimer = afterSysVerNine == 1 ? 6200 : 3200;
                        // The timers are rescheduled at the moment the connection starts, on the
                        // background thread, not when connectDevice is called.
                        KSBLEServiceEngine.getInstance().reScheduleTimers(advertizeTimer, scanningTimer);
                        if (mKSGattCallback != null) {
                            // The four-argument connectGatt needs API 23; its last argument is the
                            // standard TRANSPORT_LE value 2, which asks for a Low Energy link,
                            // while older devices fall back to the three-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mKSReaderInfo.getDevice().connectGatt(context, false, mKSGattCallback, 2);
                            } else {
                                mKSReaderInfo.getDevice().connectGatt(context, false, mKSGattCallback);
                            }
                        }
                    }
                });
            }
        }
        // This check runs on the caller's thread right away and does not wait for the posted
        // connect to finish.
        if (KSBLEServiceEngine.getInstance().isDeviceConnected()) {
            invokeBLEReliableRemoteUnlockAPI();
        }
    }

    /**
     * Sends a remote unlock for the current reader through KSBLEUtil only when its network data
     * allows it; otherwise it does nothing.
     */
    private void invokeBLEReliableRemoteUnlockAPI() {
        if (mKSReaderInfo != null) {
            KSReaderNetworkData readerNetworkData = mKSReaderInfo.getAuthorizeReader();
            // The call goes ahead when notifyDoorOpen is 2 or intent was given, but never for a DD
            // hallway reader; for example, notifyDoorOpen 1 with no intent given sends nothing.
            if(readerNetworkData != null && (readerNetworkData.getNotifyDoorOpen() == 2 || readerNetworkData.isIntentGiven()) && !readerNetworkData.isDDHallwayReader()) {
                KSRemoteUnlock remoteUnlock = new KSRemoteUnlock();
                remoteUnlock.setReaderId(readerNetworkData.getReaderId());
                remoteUnlock.setReaderDesignator(readerNetworkData.getReaderDesignator());                KSLogger.i(null,TAG, "Invoke BLEReliableRemoteUnlockAPI - Reader ID " + readerNetworkData.getReaderId() + "Reader Designator " + readerNetworkData.getReaderDesignator());
                KSBLEUtil.invokeBLEReliableRemoteUnlockAPI(remoteUnlock);
            }
        }
    }

    /**
     * Does nothing unless the engine reports a connected device and the background thread has been
     * set up, because disconnectGattConnection posts its work to that handler.
     */
    public synchronized void disconnectDevice() {
        if (KSBLEServiceEngine.getInstance().isDeviceConnected() && mIsInitialized) {
            disconnectGattConnection();
        }

    }

    /**
     * Called once a GATT connection succeeds, so every reader in the list starts counting its
     * failures from zero again.
     */
    private void resetGattFailedCounterOfReaders() {
        List<KSReaderNetworkData> readerNetworkDataList = KSBLEServiceDataModel.getInstance().getBLEReaderList();
        if (readerNetworkDataList != null && readerNetworkDataList.size() > 0) {
            for (KSReaderNetworkData readerNetworkData : readerNetworkDataList) {
                if (readerNetworkData.getGattFailedCounter() > 0) {
                    readerNetworkData.setGattFailedCounter(0);
                }
            }
        }
    }

    /**
     * It handles Gatt Disconnected state and do the needful to clean the previous state.
     */
    private synchronized void handleGattDisconnectedState() {
        // With a connected device the disconnect is treated as a failure of the current reader;
        // otherwise the client is simply closed and the state is cleared.
        if (KSBLEServiceEngine.getInstance().isDeviceConnected()) {
            if (mKSReaderInfo != null && mKSReaderInfo.getAuthorizeReader() != null) {
                KSReaderNetworkData readerNetworkData = mKSReaderInfo.getAuthorizeReader();
                // After five counted failures the count goes back to zero and the app is told to
                // restart, instead of trying yet another reconnect.
                if (readerNetworkData.getGattFailedCounter() >= 5) {
                    KSLogger.i(null, TAG, "Notify App to restart process");
                    readerNetworkData.setGattFailedCounter(0);
                    notifyAppToRestartProcess();
                } else {
                    // The count rises before the check below, so an automatic reconnect can happen
                    // only on the first failure after a reset: a count of 0 becomes 1 and may
                    // reconnect, while a count of 1 becomes 2 and goes on to disconnect.
                    readerNetworkData.setGattFailedCounter(readerNetworkData.getGattFailedCounter() + 1);
                    // Reconnecting needs the existing client; if no state callback ever set
                    // mBluetoothGatt, there is nothing to reconnect.
                    if (readerNetworkData.getGattFailedCounter() < 2 && mBluetoothGatt != null) {
                        // Reconnects only once the door process wait time since the last door open
                        // has passed; for example, with a door open time of 1000 and a wait of W,
                        // a reconnect happens only once the current time is past 1000 + W.
                        if (readerNetworkData.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS < new Date().getTime()) {
                            mBluetoothGatt.connect();
                            return;
                        }
                    }
                }
            }
            // The posted disconnect lowers the in-progress flag and reschedules the timers itself,
            // so the method returns early to avoid doing that twice.
            if (mBluetoothGatt != null) {
                clearReaderProperties();
                disconnectGattConnection();
                return;
            }
        } else {
            // When the engine does not see a connected device, the client is closed without
            // disconnect, since the link is already down.
            KSLogger.i(null, TAG, "Closing Gatt Connection");
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
        }
        // Both the not-connected path and the connected path with no client end here: the tap flag
        // is cleared, the in-progress flag drops, and the timers restart at 10 and 200 ms.
        clearReaderProperties();
        KSBLEServiceEngine.getInstance().setConnectionInProgress(false);
        KSBLEServiceEngine.getInstance().reScheduleTimers(10L, 200L);
    }

    /**
     * When Gatt is connected start service discovery
     */
    private synchronized void handleGattConnectedState() {
        // Reaching the connected state counts as a success, so the failure counters of all readers
        // are cleared.
        resetGattFailedCounterOfReaders();
        // The VKK flag in the shared data model is reset for each new connection;
        // postWriteCharacteristicProcess sets it again if the reader needs it.
        KSBLEServiceDataModel.getInstance().setIsVKKGiven(false);
        if (mBluetoothGatt != null && mBackgroundHandler != null) {
            final BluetoothGatt gatt = mBluetoothGatt;
            // High connection priority is requested before discovery so that the exchange that
            // follows runs on a short connection interval.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            // Discovery is posted to the background thread, so onConnectionStateChange returns
            // without waiting for it; the result comes back through onServicesDiscovered.
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    gatt.discoverServices();
                }
            });

        } else {
            KSBLEServiceEngine.getInstance().reScheduleTimers(10L, 200L);
            KSBLEServiceEngine.getInstance().setConnectionInProgress(false);
        }
    }

    /**
     * Handles a state change that reported a non-success status without being a disconnect; a
     * failure is counted only while the engine reports a connected device.
     */
    private synchronized void handleGattConnectionUnsuccessfulStatus() {
        if (KSBLEServiceEngine.getInstance().isDeviceConnected()) {
            if (mKSReaderInfo != null && mKSReaderInfo.getAuthorizeReader() != null) {
                KSReaderNetworkData readerNetworkData = mKSReaderInfo.getAuthorizeReader();
                // A count of five or more goes back to zero and triggers a restart notice; a lower
                // count just goes up by one, and no reconnect is tried on this path.
                if (readerNetworkData.getGattFailedCounter() >= 5) {
                    readerNetworkData.setGattFailedCounter(0);
                    KSLogger.i(null, TAG, "Notify App to restart process");
                    notifyAppToRestartProcess();
                } else {
                    readerNetworkData.setGattFailedCounter(readerNetworkData.getGattFailedCounter() + 1);
                }
            }
        }

        // With a client, cleanup happens on the background thread through the posted disconnect;
        // without one, the flag and timers are reset here at once.
        if (mBluetoothGatt != null) {
            disconnectGattConnection();
        } else {
            KSBLEServiceEngine.getInstance().reScheduleTimers(10L, 200L);
            KSBLEServiceEngine.getInstance().setConnectionInProgress(false);
        }
        // The tap flag is cleared right away, even though a posted disconnect will clear it again
        // later.
        clearReaderProperties();
    }

    //Notify app through a BLE failure that it should restart its process
    private synchronized void notifyAppToRestartProcess() {
        // Error code 5 is sent to the app through DallanexManager; the message text is set only
        // when an app context is available, so otherwise it is left unset.
        KSBLEReaderErrorModel bleErrorResponse = new KSBLEReaderErrorModel();
        bleErrorResponse.setErrorCode(5);
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            bleErrorResponse.setErrorMessage(context.getString(R.string.notification_restart_app_on_reader_gatt_connection_failed));
        }
        KSLogger.i(null, TAG, "Notify App - To Restart App Process");
        DallanexManager.getInstance().notifyBLEFailure(bleErrorResponse);
    }

    /**
     * Runs right after writeCharacteristic is called, without waiting for onCharacteristicWrite,
     * and updates the reader's timing and flags by its notifyDoorOpen mode; the second argument is
     * true only when a destination floor was encoded into the write.
     */
    private void postWriteCharacteristicProcess(KSBLEDallanexDevice bleKSDevice, boolean isSmartElevatorReader) {
        if (bleKSDevice != null) {
            KSReaderNetworkData authorizeReader = bleKSDevice.getAuthorizeReader();
            // Mode 1 records presence: it stores the door open and presence write times and marks
            // the reader present with its credentials not yet written.
            if (authorizeReader.getNotifyDoorOpen() == 1) {
                authorizeReader.setDoorOpenTime(System.currentTimeMillis());
                authorizeReader.setPresenceWriteTime(new Date().getTime());
                // A VKK reader that is not skipped and has not yet been given VKK starts VKK
                // lookup in the shared model and sends media notification 7.
                if (authorizeReader.isVKKReader() && !authorizeReader.isSkipVKKProcessing() && !authorizeReader.isVKKGiven()) {
                    KSBLEServiceDataModel.getInstance().setIsVKKGiven(false);
                    KSBLEServiceDataModel.getInstance().setStartLookingForVKK(true);
                    authorizeReader.setSkipVKKProcessing(false);
                    authorizeReader.setVKKGiven(false);
                    KSMediaNotificationManager.getInstance().sendNotification(DallanexManager.getInstance().getAppContext(), 7);
                }

                authorizeReader.setVKKGiven(false);
                authorizeReader.setCredentialsWritten(false);
                authorizeReader.setPresenceStatus(true);

            } else if (authorizeReader.getNotifyDoorOpen() == 2) {

                // Mode 2 treats the write as credentials delivered: intent is cleared, credentials
                // are marked written, and the current processing reader id in preferences is set
                // back to 0.
                boolean startElevatorProcessing = false;
                authorizeReader.setIntentGiven(false);
                authorizeReader.setCredentialsWritten(true);
                // For elevator readers the door open time is renewed only when the previous one is
                // older than the wait time; a write inside that window neither moves the time nor
                // adds to the elevator count.
                if (authorizeReader.isElevatorReader()) {
                    if (authorizeReader.getDoorOpenTime() + KSBLEConstants.DOOR_PROCESS_WAIT_TIME_IN_MILLISECONDS < System.currentTimeMillis()) {
                        authorizeReader.setDoorOpenTime(System.currentTimeMillis());
                        startElevatorProcessing = true;
                    }
                } else {
                    authorizeReader.setDoorOpenTime(System.currentTimeMillis());
                }
                // Media notification 3 is sent only while the phone is not off-hook.
                if (!KSBLEServiceDataModel.getInstance().isPhoneHookOff()) {
                    KSMediaNotificationManager.getInstance().sendNotification(DallanexManager.getInstance().getAppContext(), 3);
                }
                if (startElevatorProcessing) {
                    setElevatorCounter(authorizeReader);
                }
                // The current reader's elevator flag is passed on, so when it is not an elevator
                // reader the elevator state of every elevator reader in the list is also reset.
                resetReaderFlags(authorizeReader.isElevatorReader());
                //If a reader id is processed successfully which is currently under processing then it should set to 0;
                KSAppPreference.saveCurrentProcessingReaderId(0);
            }
            // Records the elevator trip only when a destination floor was part of the written
            // data.
            if (isSmartElevatorReader) {
                saveSmartElevatorProcessReaderInfo(authorizeReader);
            }
        }
    }

    /**
     * Adds a process record with the building, floor, reader and current time to the elevator
     * history, then clears the selected destination floor so the next write does not reuse it.
     */
    private void saveSmartElevatorProcessReaderInfo(KSReaderNetworkData readerNetworkData) {
        KSBLEElevatorReaderProcessInfo elevatorReaderProcessInfo = new KSBLEElevatorReaderProcessInfo();
        elevatorReaderProcessInfo.setBuildingId(readerNetworkData.getBuildingId());
        elevatorReaderProcessInfo.setFloorId(readerNetworkData.getFloorId());
        elevatorReaderProcessInfo.setReaderId(readerNetworkData.getReaderId());
        elevatorReaderProcessInfo.setProcessTime(System.currentTimeMillis());
        // The button label is filled in only when the reader's floor id matches a floor of its
        // elevator building; otherwise the record is saved without a label.
        KSElevatorFloor elevatorFloor = KSBLEElevatorUtil.getFloorNumberForFloorID(readerNetworkData.getElevatorBuilding(), readerNetworkData.getFloorId());
        if (elevatorFloor != null) {
            elevatorReaderProcessInfo.setFloorButtonLabel(elevatorFloor.getButtonLabel());
        }
        KSBLEElevatorUtil.addBLEElevatorReaderProcessInfoList(elevatorReaderProcessInfo);
        KSBLEElevatorUtil.removeSelectedDestinationFloorId();
    }

    /**
     * The flag is raised from the second counted processing onward: a count of 0 becomes 1 with no
     * flag, and a count of 1 becomes 2 and sets the flag.
     */
    private void setElevatorCounter(KSReaderNetworkData readerNetworkData) {
        readerNetworkData.setElevatorCounter(readerNetworkData.getElevatorCounter() + 1);
        if (readerNetworkData.getElevatorCounter() >= 2) {
            readerNetworkData.setElevatorReaderFlag(true);
        }
    }

    /**
     * Every reader in the list loses its presence status; elevator readers also have their flag
     * and counter cleared, but only when the argument is false.
     */
    private void resetReaderFlags(boolean startElevatorProcessing) {
        List<KSReaderNetworkData> readerNetworkDataList = KSBLEServiceDataModel.getInstance().getBLEReaderList();
        if (readerNetworkDataList != null) {
            for (KSReaderNetworkData networkData : readerNetworkDataList) {
                if (!startElevatorProcessing && networkData.isElevatorReader()) {
                    networkData.setElevatorReaderFlag(false);
                    networkData.setElevatorCounter(0);
                }
                networkData.setPresenceStatus(false);
            }
        }
    }

    /**
     * Method is used to disconnect and clean resources occupied by reader device.
     */
    private synchronized void disconnectGattConnection() {
        // Runs on the background thread after any work already queued there, such as a pending
        // characteristic write handler, and does nothing if the client has already been set to
        // null.
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // disconnect is called before close so the link is asked to drop before the
                    // client is released; once the client is null, later posts skip this block.
                    if (mBluetoothGatt != null) {
                        KSLogger.i(null, TAG, "Disconnecting Gatt Connection");
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                        KSBLEServiceEngine.getInstance().setConnectionInProgress(false);
                        // a closed client gets no disconnect callback to do this
                        clearReaderProperties();
                        // Short timers of 10 and 200 ms let the engine go back to advertising and
                        // scanning soon after the session ends.
                        KSBLEServiceEngine.getInstance().reScheduleTimers(10L, 200L);
                    }
                } catch (Exception exception) {
                    // Exceptions from the Bluetooth calls are logged and not rethrown, so the
                    // background thread keeps running for later posts.
                    KSLogger.exception(null, TAG, exception);
                } finally {
                    KSLogger.i(null, TAG, "Gatt Connection disconnected");
                }
            }
        });
    }

    //Clear Connecting Reader Properties
    private void clearReaderProperties() {
        // Only the tapped-to-open flag of the current reader's network data is cleared; the reader
        // reference itself stays in place.
        synchronized (this) {
            KSReaderNetworkData networkData = null;
            synchronized (this) {
                if (mKSReaderInfo != null) {
                    networkData = mKSReaderInfo.getAuthorizeReader();
                }
            }
            if (networkData != null) {
                networkData.setTappedToOpen(false);
            }
        }
    }

    /**
     * Call back for performing further task for the GATT connection status
     */

    private class KSBLEGattCallback extends BluetoothGattCallback {
        /**
         * Runs on the thread the Bluetooth stack delivers callbacks on and calls the synchronized
         * handlers directly, not through the background handler.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // This is where the manager gets its client reference, and it is updated on every
            // state change, including disconnects.
            mBluetoothGatt = gatt;

            KSLogger.i(null, "KSBLEGattCallback", "onConnectionStateChange Callback: ");

            // A disconnect is handled first, whatever the status; a non-success status with any
            // other state counts as a failed connect; a success with the connected state starts
            // discovery.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                KSLogger.i(null, "KSBLEGattCallback", "Disconnected from GATT server.");
                handleGattDisconnectedState();

            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                KSLogger.i(null, "KSBLEGattCallback", "Gatt Connection Error : Status Not GATT SUCCESS : " + status);
                // This branch also catches a connected state that arrives with an error status, so
                // such a link is torn down rather than used.
                handleGattConnectionUnsuccessfulStatus();

            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                KSLogger.i(null, "KSBLEGattCallback", "Connected to GATT Server.");
                /**
                 * notify Discover service.
                 */
                KSLogger.i(null, "BluetoothGattCallback", "Attempting to start service discovery:");
                // The connected branch is reached only with GATT_SUCCESS, because any other status
                // was caught above.
                handleGattConnectedState();
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // With no handler, for example after clearInstanceStates, the discovery result is
            // ignored and nothing is written.
            if (mBackgroundHandler != null) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered Callback: ");

                            /**
                             *  Status code of onServicesDiscovered
                             *  Successfully  BluetoothGatt.GATT_SUCCESS ->> write characteristic
                             *  otherwise ->> disconnect
                             */

                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered Callback : BluetoothGatt.GATT_SUCCESS");
                                KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Retrieving BluetoothGattService : ee1c7c8d-53fe-423d-a711-02cc30e089b1");
                                // The service and the characteristic are each looked up once and
                                // retried once after a null result; a second null leads to
                                // disconnectDevice and a return, skipping the write.
                                BluetoothGattService gattService = gatt.getService(UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"));
                                //if result is null, retry to fetch
                                if (gattService == null) {
                                    KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Retrying Retrieving BluetoothGattService : as value received null");
                                    gattService = gatt.getService(UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"));
                                    if (gattService == null) {
                                        KSLogger.i(null, "KSBLEGattCallback", "Failed to Retrieve BluetoothGattService... Closing Gatt connection");
                                        disconnectDevice();
                                        return;
                                    }
                                }
                                KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Getting BluetoothGattService Characteristics");

                                // The characteristic is looked up inside the service found above,
                                // using a second fixed UUID.
                                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"));
                                if (gattCharacteristic == null) {
                                    KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Retrying Getting BluetoothGattService Characteristics : as value received null");
                                    gattCharacteristic = gattService.getCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"));
                                    if (gattCharacteristic == null) {
                                        KSLogger.i(null, "BluetoothGattCallback", "onServicesDiscovered - Failed to Retrieve BluetoothGatt Characteristic... Closing Gatt");
                                        disconnectDevice();
                                        return;
                                    }
                                }
                                KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Received BluetoothGattService Characteristics");

                                /**
                                 * fetch virtual card and reader BLE key from KSBLEServiceDataModel model
                                 */

                                String bleKey = null;
                                String virtualCard = null;
                                KSReaderNetworkData authorizingReader = null;
                                // The write needs both the card's virtual card and the current
                                // reader's valid BLE key; if either is missing, the else branch
                                // below disconnects instead.
                                if (KSBLEServiceDataModel.getInstance() != null) {
                                    KSCardDetailsNetworkData cardDetailsNetworkData = KSBLEServiceDataModel.getInstance().getCardDetails();
                                    if (cardDetailsNetworkData != null) {
                                        virtualCard = cardDetailsNetworkData.getVirtualCard();
                                        if (mKSReaderInfo != null) {
                                            authorizingReader = mKSReaderInfo.getAuthorizeReader();

                                            if (authorizingReader != null) {
                                                bleKey = authorizingReader.getReaderValidBLEKey();
                                            }
                                        }
                                    }
                                }
                                if (bleKey != null && virtualCard != null) {

                                    boolean startElevatorProcessing = false;
                                    KSElevatorFloor destinationFloorNumber = null;
                                    // A destination floor is chosen only for a DD hallway reader
                                    // in a building that supports touchless elevators: the floor
                                    // selected on the reader tile is used first, then the
                                    // building's default floor.
                                    if (authorizingReader.isDDHallwayReader() && authorizingReader.isTouchlessElevatorSupportedForBuilding()) {
                                        KSLogger.i(null, "KSBLEGattCallback", "Reader is Smart Touchless Elevator Reader and touchless elevator operation are supported for the building");
                                        destinationFloorNumber = KSBLEElevatorUtil.getSelectedDestinationFloor(mKSReaderInfo.getAuthorizeReader());
                                        if (destinationFloorNumber != null) {
                                            KSLogger.i(null, "KSBLEGattCallback", "Smart Elevator processed with selected destination floor from Reader Tile screen in progress for destination floor number: " + destinationFloorNumber.getFloorNumber() + " destination Floor Button Label : " + destinationFloorNumber.getButtonLabel());
                                        } else {
                                            // The default floor may also be null, and in that case
                                            // the plain payload below is written.
                                            destinationFloorNumber = KSBLEElevatorUtil.getDefaultFloorNumber(authorizingReader,authorizingReader.getElevatorBuilding());
                                            if (destinationFloorNumber != null) {
                                                KSLogger.i(null, "KSBLEGattCallback", "Default Floor Destination Dispatch Hallway Reader is - destination floor number: " + destinationFloorNumber.getFloorNumber() + " destination Floor Button Label : " + destinationFloorNumber.getButtonLabel());
                                            }
                                        }
                                    } else {
                                        KSLogger.i(null, "KSBLEGattCallback", "Reader is not a Smart Touchless Elevator Reader or touchless elevator operation are not supported for the building");
                                    }

                                    // With a floor, the payload also carries 8 and the floor
                                    // number, and startElevatorProcessing becomes true; in both
                                    // cases the RSSI is cast to short for the encryption helper.
                                    byte[] encryptedData;
                                    if (destinationFloorNumber != null) {
                                        startElevatorProcessing = true;
                                        encryptedData = KSAuthEncryptionHelper.getGattCharacteristicData(virtualCard, bleKey, (short) mKSReaderInfo.getRssi(), authorizingReader, 8,destinationFloorNumber.getFloorNumber());
                                    } else {
                                        encryptedData = KSAuthEncryptionHelper.getGattCharacteristicData(virtualCard, bleKey, (short) mKSReaderInfo.getRssi(), authorizingReader);
                                    }
                                    KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered - Write Data");
                                    gattCharacteristic.setValue(encryptedData);
                                    // Measures the time from the reader's start processing time to
                                    // the write; the elapsed milliseconds are cast to int for
                                    // logging.
                                    int timeInMilliSeconds = (int) (System.currentTimeMillis() - mKSReaderInfo.getStartProcessingTime());
                                    KSLogger.i(null, "Reader - Processing", "Total time taken in processing reader to write Gatt Characteristic for Reader : " + mKSReaderInfo.getReaderId() + " in milliseconds is -" + timeInMilliSeconds);
                                    // writeCharacteristic only queues the write; its result comes
                                    // later in onCharacteristicWrite, which then disconnects.
                                    gatt.writeCharacteristic(gattCharacteristic);
                                    // Reader flags are updated here, as soon as the write is
                                    // queued, whatever the write later reports.
                                    postWriteCharacteristicProcess(mKSReaderInfo, startElevatorProcessing);
                                } else {
                                    // With no key or virtual card, nothing is written and the
                                    // session is ended.
                                    disconnectDevice();
                                    KSLogger.i(null, "KSBLEGattCallback", "Null values of BLE Key or virtual card");
                                }
                            } else {
                                /**
                                 * onServicesDiscovered received: BluetoothGatt.GATT_NOT_SUCCESS.
                                 */
                                KSLogger.i(null, "KSBLEGattCallback", "onServicesDiscovered received: BluetoothGatt.GATT_NOT_SUCCESS");
                                disconnectDevice();

                            }

                        } catch (Exception exception) {
                            KSLogger.exception(null, "KSBLEGattCallback", exception);
                            disconnectDevice();
                        }

                        // Clear connecting reader properties
                        clearReaderProperties();
                    }
                });
            }
        }

        /**
         * This is callback function of write characteristic value( write encrypted data)
         *
         * @param gatt
         * @param characteristic
         * @param status
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            // The status is used inside a posted runnable, so the result is handled after any work
            // already queued on the background thread.
            if (mBackgroundHandler != null) {
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KSLogger.i(null, "BluetoothGattCallback", "onCharacteristicRead write: " + status);
                        /**
                         * status - BluetoothGatt.GATT_SUCCESS ->> finish process , success Pack
                         * status -  BluetoothGatt.GATT_FAILURE ->> write characteristic fail, notify failure
                         */
                        //time update to know the last(latest) reader write time (pack success or failure)
                        KSBLEServiceDataModel.getInstance().setLastKaslteReaderCredentialsWriteTime(System.currentTimeMillis());
                        // On success the reader's EPack flag is set and the UI is updated; on
                        // failure this only logs, and in both cases the last credential write time
                        // has already been updated.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            KSLogger.i(null, "KSBLEGattCallback", "onCharacteristicWrite- BluetoothGatt.GATT_SUCCESS");
                            if (mKSReaderInfo != null) {
                                int timeInMilliSeconds = (int) (new Date().getTime() - mKSReaderInfo.getStartProcessingTime());
                                KSLogger.i(null, "Reader - Processing", "Total time taken after Gatt Characterstic write callback for Reader : " + mKSReaderInfo.getReaderId() + " in milliseconds is -" + timeInMilliSeconds);
                                // The EPack flag is set only when the current reader is still
                                // present, because clearInstanceStates may have dropped it by the
                                // time this runs.
                                mKSReaderInfo.setEPackFlag(true);
                                KSBLEServiceEngine.getInstance().updateReaderStatusOnUserInterface(mKSReaderInfo, true);
                            }
                        } else {
                            KSLogger.i(null, "KSBLEGattCallback", "onCharacteristicWrite - BluetoothGatt.GATT_FAILURE");
                        }
                        // Each write result, success or failure, ends the session, and
                        // disconnectDevice does this only while the engine still reports a
                        // connected device.
                        disconnectDevice();
                    }
                });
            }
        }
    }
}
