package com.dallanex.kastlesdk.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import com.dallanex.kastlesdk.KSInitBLECallback;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.process.KSHeartBeatPresenter;
import com.dallanex.kastlesdk.ble.receiver.KSBluetoothReceiver;
import com.dallanex.kastlesdk.ble.receiver.KSLocationReceiver;
import com.dallanex.kastlesdk.ble.util.KSBLEElevatorUtil;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.permission.KSPermission;
import com.dallanex.kastlesdk.permission.KSPermissionsStatusCallback;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A manager for KSBLEService
 */
public class KSBLEManager {

    /**
     * The log tag is the fully qualified class name rather than a short label.
     */
    private static final String TAG = "com.dallanex.kastlesdk.ble.KSBLEManager";

    private static KSBLEManager SInstance = null;

    private KSBLEManager() {
    }

    /**
     * Singleton Instance method
     */
    public static KSBLEManager getInstance() {
        if (SInstance == null) {
            synchronized (KSBLEManager.class) {
                if (SInstance == null) {
                    SInstance = new KSBLEManager();
                }
            }
        }
        return SInstance;

    }

    private WeakReference<KSBLECallback> mBLECallback;
    private KSBluetoothReceiver mBluetoothReceiver;
    private KSLocationReceiver mLocationReceiver;

    /**
     * Initialisation of BLE
     * check for valid user
     * Request BLE Permissions
     */
    @Deprecated
    public synchronized void initialize(final Activity activity) {
        KSLogger.d(null, TAG, "initialize");

        if (!KSBLEUtil.isValidUser()) {
            KSLogger.i(null, TAG, "User not registered or Authorized. Init BLE Failed");
            return;
        }

        KSBLEUtil.scheduleDallanexPendingTasks();

        if (Build.VERSION.SDK_INT >= 23) {
            //Suppose user denied Permission which are not BLE specific.
            if (!KSPermissionUtil.hasDallanexSDKPermissions(DallanexManager.getInstance().getAppContext())) {
                // Request code 1001. The result should be passed to
                // updateOnRequestPermissionsResult, which starts the service once BLE permissions
                // are granted.
                requestPermissionForDallanexSDK(activity);
            }
            //If BLE specific Permissions are not granted then Don't Start BLE Service
            if (!KSPermissionUtil.hasBLEServicePermissions(DallanexManager.getInstance().getAppContext())) {
                // Without BLE permissions, nothing starts here; updateOnRequestPermissionsResult
                // starts the service later.
                return;
            }
        }
        startBLEService(1);
    }

    /**
     * Initialisation of BLE
     * Check for valid user
     * Check for denied permissions
     * Returns Callback method onInitFailure if permissions are denied. Otherwise call onInitSuccess method.
     * Initialise BLE Service
     */
    public synchronized void initialize(final KSInitBLECallback callback) {
        boolean isPermissionRequired;
        KSLogger.d(null, TAG, "initialize");

        if (!KSBLEUtil.isValidUser()) {
            notifyForInitCallback(callback, 1,
                    R.string.error_message_init_ble_user_unauthorized);
            KSLogger.i(null, TAG, "User not registered or Authorized. Init BLE Failed");
            return;
        }

        KSBLEUtil.scheduleDallanexPendingTasks();

        if (Build.VERSION.SDK_INT >= 23) {

            List<KSPermission> deniedPermissionList = KSPermissionUtil.getDeniedPermissionList(DallanexManager.getInstance().getAppContext());

            if (deniedPermissionList != null && deniedPermissionList.size() > 0) {
                // Despite its name, this flag is true only when no permission is denied, and it
                // decides whether onInitSuccess is called. A denied list still lets the service
                // start below if the BLE-specific permissions are granted.
                isPermissionRequired = false;
                notifyForInitCallback(callback, 2,
                        R.string.error_message_app_settings_permission, deniedPermissionList);
            } else {
                isPermissionRequired = true;
            }

            if (isPermissionRequired && callback != null) {
                callback.onInitSuccess();
            }

            //If BLE specific Permissions are not granted then Don't Start BLE Service
            if (!KSPermissionUtil.hasBLEServicePermissions(DallanexManager.getInstance().getAppContext())) {
                KSLogger.i(null, TAG, "BLE Specific Permission not granted.");
                return;
            }
        }
        startBLEService(1);
    }

