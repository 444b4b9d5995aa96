/*
 * Completes user registration with a temporary PIN. Email, country code, mobile number and user
 * type are read from KSAppPreference, so they must already be stored; only the PIN comes from the
 * request model. executeRequest needs a stored security token and a network. A worker thread then
 * makes a PKOC key pair, builds the POST request and executes it. On success the card and profile
 * data are saved, the offline lock init may be scheduled, and mapped data goes to the callback.
 * Server-side failures report code 9002 together with the server's error code.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Build;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.KSTelmetiaInitService;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSRegisterUserWithPinRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;

/**
 * Service API for Register a User With PIN
 */
public class KSRegisterUserWithPinApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSRegisterUserWithPinApi.class.getName();
    /**
     * Receives the final KSRegisterUserResponse, only through prepareAndSendResponse.
     */
    private KSServiceCallback mCallback;
    /**
     * Only getTemporaryPin is read from this model.
     */
    private KSRegisterUserWithPin mRegisterUserWithPin;
    /**
     * Stays null until createRequestInstance runs on the worker thread.
     */
    private KSGsonRequest<KSRegisterUserNetworkResponse, KSRegisterUserWithPinRequest> mGsonRequest;

    public KSRegisterUserWithPinApi(KSRegisterUserWithPin registerUserWithPin, KSServiceCallback callback) {
        super(false);
        this.mCallback = callback;
        this.mRegisterUserWithPin = registerUserWithPin;
        // This only logs whether a token is stored. The actual check happens in executeRequest.
        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSRegisterUserWithPinApi.class, TAG, TextUtils.isEmpty(securityToken) ? "Security token not set" : "Security token set");
    }

    /**
     * The token check comes before the network check, so a device with no token and no network
     * gets 9003. Both failures call back at once on the calling thread.
     */
    public void executeRequest() {
        if (Utils.getSecurityTokenFromPreference().equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else {
            execute();
        }
    }

    /**
     * Unlike the without-PIN flow, stored user data is not cleared here, since the request body is
     * built from it.
     */
    private void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A true pending flag set here is reset by saveDataInPreference only after
                // success.
                if (Utils.generatePKOCKeyPair()) {
                    KSLogger.i(null, TAG, "New Key Pair generated successfully during registration related to PKOC");
                    KSAppPreference.setPKOCKeySyncingPending(true);
                } else {
                    KSLogger.i(null, TAG, "New Key Pair not generated successfully during registration related to PKOC");
                }
                // This runs after key generation so the body's PKOC hex string is the key just
                // generated.
                createRequestInstance();
                if (mGsonRequest != null) {
                    mGsonRequest.execute();
                }
            }
        }).start();
    }

    private void createRequestInstance() {
        KSRequestProvider requestProvider = new KSRequestProvider();
        requestProvider.setUrl("https://www.mykastle.com/DallanexSdk/api/RegisterSdkMobileUserWithTempPin");
        // The headers come from the inherited getHeaders.
        requestProvider.setHeaders(getHeaders());
        requestProvider.setBody(prepareRequest(mRegisterUserWithPin));
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);

        requestProvider.setResponseClass(KSRegisterUserNetworkResponse.class);
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on the response class set in createRequestInstance.
        KSRegisterUserNetworkResponse registerUserResponse = (KSRegisterUserNetworkResponse) response;
        // Success needs the success flag, data and cardholder details, all of which the save and
        // mapping steps dereference.
        if (registerUserResponse.isSuccess() && registerUserResponse.getData() != null
                && registerUserResponse.getData().getCardholderDetails() != null) {
            // Saving comes first, because initializeTelmetiaOfflineLock reads the 2-lock flag
            // written there.
            saveDataInPreference(registerUserResponse.getData());
            initializeTelmetiaOfflineLock();
            prepareAndSendResponse(null, registerUserResponse.getData());
        } else {
            // The error is built in one of three branches, then passed to Utils.setAPIErrorCode
            // with the server's error code before it is sent.
            KSError error;
            if (!TextUtils.isEmpty(registerUserResponse.getMessage())) {
                if (KSBLEUtil.isDallanexPresenceEnabledErrorMessage(registerUserResponse.getMessage())) {
                    // A message recognized by the KSBLEUtil check is replaced with a fixed text.
                    // Other messages are passed through, and both are logged.
                    error = Utils.prepareError(9002, "You are not enabled for Dallanex services.");
                    KSLogger.i(KSRegisterUserWithPinApi.class, TAG, registerUserResponse.getMessage());
                } else {
                    error = Utils.prepareError(9002, registerUserResponse.getMessage());
                    KSLogger.i(KSRegisterUserWithPinApi.class, TAG, registerUserResponse.getMessage());
                }
            } else { 
                error = Utils.prepareError(9002);
            }
            Utils.setAPIErrorCode(error, registerUserResponse.getErrorCode());
            prepareAndSendResponse(error, null);
        }
    }

    /**
     * Prepare response being returned to client.
     *
     * @param error
     * @param data
     */
    private void prepareAndSendResponse(KSError error, KSRegisterUserNetworkData data) {
        // Data is non-null only on success. The client object then gets name, image URL and the
        // with-PIN success message.
        KSRegisterUserResponse registerUserResponse = new KSRegisterUserResponse();
        KSRegisterUserData registerUserData = new KSRegisterUserData();

        if (data != null) {
            registerUserData.setFirstName(data.getCardholderDetails().getFirstName());
            registerUserData.setLastName(data.getCardholderDetails().getLastName());
            registerUserData.setProfileImageUrl(data.getCardholderDetails().getProfileImageUrl());
            registerUserData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.register_user_success_msg));
            // After success, preference fetching is scheduled: KSPreferenceServiceKitkat below API
            // 21, otherwise a scheduled job.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                KSPreferenceServiceKitkat.startPreferenceService();
            } else {
                KSPreferenceService.scheduleFetchUserPreferenceJob();
            }
        } else {
            // On failure the caller gets null data and the error.
            registerUserData = null;
        }
        registerUserResponse.setData(registerUserData);
        registerUserResponse.setError(error);

        // Validation failures arrive on the caller's thread; other outcomes arrive on the thread
        // that delivered the result.
        mCallback.onResponse(registerUserResponse);

    }

    /**
     * Save api response data in preference
     *
     * @param data
     */
    private void saveDataInPreference(KSRegisterUserNetworkData data) {
        // No security token, email, mobile number or country code is written here. Those were read
        // from preferences to build the request.
        KSAppPreference.setVirtualCard(data.getVirtualCard());
        KSAppPreference.setFirstName(data.getCardholderDetails().getFirstName());
        KSAppPreference.setLastName(data.getCardholderDetails().getLastName());
        KSAppPreference.setBuildingNumber(data.getCardholderDetails().getBuildingNumber());
        KSAppPreference.setProfileImageUrl(data.getCardholderDetails().getProfileImageUrl());
        KSAppPreference.setInstId(data.getCardholderDetails().getCardholderInstId());
        KSAppPreference.setCardId(data.getCardDetails().getCardID());
        KSAppPreference.setExternalNumber(data.getCardDetails().getExternalNumber());
        KSTelmetiaCMSData telmetiaCMSData = data.getTelmetiaCms();

        // Without the CMS block, none of these five keys are written.
        if (telmetiaCMSData != null) {
            KSAppPreference.saveTelmetiaCredentialsID(telmetiaCMSData.getCredentialId());
            KSAppPreference.saveTelmetiaIntegrationID(telmetiaCMSData.getItegrationId());
            KSAppPreference.saveTelmetiaSubscriptionKey(telmetiaCMSData.getSubscriptionKey());
            KSAppPreference.saveTelmetiaAccessToken(telmetiaCMSData.getTelmetiaAccessToken());
            KSAppPreference.saveTelmetiaIdToken(telmetiaCMSData.getTelmetiaIdToken());
        }

        KSAppPreference.saveTelmetia2LockSupported(data.isTelmetia2Locks());
        // The raw flag is stored and the enterprise type is taken from bit 6. A null flag leaves
        // both keys untouched.
        if (data.getEnterpriseFlag() != null) {
            KSAppPreference.saveUserEnterpriseFlag(data.getEnterpriseFlag());
            KSAppPreference.setEnterpriseType(isResidentialModeSupported(data.getEnterpriseFlag()));                
        } 
        // These writes mark the device as registered with the PIN status set, reset the enrollment
        // flag, clear the offline dirty state and record the versions.
        KSAppPreference.setRegisteredUser(true);
        KSAppPreference.setPinStatus(true);
        KSAppPreference.setTelmetiaEnrollmentFlag(false);
        KSOfflineUserPreferenceManager.clearPreferenceDirtyState();
        KSAppPreference.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        KSAppPreference.setDeviceOsVersion(android.os.Build.VERSION.RELEASE);
        KSAppPreference.setSDKVersion("2.13.2");
        // The new public key was sent in this request, so the pending-sync flag is cleared.
        KSAppPreference.setPKOCKeySyncingPending(false);
    }

    /**
     * Prepare request object
     *
     * @param mRegisterUserWithPin KSRegisterUserWithPin Object
     * @return
     */
    private KSRegisterUserWithPinRequest prepareRequest(KSRegisterUserWithPin mRegisterUserWithPin) {
        KSRegisterUserWithPinRequest kSRegisterUserWithPinRequest = new KSRegisterUserWithPinRequest();
        // Identity fields come from stored preferences, not from the request model.
        kSRegisterUserWithPinRequest.setEmailId(KSAppPreference.getEmailId());
        kSRegisterUserWithPinRequest.setCountryCode(KSAppPreference.getCountryCode());
        kSRegisterUserWithPinRequest.setMobileNumber(KSAppPreference.getMobileNumber());
        kSRegisterUserWithPinRequest.setTemporaryPin(mRegisterUserWithPin.getTemporaryPin());
        kSRegisterUserWithPinRequest.setUserType(KSAppPreference.getUserType());
        kSRegisterUserWithPinRequest.setDeviceRegistrationID(KSAppPreference.getFCMToken());
        kSRegisterUserWithPinRequest.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        kSRegisterUserWithPinRequest.setWebApiVersion("14.3");
        kSRegisterUserWithPinRequest.setDeviceManufacturer(android.os.Build.MANUFACTURER);
        kSRegisterUserWithPinRequest.setDeviceOS(android.os.Build.VERSION.RELEASE);
        // DeviceOS and DeviceBuildId both carry VERSION.RELEASE. The model string is BRAND-MODEL.
        kSRegisterUserWithPinRequest.setDeviceBuildId(android.os.Build.VERSION.RELEASE);
        kSRegisterUserWithPinRequest.setDeviceModel(android.os.Build.BRAND + "-" + android.os.Build.MODEL);
        kSRegisterUserWithPinRequest.setSdkVersion("2.13.2");
        kSRegisterUserWithPinRequest.setPKOCHexString(Utils.getPKOCPublicKeyHexString());

        return kSRegisterUserWithPinRequest;
    }

    /**
     * INitialize offline locks
     */
    private void initializeTelmetiaOfflineLock() {
        // This depends on the flag saved just before by saveDataInPreference.
        if (KSAppPreference.isTelmetia2LocksSupported()) {
            KSTelmetiaInitService.scheduleTelmetiaInitService();
        }
    }

    /**
     * returns true if Residential user flag is true
     * @param flag
     * @return
     */
    public static boolean isResidentialModeSupported(int flag) {
        boolean isEnabled = false;
        int bit = 6; // bit value is defined at 6th.
        // read bit 6 (0x40) by shifting it down to the lowest position
        int value = (flag >> bit) & 1;
        if ( value == 1 ) {
            isEnabled = true;
        }
        return isEnabled;
    }


}
