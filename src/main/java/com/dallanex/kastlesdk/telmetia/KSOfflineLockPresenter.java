/*
 * Wraps an offline-lock access SDK so the app can configure it, enroll the phone, fetch access
 * rights and payloads, scan for BLE Platinum locks and unlock one. The constructor sets the SDK
 * configuration from a stored subscription key, and the result gates initialize(), which then
 * enrolls using the stored integration ID and ID token. An unlock chains asynchronous steps.
 * pullRights is used to find a right offering the BLE_Platinum payload type, pullPayload fetches
 * that payload, and the inner handler sends it to the tapped device and maps the reported state to
 * success or failure. Each fetch gets one retry that bypasses the cache before the unlock callback
 * reports failure.
 */
package com.dallanex.kastlesdk.telmetia;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.accesssdk.actions.AlDeviceSearchUtility;
import com.telmetia.accesssdk.actions.AlEnrollmentManager;
import com.telmetia.accesssdk.actions.AlPlatinumDevice;
import com.telmetia.accesssdk.actions.AlRightsManager;
import com.telmetia.accesssdk.actions.AlSdkConfiguration;
import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.enums.AlPayloadState;
import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.interfaces.IAlAccessDevice;
import com.telmetia.accesssdk.listeners.IAlAccessDeviceListener;
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener;
import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlAccessRequest;
import com.telmetia.accesssdk.models.AlAccessResponse;
import com.telmetia.accesssdk.models.AlConfig;
import com.telmetia.accesssdk.models.AlEnrollDeviceRequest;
import com.telmetia.accesssdk.models.AlEnrollDeviceResponse;
import com.telmetia.accesssdk.models.AlPayload;
import com.telmetia.accesssdk.models.AlPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsRequest;
import com.telmetia.accesssdk.models.AlPullRightsResponse;
import com.telmetia.accesssdk.models.AlRight;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nonnull;

public class KSOfflineLockPresenter {

    private static final String TAG = KSOfflineLockPresenter.class.getCanonicalName();
    /**
     * Set once in the constructor from setTelmetiaConfiguration(). When false, initialize()
     * reports failure without trying enrollment.
     */
    private boolean mIsInitialized = false;

    public KSOfflineLockPresenter() {
        // Configuration happens only here, so a subscription key saved after this presenter is
        // built is not used by this instance.
        mIsInitialized = setTelmetiaConfiguration();
    }

    /**
     * Method to set Telmetia configuration SDK
     * @return status
     *           true - If SDK configuration set properly
     *           false - If error in setting up SDK configuration
     */
    private boolean setTelmetiaConfiguration() {

        // A null or empty key skips configuration and yields false. A non-empty key that is not in
        // UUID form makes UUID.fromString throw IllegalArgumentException, which escapes the
        // constructor.
        String mIntegrationID = KSAppPreference.getTelmetiaSubscriptionKey();
        boolean status;
        if (!TextUtils.isEmpty(mIntegrationID)) {

            final AlConfig config = new AlConfig();
            config.setSubscriptionKey(UUID.fromString(mIntegrationID));
            config.setApplication(DallanexManager.getInstance().getApplication());
            // setConfig is a static call, so the presenter keeps no reference to the config it
            // built.
            AlSdkConfiguration.setConfig(config);

            status = true;
        } else {
            status = false;
            KSLogger.e(null, TAG, "Unable to initialized Telmetia SDK Configuration due to null empty value of Telmetia Subscription Key");
        }
        return status;
    }

    /**
     * Method to initialize Telmetia SDK for offline locks using integration ID
     *
     * @param pCallback callback to update result of offline lock initialization
     */
    public void initialize(KSTelmetiaInitCallback pCallback) {
        if (mIsInitialized) {
            enrollDevice(pCallback);
        } else {
            KSLogger.e(null, TAG, "Telmetia SDK Configuration Not Initialized");
            // Failure is reported through onSuccess(false), so callers must read the flag rather
            // than rely on which method was called.
            pCallback.onSuccess(false);
        }
    }

