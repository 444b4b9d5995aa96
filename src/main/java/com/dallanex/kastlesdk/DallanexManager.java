package com.dallanex.kastlesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.KSReaderInteractorImplementor;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel;
import com.dallanex.kastlesdk.config.KSConfiguration;
import com.dallanex.kastlesdk.config.KSConfigurationManager;
import com.dallanex.kastlesdk.lifecycle.AppLifecycleObserver;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.permission.KSPermissionsStatusCallback;
import com.dallanex.kastlesdk.pushnotification.KSPushNotificationImplementor;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceManagerImplementor;
import com.dallanex.kastlesdk.services.api.common.KSServiceManagerInternalInteractor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceImplementor;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

/**
 * Singleton entry point used to initialize the SDK and to access its interactors.
 */

public class DallanexManager {

    private Context mAppContext;
    private Application mApplication;
    public static final int PERMISSION_REQUEST_CODE = 1001;
    private static DallanexManager SInstance;
    /**
     * Held weakly so the SDK never keeps the app's callback alive. Once the app drops it,
     * notifyBLEFailure only logs that there is no subscriber.
     */
    private WeakReference<KSBLEFailureCallback> mBLEFailureCallback;
    private final static String TAG = DallanexManager.class.getName();
    private KSLoggingImplementor mLoggingImplementor;

    private DallanexManager() {
    }


    /**
     * Method to provide the instance of DallanexManager using double-checked locking.
     *
     * @return returns Instance of the DallanexManager class
     */
    public static DallanexManager getInstance() {

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (SInstance == null) {
            // The monitor is the KSBLEManager class object, so this first creation contends with
            // any other code that locks on that class.
            synchronized (KSBLEManager.class) {
                if (SInstance == null)
                    SInstance = new DallanexManager();
            }
        }

        return SInstance;
    }

    /**
     * Method to initialize the DallanexManager with the Application class object.
     *
     * @param application Application class parameter to be used for initializing the SDK.
     * @param bleCallback BLE Process Failure Callback.
     */
    public void init(Application application, KSBLEFailureCallback bleCallback) {
        // A null application throws a NullPointerException on the next line, before any other
        // state is set.
        mApplication = application;
        // This stores the base context, not getApplicationContext(). getAppContext, the logger and
        // the failure handler all use this value.
        mAppContext = mApplication.getBaseContext();

        // Every call to init replaces the previously registered failure callback.
        this.mBLEFailureCallback = new WeakReference<>(bleCallback);
        // Each call adds a new AppLifecycleObserver, so calling init twice leaves two observers
        // registered.
        initializeProcessObserver();

        // The logger stays uninitialised when the base context is null.
        initializeLogger();
    }

    /**
     * @param activity context for making scan to pick bluetooth enabled readers with fine location permission.
     * @see KSBLEManager Class to understand about the singleton class for bluetooth open Door.
     */
    @Deprecated
    public synchronized void initBLE(Activity activity) {
        KSBLEManager.getInstance().initialize(activity);
    }

    /**
     * @param activity     unused.
     * @param initCallback Global initialization callback for BLE.
     */
    @Deprecated
    public synchronized void initBLE(@Nullable Activity activity, KSInitBLECallback initCallback) {
        // The activity is ignored, so this behaves exactly like initBLE(KSInitBLECallback).
        KSBLEManager.getInstance().initialize(initCallback);
    }

    public synchronized void initBLE(KSInitBLECallback initCallback) {
        KSBLEManager.getInstance().initialize(initCallback);
    }

    /**
     * Method to apply a custom configuration to the SDK.
     *
     * @param config config for customizing the SDK for open door.
     */
    public synchronized void setConfiguration(KSConfiguration config) {
        KSConfigurationManager.configure(config);
    }

    /**
     * Method to initialize the Process Lifecycle Owner that will observe Foreground and Background
     */
    private void initializeProcessObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    /**
     * Initialize the logger class for enabling the logging from SDK.
     */
    private void initializeLogger() {
        if (mAppContext != null) {
            KSLogger.initialize(mAppContext);
        }
    }

    @Deprecated
    public void onRequestPermissionsResult() {
        KSBLEManager.getInstance().updateOnRequestPermissionsResult();
    }

    public void onRequestPermissionsResult(KSPermissionsStatusCallback statusCallback) {
        KSBLEManager.getInstance().updateOnRequestPermissionsResult(statusCallback);
    }

    /**
     * @return KSPushNotificationInteractor
     * @see KSPushNotificationInteractor
     * Method to provide Instance of KSPushNotification via interface that can be used to initialize the notification related settings with the SDK.
     */
    public KSPushNotificationInteractor fetchPushNotificationInteractor() {
        // Every call returns a new implementor; nothing is cached here.
        return new KSPushNotificationImplementor();
    }

    /**
     * @return KSReaderInteractor
     * @see KSReaderInteractor
     * Method to return the instance of KSReaderInteractorImplementor that can be used to perform some of the operation regarding reader listing and data.
     */
    public KSReaderInteractor fetchReaderInteractor() {
        return new KSReaderInteractorImplementor();
    }


