package com.dallanex.kastlesdk.ble;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.receiver.KSBLESetupCompletedReceiver;
import com.dallanex.kastlesdk.ble.receiver.KSPhoneCallStateReceiver;
import com.dallanex.kastlesdk.ble.receiver.KSScreenActionReceiver;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Service to perform initialization required for the BLE Flow and
 * schedule the BLE Scan Process timer
 */
public class KSBLEService extends Service {

    /**
     * TAG for logging
     */
    private final static String TAG = KSBLEService.class.getName();

    /**
     * CALL STATE Receiver
     */
    private KSPhoneCallStateReceiver mKSCallStateReceiver;

    /**
     * Screen Action Receiver for Low Power Access Mode
     */
    private KSScreenActionReceiver mScreenActionReceiver;

    /**
     * boolean to indicate if BLE Service is running in foreground
     */
    private boolean mIsBLEServiceRunningInForeground;

    /**
     * Receiver for handling the set up and initialization required for
     * BLE solution once the BLE service data setup is completed
     */
    private KSBLESetupCompletedReceiver mKSBLESetupReceiver;

    /**
     * This is a started service only. Binding is not offered, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KSLogger.i(null, TAG, "KSBLEService onCreate executed");

        // check permission to perform registration or not
        if(!KSPermissionUtil.hasBLEServicePermissions(KSBLEService.this)){
            // stop service if permission not granted
            stopSelf();
            // Returning here leaves every receiver field null and the sensors unregistered, so the
            // matching cleanup in onDestroy finds nothing to undo.
            return ;
        }

        KSBLEServiceDataModel ksbleServiceDataModel = KSBLEServiceDataModel.getInstance();

        // set indicator in model that service is running
        ksbleServiceDataModel.setBLEServiceRunning(true);

        // check if HF/LPM mode
        if(KSUserPreferenceUtil.isHandsFreeAccessMode() ||
                KSUserPreferenceUtil.isLowPowerAccessMode()){

            // for starting service as Foreground service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startServiceForeground();
                // onDestroy reads this flag to decide whether to call stopForeground. It is true
                // only when startForeground was actually called.
                mIsBLEServiceRunningInForeground = true;
            } else {
                mIsBLEServiceRunningInForeground = false;
            }
        } else {
            mIsBLEServiceRunningInForeground = false;
        }

        // update the time when the screen action event occurred
        ksbleServiceDataModel.setIsDeviceScreenActionOn(true);
        // The screen-on, scan-start and last-step times are all set to the moment the service was
        // created.
        ksbleServiceDataModel.setDeviceScreenActionOnTime(System.currentTimeMillis());
        ksbleServiceDataModel.setLastReaderScanStartTime(System.currentTimeMillis());
        ksbleServiceDataModel.setLastStepDetectedTime(System.currentTimeMillis());

        // The screen on/off receiver exists only in low power mode. In other modes
        // mScreenActionReceiver stays null, and unregisterReceiver() checks for that.
        if(KSUserPreferenceUtil.isLowPowerAccessMode()){
            registerReceiverForLowPowerMode();

            // set timestamp for low power mode scanning
            ksbleServiceDataModel.setLowPowerModeScanningTime(System.currentTimeMillis());
        }

        // The call state listener is added only when READ_PHONE_STATE is granted.
        registerReceivers();
        // registering sensors
        KSBLESensorManager.getInstance().registerSensors();

        // scheduling Morning Alarm Job
        KSMorningAlarmManager.scheduleMorningAlarmJob();

        // create Geofence
        KSGeofenceUtil.createGeofence(KSBLEService.this);

        // This check only logs. The service keeps running without the permission, and
        // KSBLESensorManager skips the step detector in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if (KSUserPreferenceUtil.isHandsFreeAccessMode() ||
                    KSUserPreferenceUtil.isLowPowerAccessMode()) {
                // checking if activity recognition permission is granted or not
                // this will make hands free/ lpm mode hits performance
                if (!KSPermissionUtil.hasActivityRecognitionPermissionGranted(this)) {
                    KSLogger.i(null, TAG, "Activity Recognition permission is not granted. BLE Performance might impacted " +
                            "for Handsfree and LPM mode.");
                }
            }
        }


    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        KSLogger.i(null, TAG,"KSBLEService onStartCommand executed");

        // for action performed by user through notification for stop BLE Service only
        if (intent != null && intent.getAction() != null &&
                (intent.getAction().equals("com.dallanex.kastlesdk.intent_action_stop_ble_service"))) {
            // stopSelf only asks the system to stop the service. The rest of this method still
            // runs for this intent, and onDestroy follows once the service stops.
            stopSelf();
        }

        // check if models are updated or not post service started
        if (KSBLEServiceDataModel.getInstance().isSetupCompleted()) {
            if(!KSBLEServiceDataModel.getInstance().isIsInitializationDone()) {
                KSBLEServiceDataModel.getInstance().setIsInitializationDone(true);
            }
            // Once setup is complete, the timers are scheduled directly. Otherwise
            // setupBLEServiceDataModel registers the SETUP_BLE_MODEL receiver and starts the
            // setup.
            KSBLEServiceEngine.getInstance().scheduleBLEProcessTimers();
        } else {
            setupBLEServiceDataModel();
        }

        // With START_STICKY the system recreates the service after killing it and may call this
        // with a null intent, which the action check above accepts.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        KSBLEServiceDataModel.getInstance().setBLEServiceRunning(false);
        KSLogger.i(null, TAG,"KSBLEService onDestroy executed");
        if (mIsBLEServiceRunningInForeground){
            stopForeground(true);
            KSLogger.i(null, TAG,"KSBLEService Stop Foreground Service");
            mIsBLEServiceRunningInForeground = false;
        }
        // unregistering the receivers
        unregisterReceiver();
        // Sensors are unregistered before the engine environment is stopped, so no new sensor
        // event is passed to the engine after it stops.
        KSBLESensorManager.getInstance().clearInstance();
        KSBLEServiceEngine.getInstance().stopEngineEnvironment();
        // clear state related data
        KSBLEManager.getInstance().resetBLEServiceDataModel();
        KSBLEServiceDataModel.getInstance().setIsDeviceScreenActionOn(false);
        super.onDestroy();
    }

    /**
     * Method to start the BLE Service as Foreground service
     */
    @SuppressLint("InlinedApi")
    private void startServiceForeground(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Only called from onCreate on Android O and later, so createNotificationChannel always
        // supplies the channel id here.
        String notificationChannelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelId = createNotificationChannel(notificationManager);
        }