    /**
     * Method to enroll Telmetia device using integration ID and token ID
     *
     * @param pCallback callback to update status of device enrollment
     */
    public void enrollDevice(final KSTelmetiaInitCallback pCallback) {

        KSLogger.i(KSOfflineLockPresenter.class, TAG, "enroll Device");

        // Both values are read from preferences on every call, so enrollment always uses whatever
        // is stored at that moment.
        final String mIntegrationID = KSAppPreference.getTelmetiaIntegrationID();
        final String mIdTokenID = KSAppPreference.getTelmetiaIdToken();

        if (!TextUtils.isEmpty(mIntegrationID) && !TextUtils.isEmpty(mIdTokenID)) {
            // A non-UUID integration ID throws here before any listener is set, and in that case
            // pCallback is never invoked.
            final UUID integrationId = UUID.fromString(mIntegrationID);
            final AlEnrollDeviceRequest request = new AlEnrollDeviceRequest().setIdToken(mIdTokenID).setIntegrationId(integrationId);
            final AlEnrollmentManager alEnrollmentManager = new AlEnrollmentManager();
            // The listener is attached before enrollDevice(request) is issued, so the response has
            // a listener to reach.
            alEnrollmentManager.setEnrollDeviceListener(new IAlListener<AlEnrollDeviceResponse>() {
                @Override
                public void onSuccess(AlEnrollDeviceResponse alEnrollDeviceResponse) {
                    KSLogger.i(KSOfflineLockPresenter.class, TAG, "Enrollment Success");
                    KSLogger.d(KSOfflineLockPresenter.class, TAG, "Enrollment Success Response : " + alEnrollDeviceResponse.toString());
                    // Only the success path sets the stored enrollment flag. An enrollment error
                    // leaves the flag as it was.
                    KSAppPreference.setTelmetiaEnrollmentFlag(true);
                    pCallback.onSuccess(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    KSLogger.e(KSOfflineLockPresenter.class, TAG, "Enrollment Error Message : " + throwable.getMessage());
                    pCallback.onSuccess(false);
                }
            });

            alEnrollmentManager.enrollDevice(request);
        } else {
            KSLogger.e(KSOfflineLockPresenter.class, TAG, "Unable to Enroll Device due to null value of Integration ID or Token ID");
            pCallback.onSuccess(false);
        }
    }

    /**
     * method to pull rights if enrolled to Telmetia locks
     *
     * @param ignoreCache if "TRUE" then request rights from server else pull from local cache
     * @param pCallback   pull rights callback to update result of pulled rights
     */
    public void pullRights(final boolean ignoreCache, final KSRightCallback pCallback) {
        KSLogger.i(KSOfflineLockPresenter.class, TAG, "pull rights with ignoreCache: " + ignoreCache);
        // With ignoreCache false the SDK may answer from its local cache. The unlock handler asks
        // with false first and with true only on its retry.
        final AlPullRightsRequest request = new AlPullRightsRequest().setIgnoreCache(ignoreCache);
        final AlRightsManager alRightsManager = new AlRightsManager();
        alRightsManager.setPullAccessRightsListener(new IAlListener<AlPullRightsResponse>() {
            @Override
            public void onSuccess(@Nonnull AlPullRightsResponse alTelmetiaPullRightsResponse) {
                KSLogger.i(null, TAG, "AlPullRightsResponse successful");
                KSLogger.d(null, TAG, "AlPullRightsResponse: " + alTelmetiaPullRightsResponse.toString());
                // Only the rights array is passed on. A null or empty array reaches the caller as
                // a success, and the unlock handler treats it as a failed fetch.
                pCallback.onSuccess(alTelmetiaPullRightsResponse.getRights());
            }

            @Override
            public void onError(@Nonnull Throwable throwable) {
                KSLogger.e(null, TAG, "AlPullRightsResponse Error" + throwable.getMessage());
                pCallback.onError(throwable);
            }
        });
        alRightsManager.pullAccessRights(request);
    }

    /**
     * method to pull payloads if Rights available
     *
     * @param ignoreCache if "TRUE" then request payloads from server else pull from local cache
     * @param pCallback  pull payload callback to update result of pulled payloads
     */
    public void pullPayload(AlRight mRightId, final boolean ignoreCache, final KSPayloadCallback pCallback) {
        KSLogger.i(KSOfflineLockPresenter.class, TAG, "pull payload with ignoreCache: " + ignoreCache);
        // A fresh rights manager is used for each payload pull, so its listener cannot collide
        // with one set by pullRights.
        AlRightsManager alRightsManager = new AlRightsManager();

        // A missing access token fails at once. onError receives a new NullPointerException
        // instead of one being thrown, so callers handle it like any SDK error.
        String mAccessToken = KSAppPreference.getTelmetiaAccessToken();

        if (!TextUtils.isEmpty(mAccessToken)) {
            // The requested type is BLE_Platinum when the right lists it anywhere, otherwise the
            // right's first listed type. For example, a right listing some other type first and
            // BLE_Platinum second still requests BLE_Platinum, and a right without it requests its
            // first type.
            AlPullPayloadsRequest request = new AlPullPayloadsRequest()
                    .setAccessToken(mAccessToken)
                    .setIgnoreCache(ignoreCache)
                    .setRightId(mRightId.getId())
                    .addPayloadRequests(new AlPayloadsRequest().setPayloadType(Arrays.asList(mRightId.getPayloadTypes()).contains(AlPayloadType.BLE_Platinum) ? AlPayloadType.BLE_Platinum : mRightId.getPayloadTypes()[0]));
            alRightsManager.setPullAccessPayloadsListener(new IAlListener<AlPullPayloadsResponse>() {
                @Override
                public void onSuccess(@Nonnull AlPullPayloadsResponse alPullPayloadsResponse) {
                    // Payloads are forwarded unfiltered. Choosing the BLE_Platinum entry is left
                    // to the receiving callback.
                    AlPayload[] mPayload = alPullPayloadsResponse.getPayloads();
                    KSLogger.i(KSOfflineLockPresenter.class, TAG, "PullAccessPayload Response : Success");
                    KSLogger.d(KSOfflineLockPresenter.class, TAG, "PullAccessPayload Response : " + alPullPayloadsResponse.toString());
                    pCallback.onSuccess(mPayload);
                }

                @Override
                public void onError(@Nonnull Throwable throwable) {
                    KSLogger.i(KSOfflineLockPresenter.class, TAG, "PullAccessPayload Error" + throwable.getMessage());
                    pCallback.onError(throwable);
                }
            });

            alRightsManager.pullAccessPayloads(request);
        } else {
            KSLogger.i(null, TAG, "Null value of Access Token");
            pCallback.onError(new NullPointerException("Null value of Access Token"));
        }
    }

    /**
     * method to start scanning Telmetia lock
     *
     * @param pCallback callback to update scanned telmetia devices list
     * @param pTimeout  scanning timeout to stop scanning when timeout occurs
     */
    public void startScan(final KSBLEDeviceScanCallback pCallback, int pTimeout) {
        KSLogger.i(KSOfflineLockPresenter.class, TAG, "Start Telmetia scan");
        // Each scan builds its own search utility, and results flow only to the listener
        // registered on that instance.
        final AlDeviceSearchUtility utility = new AlDeviceSearchUtility();
        utility.setDeviceSearchListener(new IAlDeviceSearchListener() {
            @Override
            public void onAccessDeviceFound(IAlAccessDevice iAlAccessDevice) {
                // Only AlPlatinumDevice results are forwarded; any other device type is dropped
                // without notice. Each device is wrapped with its RSSI and Bluetooth hardware
                // address taken from the SDK's current device.
                if (iAlAccessDevice instanceof AlPlatinumDevice) {
                    AlPlatinumDevice tApplatinumDevice = (AlPlatinumDevice) iAlAccessDevice;
                    KSBLETelmetiaDevice mTelmetiaDevice = new KSBLETelmetiaDevice();
                    mTelmetiaDevice.setAlDevice(tApplatinumDevice);
                    mTelmetiaDevice.setRssi(tApplatinumDevice.getCurrentDevice().getRssiSearchValue());
                    mTelmetiaDevice.setHardwareAddress(tApplatinumDevice.getCurrentDevice().getBluetoothDevice().getAddress());
                    pCallback.onScanBLEDevice(mTelmetiaDevice);
                }
            }

            @Override
            public void onScanStateChange(Boolean aBoolean) {
                KSLogger.d(null, TAG, "onScanStateChange : " + aBoolean.toString());
            }

            @Override
            public void onError(Throwable throwable) {
                KSLogger.e(null, TAG, "Error: " + throwable.getMessage());
            }
        });

        // The search is limited to the BLE_Platinum type, and pTimeout is passed through unchanged
        // in whatever unit the SDK expects.
        utility.searchForDevices(new AlDeviceType[]{AlDeviceType.BLE_Platinum}, pTimeout);
    }

    /**
     * Each call builds a fresh handler, so the retry counters, the chosen right and the timing
     * start anew for every unlock. Only exceptions thrown while starting the rights fetch are
     * caught here and reported with the generic unlock message. Later failures reach pCallback
     * through the handler's callbacks.
     */
    public void unlockDevice(AlPlatinumDevice pTappedDevice, KSTelmetiaUnlockCallback pCallback) {
        final KSTelmetiaLockHandler mUnlockLockHandler = new KSTelmetiaLockHandler(pTappedDevice, pCallback);
        try {
            mUnlockLockHandler.unlockDevice();
            KSLogger.i(null, TAG, "Request to unlock telmetia device");
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
            pCallback.failure(mUnlockLockHandler.getErrorMessage(R.string.notification_error_telmetia_unlock_failure));
        }
    }

    /**
     * method to stop scanning Telmetia locks
     */
    public void cancelScan() {
        KSLogger.i(KSOfflineLockPresenter.class, TAG, "Telmetia scanning stopped");
        // Cancels by device type through a new utility instance, not the one startScan created.
        final AlDeviceSearchUtility utility = new AlDeviceSearchUtility();
        utility.cancelSearch(new AlDeviceType[]{AlDeviceType.BLE_Platinum});
    }

    /**
     * Holds the state of one unlock attempt across the chain of rights fetch, payload fetch and
     * payload send. Each stage's callback either starts the next stage, retries once, or ends the
     * attempt through mUnlockCallback.
     */
    private class KSTelmetiaLockHandler {

        private AlPlatinumDevice mTappedDevice;
        private KSTelmetiaUnlockCallback mUnlockCallback;
        /**
         * 0 until the rights retry is issued, then 1, which caps rights fetches at two per
         * attempt.
         */
        private int mUnlockPullRightCount;
        /**
         * The right chosen from the rights response. It is kept so that a payload retry asks for
         * the same right.
         */
        private AlRight mRightId;
        private int mUnlockPayloadCount;
        /**
         * Set when the rights fetch starts and set again just before sending, so each timing log
         * measures only its own stage.
         */
        private long mStartTime;

        KSTelmetiaLockHandler(AlPlatinumDevice pTappedDevice, KSTelmetiaUnlockCallback pCallback) {
            mTappedDevice = pTappedDevice;
            mUnlockCallback = pCallback;
        }

        private void unlockDevice() {
            // The first fetch allows cached rights. A cache-bypassing fetch happens only through
            // the retry logic below.
            pullRights(false, mUnlockRightCallback);
            mStartTime = System.currentTimeMillis();
        }

        private KSRightCallback mUnlockRightCallback = new KSRightCallback() {
            @Override
            public void onSuccess(AlRight[] rights) {
                boolean rightIdFound = false;
                if (rights != null && rights.length > 0) {
                    KSLogger.i(null, TAG, "Unlock Lock - Successfully fetched Telmetia Rights");
                    AlRight mTelmetiaRightId = null;
                    // Scans rights in order, skipping nulls, and takes the first right whose
                    // payload types include BLE_Platinum. The inner break leaves only the
                    // payload-type loop, so the check after it stops the outer loop. For example,
                    // [null, A without Platinum, B with Platinum, C with Platinum] picks B.
                    for (AlRight mRight : rights) {
                        if (mRight == null)
                            continue;
                        AlPayloadType[] mRightArray = mRight.getPayloadTypes();
                        for (AlPayloadType mPayload : mRightArray) {
                            if (mPayload == AlPayloadType.BLE_Platinum) {
                                mTelmetiaRightId = mRight;
                                break;
                            }
                        }
                        if (mTelmetiaRightId == null)
                            continue;
                        else
                            break;
                    }
                    if (mTelmetiaRightId != null) {
                        rightIdFound = true;
                        mRightId = mTelmetiaRightId;
                        // The payload fetch first allows cached data, with the same single
                        // bypassing retry applied in mUnlockPayloadCallback.
                        pullPayload(mRightId, false, mUnlockPayloadCallback);
                        KSLogger.i(null, TAG, "Unlock Lock - Rights successfully fetched. Pulling Payload...");
                    } else {
                        KSLogger.i(null, TAG, "Unlock Lock - Not find in appropriate rights in response");
                    }
                } else {
                    KSLogger.i(null, TAG, "Unlock Lock - Error in fetching Telmetia Rights");
                }
                // Not found covers a null or empty array as well as no matching right. The first
                // time, the counter goes from 0 to 1 and rights are fetched again with ignoreCache
                // true through this same callback. The second time, the attempt ends with the
                // rights failure message.
                if (!rightIdFound) {
                    if (mUnlockPullRightCount == 0) {
                        mUnlockPullRightCount++;
                        KSLogger.i(null, TAG, "Unlock Lock - Retry to fetch Telmetia Rights");
                        pullRights(true, mUnlockRightCallback);
                    } else {
                        KSLogger.i(null, TAG, "Unlock Lock - Fail to fetch Telmetia Rights");
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Rights_Failed));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {

                KSLogger.e(null, TAG, "Error in fetching Telmetia Rights : " + throwable.getMessage());

                // An SDK error uses the same single retry as an empty result. So an error followed
                // by an empty response, or the reverse, ends in failure.
                if (mUnlockPullRightCount == 0) {
                    mUnlockPullRightCount++;
                    KSLogger.i(null, TAG, "Unlock Lock - Retry to fetch Telmetia Rights");
                    pullRights(true, mUnlockRightCallback);
                } else {
                    mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Rights_Failed));
                }
            }
        };

        private KSPayloadCallback mUnlockPayloadCallback = new KSPayloadCallback() {
            @Override
            public void onSuccess(AlPayload[] payloads) {
                boolean payloadFound = false;
                // Only the first payload of type BLE_Platinum is used, and the rest of the array
                // is ignored.
                if (payloads != null && payloads.length > 0) {
                    AlPayload mTelmetiaPayload = null;
                    for (AlPayload mPayloads : payloads) {
                        if (mPayloads.getType() == AlPayloadType.BLE_Platinum) {
                            mTelmetiaPayload = mPayloads;
                            break;
                        }
                    }

                    if (mTelmetiaPayload != null) {
                        // The elapsed time since mStartTime, measured from the start of the rights
                        // fetch, is cast to int for the log.
                        KSLogger.i(null, "Reader - Processing", "Total time taken in fetching payloads in milliseconds is - " + (int) (System.currentTimeMillis() - mStartTime));
                        KSLogger.i(null, TAG, "Unlock Locks : Successfully fetched Telmetia Payloads");
                        payloadFound = true;
                        sendPayload(mTappedDevice, mTelmetiaPayload);
                    }
                }

                // Mirrors the rights retry. mUnlockPayloadCount moves from 0 to 1, and the same
                // mRightId is fetched again with ignoreCache true through this callback. A second
                // miss ends the attempt with the payload failure message.
                if (!payloadFound) {
                    if (mUnlockPayloadCount == 0) {
                        mUnlockPayloadCount++;
                        pullPayload(mRightId, true, mUnlockPayloadCallback);
                        KSLogger.i(null, TAG, "Unlock Locks : Retry of fetching Telmetia Payloads");
                    } else {
                        KSLogger.i(null, TAG, "Unlock Locks : Error in fetching Telmetia Payloads");
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Payload_Failed));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                KSLogger.e(null, TAG, "Error in fetching Telmetia Payloads : " + throwable.getMessage());
                // A payload error uses the same single retry as a response without a usable
                // payload.
                if (mUnlockPayloadCount == 0) {
                    mUnlockPayloadCount++;
                    pullPayload(mRightId, true, mUnlockPayloadCallback);
                    KSLogger.i(null, TAG, "Unlock Locks : Retry of fetching Telmetia Payloads");
                } else {
                    mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_fetch_Payload_Failed));
                }
            }
        };

        /**
         * Resolves the resource through the app context held by the manager singleton. Without a
         * context it returns an empty message and does not throw.
         */
        private String getErrorMessage(int pErrorMessageId) {
            String mErrorMessage = "";
            Context mContext = DallanexManager.getInstance().getAppContext();
            if (mContext != null) {
                mErrorMessage = mContext.getString(pErrorMessageId);
            }
            return mErrorMessage;
        }

        private void sendPayload(AlPlatinumDevice mPlatinumLock, AlPayload mPayload) {
            try {
                final AlAccessRequest mAlAccessRequest = new AlAccessRequest().setPayload(mPayload);
                // Resetting here makes the success log measure only the time from sending to
                // access granted.
                mStartTime = System.currentTimeMillis();
                // The device listener is replaced before sending, so responses from this send
                // reach this handler's unlock callback.
                mPlatinumLock.setAccessDeviceListener(new IAlAccessDeviceListener() {
                    @Override
                    public void onPayloadTimeout(AlAccessResponse alAccessResponse) {
                        KSLogger.i(null, TAG, "Unlock Lock - onPayloadTimeout");
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_payload_timeout));
                    }

                    @Override
                    public void onPayloadStateChange(AlAccessResponse alAccessResponse) {
                        KSLogger.i(null, TAG, "Unlock Lock - onPayloadStateChange : " + alAccessResponse.getState());
                        // Three states end the attempt: ACCESS_SUCCESS reports success, while
                        // ACCESS_FAIL and IDLE report failure, each with its own message. Any
                        // other state is only logged, and the handler waits for a later change.
                        if (alAccessResponse.getState() == AlPayloadState.ACCESS_SUCCESS) {
                            KSLogger.i(null,"Reader - Processing","Total time taken in sending payloads in milliseconds is - " + (int) (System.currentTimeMillis() - mStartTime));
                            mUnlockCallback.success();
                        } else if (alAccessResponse.getState() == AlPayloadState.ACCESS_FAIL) {
                            mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_payload_access_failed));
                        } else if (alAccessResponse.getState() == AlPayloadState.IDLE) {
                            mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_payload_idle));
                        }
                    }

                    @Override
                    public void onPayloadError(Throwable throwable) {
                        KSLogger.e(null, TAG, "Unlock Lock - onPayloadError " + throwable.getMessage());
                        mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_send_Payload_Failed));
                    }
                });
                mPlatinumLock.sendPayload(mAlAccessRequest);
            } catch (Exception pEx) {
                KSLogger.exception(null, TAG, pEx);
                mUnlockCallback.failure(getErrorMessage(R.string.notification_error_telmetia_send_Payload_Failed));
            }
        }
    }
}