    /**
     * Update the status of BLE when the user acts on the requested permission
     * To Be called in onRequestPermissionResult method
     * Register Receivers
     * Start BLE Service
     */
    public void updateOnRequestPermissionsResult() {
        boolean haveBLEPermissions = KSPermissionUtil.hasBLEServicePermissions(
                DallanexManager.getInstance().getAppContext());

        KSLogger.i(null, TAG, "Permission Status of BLE Solution - Granted : " + haveBLEPermissions);

        if (haveBLEPermissions) {
            registerReceivers();
            startBLEService(1);
        }
    }


    /**
     * Update the status of BLE when the user acts on the requested permission,
     * To Be called in onRequestPermissionResult method
     * Register Receivers
     * Start BLE Service
     *
     * @param callback receives the permission status and the denied permissions list
     */
    public void updateOnRequestPermissionsResult(KSPermissionsStatusCallback callback) {
        List<KSPermission> deniedPermissionList = KSPermissionUtil.getDeniedPermissionList(DallanexManager.getInstance().getAppContext());
        if (callback != null) {
            if (deniedPermissionList.size() > 0) {
                callback.onPermissionStatusUpdate(false, deniedPermissionList);
            } else {
                callback.onPermissionStatusUpdate(true, null);
            }
        }
        updateOnRequestPermissionsResult();
    }

    /**
     * Register the receiver for Bluetooth and Location service broadcast.
     */
    public void registerReceivers() {
        Context context = DallanexManager.getInstance().getAppContext();

        // Receivers are registered only when BLE permissions are held. Otherwise a later call,
        // such as from updateOnRequestPermissionsResult, registers them.
        if (context != null && KSPermissionUtil.hasBLEServicePermissions(context)) {
            mLocationReceiver = new KSLocationReceiver();
            mBluetoothReceiver = new KSBluetoothReceiver();
            context.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            context.registerReceiver(mLocationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    /**
     * Unregister the Bluetooth receiver and Location receiver.
     */
    public void unregisterReceiver() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            if (mBluetoothReceiver != null) {
                // The fields are nulled after unregistering, so a repeated call does not
                // unregister the same receiver again. Android throws IllegalArgumentException for
                // a receiver that is not registered.
                context.unregisterReceiver(mBluetoothReceiver);
                mBluetoothReceiver = null;
            }
            if (mLocationReceiver != null) {
                context.unregisterReceiver(mLocationReceiver);
                mLocationReceiver = null;
            }
        }
    }

    /**
     * Call this method to start BLE scanning.
     */
    public void startBLEService(int executionMode) {
        startBLEService(executionMode, false);
    }

    /**
     * Call this method to start BLE scanning.
     *
     * @param executionMode      scanning mode
     * @param isSystemBroadcaast flag to check for service start through system broadcast
     */
    public void startBLEService(int executionMode, boolean isSystemBroadcaast) {
        KSLogger.d(null, TAG, "startBLEService: mode: " + executionMode);

        final Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) {
            KSLogger.i(null, TAG, "BLE Service can not be start as context is null");
        }
        /*
         *  Check for Logged in user validations.
         */
        else if (!KSBLEUtil.isValidUser()) {

            KSLogger.i(null, TAG, "User not authorized or token invalidApp can not start BLE Service");
            notifyIfUserNotAuthorized();
        }
        /*
         * If BLE SPECIFIC permissions are not granted than BLE can not start.
         * SDK use BLE specific permission to scan the BLE devices.
         */
        else if (!KSPermissionUtil.hasBLEServicePermissions(DallanexManager.getInstance().getAppContext())) {
            KSLogger.i(null, TAG, "BLE specific permission are not granted currently. App can not start BLE Service");
            notifyIfBLEPermissionNotGranted();
        }
        /*
         * Check for location and Bluetooth toggle. Both are required for BLE scanning.
         * Check for Bluetooth state
         *  Check for Location provider state
         */
        else if (notifyIfBluetoothAndLocationSwitchOff()) {
            KSLogger.i(null, TAG, "Either Bluetooth or Location / Bluetooth and Location are currently toggled off." +
                    "App can not start BLE Service");
        }
        /*
        From Android 10, when started through a system broadcast while the app is in background,
        the BLE Scanning service is not started without ACCESS_BACKGROUND_LOCATION permission.
         */
        else if (isSystemBroadcaast && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !KSPermissionUtil.hasLocationBackgroundPermissionGranted(context) &&
                !KSBLEServiceDataModel.getInstance().isIsAppScreenOn()) {
            KSLogger.i(null, TAG, "Skip Start BLE Service as ACCESS_LOCATION_BACKGROUND permission is not granted and app is in background.");
        } else {
            execute(executionMode);
        }
    }