        // 101 is the foreground notification id. VISIBILITY_SECRET keeps the notification off the
        // lock screen. The stop action sends the stop intent back to onStartCommand.
        startForeground(101,
                new NotificationCompat.Builder(this, notificationChannelId).setOngoing(true)
                        .setSmallIcon(KSBLEUtil.getNotificationSmallIconResId(this))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(Notification.CATEGORY_SERVICE).setChannelId(notificationChannelId)
                        .setContentTitle(KSBLEUtil.getNotificationContentTitle(this))
                        .setContentText(KSBLEUtil.getNotificationBLEServiceContentText(KSBLEService.this))
                        .setVisibility(NotificationCompat.VISIBILITY_SECRET).setColor(KSBLEUtil.getNotificationColor(KSBLEService.this))
                        .addAction(1001,
                                getString(R.string.notification_ble_service_action_stop_service),
                                getStopServicePendingIntent()).build());


        KSLogger.i(null, TAG,"KSBLEService running in foreground");

    }

    /**
     * Create Notification Channel for Android O or higher
     *
     * @param notificationManager NotificationManager
     * @return String notification channel id
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String createNotificationChannel(NotificationManager notificationManager) {
        String notificationChannelID = "com.dallanex.kastlesdk.ble_solution_service_notification_id";
        String channelName = "com.dallanex.kastlesdk.ble_solution_service_notification_name";
        // Calling this with an existing id does not create a second channel. The importance of an
        // existing channel is not changed by the call.
        NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Passing a null sound keeps the channel silent despite IMPORTANCE_HIGH.
        notificationChannel.setSound(null, null);
        notificationManager.createNotificationChannel(notificationChannel);
        return notificationChannelID;
    }

    /**
     * Method to create Pending intent for stop BLE Service action on notification
     *
     * @return PendingIntent
     */
    private PendingIntent getStopServicePendingIntent() {
        Intent stopServiceIntent = new Intent(KSBLEService.this, KSBLEService.class);
        stopServiceIntent.setAction("com.dallanex.kastlesdk.intent_action_stop_ble_service");
        // FLAG_ONE_SHOT lets the intent be sent only once. FLAG_IMMUTABLE is required for
        // PendingIntents when targeting Android 12 and later.
        return PendingIntent.getService(this, 1001, stopServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Method to Setup required data for BLE Service
     */
    private void setupBLEServiceDataModel(){

        // register receiver for setting up required for BLE
        mKSBLESetupReceiver = new KSBLESetupCompletedReceiver();
        // The receiver is registered before setupBLEServiceData runs, so a SETUP_BLE_MODEL
        // broadcast sent during setup already has a receiver.
        LocalBroadcastManager.getInstance(KSBLEService.this).registerReceiver(mKSBLESetupReceiver,
                new IntentFilter("SETUP_BLE_MODEL"));

        KSBLEServiceDataModel.getInstance().setupBLEServiceData(this);

    }

    /**
     * Method to register receiver for Screen ON/OFF Action for Low Power Mode
     */
    private void registerReceiverForLowPowerMode(){
        mScreenActionReceiver = new KSScreenActionReceiver();
        IntentFilter screenOnOffFilter = new IntentFilter();
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_ON and ACTION_SCREEN_OFF are delivered only to receivers registered at
        // runtime, not to ones declared in the manifest.
        registerReceiver(mScreenActionReceiver, screenOnOffFilter);
    }

    /**
     * Method to register receivers
     */
    private void registerReceivers(){

        // Call State
        if (KSPermissionUtil.hasReadPhoneStatePermission(this)) {
            // The listener is removed in unregisterReceiver() by listening again with LISTEN_NONE.
            mKSCallStateReceiver = new KSPhoneCallStateReceiver();
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mKSCallStateReceiver, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            KSLogger.i(null, TAG, "Not possible to register to listen Phone Call Hook Event as READ PHONE STATE Permission not provided by user");
        }
    }

    /**
     * Method to unregister receivers if registered
     */
    private void unregisterReceiver(){
        // unregistering setup receiver
        if(mKSBLESetupReceiver != null) {
            LocalBroadcastManager.getInstance(KSBLEService.this).
                    unregisterReceiver(mKSBLESetupReceiver);
            mKSBLESetupReceiver = null;
        }

        // unregistering screen action receiver
        if(mScreenActionReceiver != null) {
            // This calls the Context.unregisterReceiver(BroadcastReceiver) overload. The method
            // without arguments is this class's own cleanup.
            unregisterReceiver(mScreenActionReceiver);
        }

        // unregistering call state receiver if registered
        if(mKSCallStateReceiver != null){
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mKSCallStateReceiver, PhoneStateListener.LISTEN_NONE);
        }
    }
}