    /**
     * @return KSServiceManagerInteractor
     * @see KSServiceManagerInteractor
     * Method to fetch a new service manager interactor.
     */

    public KSServiceManagerInteractor fetchServiceManagerInteractor() {
        // The same implementor class serves both the public and the internal interface. Each fetch
        // returns a separate object.
        return new KSServiceManagerImplementor();
    }

    /**
     * @return KSServiceManagerInternalInteractor
     * @see KSServiceManagerInternalInteractor
     * Method to fetch a new internal service manager interactor.
     */

    public KSServiceManagerInternalInteractor fetchInternalServiceManagerInteractor() {
        return new KSServiceManagerImplementor();
    }

    /**
     * Method to provide the base context of the application passed to init.
     *
     * @return Context to be used to perform some operation in the SDK.
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * Method to provide the Application passed to init.
     *
     * @return Application instance of the app.
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * Method to register reader callback to get the update from BLE.
     *
     * @param callback Callback to get the update from bluetooth Reader.
     */
    @Deprecated
    public void registerReaderCallback(KSBLECallback callback) {
        KSBLEManager.getInstance().registerReaderCallback(callback);
    }

    /**
     * Unregister the reader connection callback from BLEManager.
     */
    @Deprecated
    public void unregisterReaderCallback() {
        KSBLEManager.getInstance().unregisterReaderCallback();
    }

    /**
     * Method for getting the User Preference Interface to perform some action related to User Preferences.
     *
     * @return KSUserPreferenceInteractor
     * @see KSUserPreferenceInteractor
     */
    @Deprecated
    public KSUserPreferenceInteractor fetchUserPreferenceInteractor() {
        return new KSUserPreferenceImplementor();
    }

    /**
     * @param readerData open Door from custom Reader Data.
     */
    @Deprecated
    public void openDoorForIntentType(KSBLEReaderModel readerData) {
        KSBLEManager.getInstance().connectToDevice(readerData);
    }

    /**
     * Method for stopping the BLE Service and saving the force stop flag.
     */
    public void forceStopBLEService() {
        KSBLEManager.getInstance().stopBLEService();
        // The force-stop flag is saved only after the stop call returns. If stopBLEService throws,
        // the flag is not written.
        KSAppPreference.saveBLEServiceForceStopFlag(true);
    }

    /**
     * Refresh the Reader Data in background for SDk instance.
     */
    @Deprecated
    public void refreshReaderData() {
        KSLogger.i(null, TAG, "Refresh Reader Data from App Interface");
        Context context = getAppContext();
        if (context != null) {
            refreshReaderData(context);
        } else {
            KSLogger.i(null, TAG, "Null instance of Context. Skip syncing readers data");
        }
    }

    /**
     * The parameter is only null-checked. The work is enqueued with getAppContext().
     */
    private void refreshReaderData(Context context) {
        if (context != null) {
            Intent intent = new Intent("FETCH_READERS_DATA");
            KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), intent);
        }
    }

    /**
     * Method to register an instance of logging interactor which would perform the logging related activity.
     *
     * @see KSLoggingInteractor
     * @see KSLoggingImplementor
     * @return KSLoggingInteractor
     */

    public KSLoggingInteractor fetchLoggingInteractor() {
        // Created lazily and then reused until resetLoggingImplementor clears it. There is no
        // synchronization, so concurrent first calls can create two instances.
        if (mLoggingImplementor == null) {
            mLoggingImplementor = new KSLoggingImplementor();
        }
        return mLoggingImplementor;
    }

    /**
     * Reset Logging Implementer and drop the previous instance of the same so it can be garbage collected.
     *
     * @see KSLoggingImplementor
     */
    void resetLoggingImplementor() {
        mLoggingImplementor = null;
    }

    /**
     * Returns null before the first fetchLoggingInteractor call or after a reset. KSPDFJobService
     * checks for that null before notifying.
     */
    KSLoggingImplementor getLoggingImplementor() {
        return mLoggingImplementor;
    }

    /**
     * Notify app process about the SDK issue by calling a subscription registered by the app.
     * Method to notify the app process in case of BLE exception or SDK exception.
     *
     * @see KSBLEFailureCallback .
     */
    public synchronized void notifyBLEFailure(final KSBLEReaderErrorModel exceptionModel) {
        // Without init or a registered callback, nothing is posted and nothing is logged.
        if (mAppContext != null && mBLEFailureCallback != null) {
            // Posting to the main looper makes the app callback run on the main thread, whatever
            // thread reported the failure.
            Handler handler = new Handler(mAppContext.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The weak reference is read when the task runs, not when it is posted, so the
                    // callback may already have been collected by then.
                    if (mBLEFailureCallback != null) {
                        KSBLEFailureCallback callback = mBLEFailureCallback.get();
                        if (callback != null) {
                            KSLogger.i(null, TAG, "Notified app to restart process.");
                            callback.onBLEProcessFailed(exceptionModel);
                        } else {
                            KSLogger.i(null, TAG, "Unable to notified app about error as no subscriber");
                        }
                    } else {
                        KSLogger.i(null, TAG, "Unable to notified app about error as no subscriber ");
                    }
                }
            });
        }
    }

}