    /**
     * Start BLE Scanning service
     * For modes 2 and 3 it will not start BLE Scanning service on following conditions:
     * 1. If BLE Service is Force Stopped and It can be start when Mode is APP_LAUNCHED
     * 2. If Mode of BLE Service is Foreground Mode and App Screen is Off
     * 3. If execution mode is 3 and Current Time is not in working hours
     * Else will start the BLE Service
     */
    private synchronized void execute(int executionMode) {

        KSLogger.d(null, TAG, "execute: mode: " + executionMode);

        // Mode 1 skips all three gates below. Only modes 2 and 3 respect force-stop,
        // foreground-only access and working hours.
        if ((executionMode == 2) ||
                (executionMode == 3)) {

            if (KSAppPreference.isBLEServiceForceStoped()) {
                KSLogger.i(null, TAG, "Not Starting BLE Service as Service is force stopped " +
                        "and can be start in APP_LAUNCH_MODE");
                return;
            }
            if (KSUserPreferenceUtil.isForegroundAccessMode() &&
                    !KSBLEServiceDataModel.getInstance().isIsAppScreenOn()) {
                KSLogger.i(null, TAG, "Not Starting BLE Service as BLE Service Mode " +
                        "is Foreground and app screen is off");
                return;
            }
            // The working-hours gate applies to mode 3 only. Mode 2 starts at any hour once the
            // first two gates pass.
            if (executionMode == 3 &&
                    !KSUserPreferenceUtil.isCurrentTimeIsWorkingHours()) {
                KSLogger.i(null, TAG, "Not Starting BLE Service due to current time which is not in working hours");
                return;
            }
        }

        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            KSLogger.i(null, TAG, "Request to start BLE Service");
            startService(context);
            KSAppPreference.saveBLEServiceForceStopFlag(false);
        } else {
            KSLogger.i(null, TAG, "BLE Service can not be start as context is null");
        }
    }

    /**
     * KSBLEService is a foreground service in either hands-free mode or low power mode
     * It will be a normal service and user for all other scanning modes.
     * @param context application context
     */
    private synchronized void startService(Context context) {
        Intent intent = new Intent(context, KSBLEService.class);

        if (KSUserPreferenceUtil.isHandsFreeAccessMode() ||
                KSUserPreferenceUtil.isLowPowerAccessMode()) {
            // From Android 8 onward, a service started with startForegroundService must call
            // startForeground promptly or the system stops it. KSBLEService is expected to do so
            // in hands-free and low-power modes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stop the BLE Scanning service.
     */
    public synchronized void stopBLEService() {
        final Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            final Intent service = new Intent(context, KSBLEService.class);
            context.stopService(service);
        }
    }


    /**
     * Clear BLE Service Properties from KSBLEServiceDataModel class
     */
    void resetBLEServiceDataModel() {
        KSBLEServiceDataModel.getInstance().clearBLEServiceProperties();
    }


    /**
     * Request permission which are required for SDK's BLE process.
     */
    private void requestPermissionForDallanexSDK(final Activity activity) {
        KSLogger.i(null, TAG, "Request Permission for App which are required for BLE Solution");
        KSPermissionUtil.requestDallanexSDKPermissions(activity, 1001);
    }

    /**
     * Notify to user on Bluetooth and Location switch off and return the current status of those services.
     *
     * @return true when either bluetooth or location /both bluetooth and location switch off, otherwise false.
     */
    private boolean notifyIfBluetoothAndLocationSwitchOff() {

        Context context = DallanexManager.getInstance().getAppContext();

        if (context != null) {
            boolean isBluetoothEnabled = KSBLEUtil.isBluetoothEnabled(context);
            boolean isLocationProviderEnabled = KSBLEUtil.isLocationProviderEnabled(context);

            //Notify for Bluetooth and Location Status
            if (isHomeScreenInFront()) {

                KSBLEReaderErrorModel ksbleReaderErrorModel = new KSBLEReaderErrorModel();

                // Error codes: 3 means both Bluetooth and location are off, 1 means Bluetooth
                // only, 2 means location only, and 0 means both are on.
                if (!isBluetoothEnabled && !isLocationProviderEnabled) {
                    ksbleReaderErrorModel.setErrorCode(3);
                    ksbleReaderErrorModel.setErrorMessage(DallanexManager.getInstance()
                            .getAppContext().getString(R.string.notification_action_switch_on_bluetooth_and_location));
                } else if (!isBluetoothEnabled) {
                    ksbleReaderErrorModel.setErrorCode(1);
                    ksbleReaderErrorModel.setErrorMessage(DallanexManager.getInstance()
                            .getAppContext().getString(R.string.notification_action_switch_on_bluetooth));
                } else if (!isLocationProviderEnabled) {
                    ksbleReaderErrorModel.setErrorCode(2);
                    ksbleReaderErrorModel.setErrorMessage(DallanexManager.getInstance()
                            .getAppContext().getString(R.string.notification_action_switch_on_location));
                } else {
                    ksbleReaderErrorModel.setErrorCode(0);
                    ksbleReaderErrorModel.setErrorMessage(DallanexManager.getInstance()
                            .getAppContext().getString(R.string.notification_error_door_not_in_range));
                }
                notifyState(ksbleReaderErrorModel);
            }

            // The return value depends only on the switches, not on whether a notification was
            // sent.
            if (!isBluetoothEnabled || !isLocationProviderEnabled) {
                return true;
            }
        }
        return false;
    }

    private void notifyIfBLEPermissionNotGranted() {
        KSBLEReaderErrorModel ksbleReaderErrorModel = new KSBLEReaderErrorModel();
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            ksbleReaderErrorModel.setErrorMessage(context.getString(R.string.notification_action_ble_permission_not_granted));
            ksbleReaderErrorModel.setErrorCode(10);
            notifyState(ksbleReaderErrorModel);
        }
    }

    private void notifyIfUserNotAuthorized() {
        KSBLEReaderErrorModel ksbleReaderErrorModel = new KSBLEReaderErrorModel();
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            ksbleReaderErrorModel.setErrorMessage(context.getString(R.string.notification_action_user_not_authorized));
            ksbleReaderErrorModel.setErrorCode(9);
            notifyState(ksbleReaderErrorModel);
        }
    }

    /**
     * Restart the BLE Service when the Bluetooth is turned on, stop it when turned off
     */
    public void updateBluetoothState(boolean isBluetoothOn) {

        if (isBluetoothOn) {
            /*
            Restart BLE service to start BLE scanning.
            Residential enterprises start in mode 2, others in mode 3
            which starts the service only within working hours.
            */
            if (KSAppPreference.isEnterpriseTypeResidential()) {
                startBLEService(2, true);
            } else {
                startBLEService(3, true);
            }
        } else {
            //Notify current Bluetooth and Location status
            notifyIfBluetoothAndLocationSwitchOff();
            //Stop BLE Service
            stopBLEService();
        }
    }

    /**
     * Restart the BLE Service when the location provider is turned on, stop it when turned off
     */
    public void updateLocationProviderState(boolean isLocationProviderOn) {
        if (isLocationProviderOn) {
            /*
            Restart BLE service to start BLE scanning.
            Residential enterprises start in mode 2, others in mode 3
            which starts the service only within working hours.
             */
            if (KSAppPreference.isEnterpriseTypeResidential()) {
                // The same mode choice and system-broadcast flag as updateBluetoothState apply
                // here.
                startBLEService(2, true);
            } else {
                startBLEService(3, true);
            }
        } else {
            //Notify current Bluetooth and Location status
            notifyIfBluetoothAndLocationSwitchOff();
            //Stop BLE Service
            stopBLEService();
        }
    }

    /**
     * Connect to the Reader targeted by the user
     */
    public synchronized void connectToDevice(KSBLEReaderModel readerModel) {
        //Connect to Reader if Home Screen is in foreground
        if (isHomeScreenInFront()) {
            KSBLEServiceEngine.getInstance().connectToDevice(readerModel);
        }
    }

    /**
     * Select the destination floor targeted by the user.
     * Save user selected destination floor.
     */
    public synchronized void selectTouchlessElevatorDestinationFloor(KSElevatorFloor nextFloorToGo) {

        //Hold Destination Floor
        KSBLEElevatorUtil.saveSelectedDestinationFloor(nextFloorToGo);
    }

    /**
     * Check if the Homescreen is in foreground or background
     *
     * @return true when the home screen is in the foreground, otherwise false
     */
    public synchronized boolean isHomeScreenInFront() {
        // The callback is held weakly. A screen that was collected without unregistering also
        // counts as not in front.
        return mBLECallback != null && mBLECallback.get() != null;
    }



    /**
     * Update app properties for new Execution mode of BLE Service
     */
    public void onBLEServiceExecutionModeChange() {
        // The service is stopped first so that the restart reads the new execution mode. Mode 1
        // bypasses the force-stop and working-hours gates.
        stopBLEService();
        startBLEService(1);
    }

    /**
     * Update the Screen on/off status
     */
    public synchronized void onAppScreenOnOff(boolean isScreenOn) {
        // The screen flag is stored before any start call, because execute and startBLEService
        // read it to decide whether to start.
        KSBLEServiceDataModel.getInstance().setIsAppScreenOn(isScreenOn);
        if (KSUserPreferenceUtil.isForegroundAccessMode()) {
            if (isScreenOn) {
                startBLEService(1);
            } else {
                stopBLEService();
            }

        } else {
            // In non-foreground modes, turning the screen on starts the service only if it is not
            // already running. Otherwise, with Telmetia 2 locks supported, a running service is
            // asked to process immediately and a stopped one is started, whether the screen is on
            // or off.
            if (isScreenOn == true && !KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
                startBLEService(1);
            } else if (KSAppPreference.isTelmetia2LocksSupported()) {
                if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
                    KSBLEServiceEngine.getInstance().scheduleForImmediateProcess();
                } else {
                    startBLEService(1);
                }
            }
        }

    }

    /**
     * Callback Register for Home Screen. To Be unregistered in onDestroy
     * Must be registered in OnResume method
     */
    public synchronized void registerReaderCallback(final KSBLECallback bleCallback) {
        // The callback is set before the start below, so that state notifications sent during
        // startBLEService reach this screen.
        mBLECallback = new WeakReference<>(bleCallback);

        /*
        Check Difference between Current time and last heart beat time by user.
         */
        new KSHeartBeatPresenter().checkTimeDifference(bleCallback);

        // A running service is told to process immediately instead of being restarted.
        if (KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
            KSBLEServiceEngine.getInstance().scheduleForImmediateProcess();
        } else {
            startBLEService(1);
        }
    }

    /**
     * UnRegister Reader Callback. To Be Added in OnDestroy Method
     */
    public synchronized void unregisterReaderCallback() {
        mBLECallback = null;
    }

    /**
     * Update the Reader status on the home screen
     */
    synchronized void updateReaderStatusOnUserInterface(KSBLEDevice ksBLEDevice, boolean doorStatus) {
        if (isHomeScreenInFront()) {
            KSBLEReaderModel ksbleReaderModel = new KSBLEReaderModel();
            if (ksBLEDevice != null) {
                KSReaderNetworkData readerNetworkData = ksBLEDevice.getAuthorizeReader();
                if (readerNetworkData != null) {
                    ksbleReaderModel.setReaderId(ksBLEDevice.getReaderId());
                    ksbleReaderModel.setReaderRSSI(ksBLEDevice.getRssi());
                    ksbleReaderModel.setIsDoorOpened(doorStatus);
                    ksbleReaderModel.setReaderZone(readerNetworkData.getReaderZone());
                    ksbleReaderModel.setDescription(readerNetworkData.getDescription());
                    ksbleReaderModel.setNCBLEIntentRequired(readerNetworkData.getNCBLEIntentRequired());
                    ksbleReaderModel.setDoorOpenTime(readerNetworkData.getDoorOpenTime());
                    ksbleReaderModel.setIdentifier(ksBLEDevice.getHardwareAddress());
                    //Set Reader Mode Of Operation and Reader Mode of operation string.
                    if (ksBLEDevice.getDeviceType().equals("TELMETIA")) {
                        ksbleReaderModel.setReaderModeOfOperation(3);
                        ksbleReaderModel.setReaderModeOfOperationString(
                                KSBLEUtil.getReaderModeOfOperation(
                                        DallanexManager.getInstance().getAppContext(), 3));

                        ksbleReaderModel.setReaderType(readerNetworkData.getReaderLocation());
                        ksbleReaderModel.setReaderTypeString(readerNetworkData.getReaderLocationString());
                    } else {
                        ksbleReaderModel.setReaderModeOfOperation(readerNetworkData.getReaderModeOfOperation());
                        ksbleReaderModel.setReaderModeOfOperationString(readerNetworkData.getModeOfOperationString());

                        ksbleReaderModel.setReaderType(readerNetworkData.getReaderLocation());
                        ksbleReaderModel.setReaderTypeString(readerNetworkData.getReaderLocationString());
                    }

                    //Set IsReader Tapping enabled flag
                    if (readerNetworkData.getModeOfOperation() == 9) {
                        ksbleReaderModel.setIsReaderTappingEnabled(false);
                    } else {
                        ksbleReaderModel.setIsReaderTappingEnabled(true);
                    }
                    //Set Touchless Elevator Related Params
                    if (readerNetworkData.isSmartElevatorReader() &&
                            readerNetworkData.isTouchlessElevatorSupportedForBuilding()) {
                        ksbleReaderModel.setIsSmartElevatorReader(readerNetworkData.isSmartElevatorReader());
                        ksbleReaderModel.setElevatorFloorList(readerNetworkData.getElevatorBuilding().getElevatorFloorList());
                        ksbleReaderModel.setCurrentDestinationFloor(KSBLEElevatorUtil.getCurrentDestinationFloor(readerNetworkData));
                    }
                    ksbleReaderModel.setDeviceType(ksBLEDevice.getDeviceType());
                    if (mBLECallback != null) {
                        KSBLECallback bleCallbackCopy = mBLECallback.get();
                        if (bleCallbackCopy != null) {
                            //Notify to User if Door is Open or not. Notify only if not sent already for a given reader.
                            if (ksbleReaderModel.isDoorOpened() && !readerNetworkData.isDoorOpenedStatusNotified()) {
                                readerNetworkData.setDoorOpenedStatusNotified(true);
                                bleCallbackCopy.onReaderUnlocked(ksbleReaderModel);
                            }
                            bleCallbackCopy.onReaderProcessUpdate(ksbleReaderModel);
                        }
                    }
                }
            }
            /*
            If ksBLEDevice is null which is responsible for door not in range reader.
            Notify the same for the home screen.
             */
            else {
                if (mBLECallback != null) {
                    KSBLECallback bleCallbackCopy = mBLECallback.get();
                    if (bleCallbackCopy != null) {
                        KSBLEReaderErrorModel ksbleReaderErrorModel = new KSBLEReaderErrorModel();
                        ksbleReaderErrorModel.setErrorCode(7);
                        ksbleReaderErrorModel.setErrorMessage(DallanexManager.getInstance()
                                .getAppContext().getString(R.string.notification_error_door_not_in_range));
                        bleCallbackCopy.notifyState(ksbleReaderErrorModel);
                    }
                }
            }
        }
    }

    /**
     * Notify the screen to tell the current status of the reader.
     */
    public synchronized void notifyState(KSBLEReaderErrorModel errorModel) {
        if (isHomeScreenInFront()) {
            if (mBLECallback != null) {
                KSBLECallback bleCallbackCopy = mBLECallback.get();
                if (bleCallbackCopy != null) {
                    bleCallbackCopy.notifyState(errorModel);
                }
            }
        }
    }


    /**
     * Returns mode 3 when the app screen is on and Telmetia 2 locks are supported, otherwise mode 1.
     *
     * @return service mode
     */
    int getCurrentBLEScanningSupportMode() {

        if (KSBLEServiceDataModel.getInstance().isIsAppScreenOn()
                && KSAppPreference.isTelmetia2LocksSupported()) {
            // Mode 3 here requires both the screen to be on and Telmetia 2 locks to be supported;
            // anything else yields mode 1.
            return 3;
        } else {
            return 1;
        }
    }

    private void notifyForInitCallback(KSInitBLECallback initBLECallback, int status, int errorMessage) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (initBLECallback != null && context != null) {
            initBLECallback.onInitFailure(status, context.getString(errorMessage));
        }
    }

    private void notifyForInitCallback(KSInitBLECallback initBLECallback, int status, int errorMessage, List<KSPermission> deniedPermissionList) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (initBLECallback != null && context != null) {
            initBLECallback.onInitFailure(status, context.getString(errorMessage), deniedPermissionList);
        }
    }
}
