/*
 * Registers a user with the backend without a PIN. The caller builds this object with a request
 * model and a callback, then calls executeRequest. That method checks network, email, user GUID
 * and mobile number, and if all pass it starts a worker thread. The thread clears stored user
 * data, tries to make a new PKOC key pair, builds a POST request in createRequestInstance and
 * executes it. A response with cardholder details is saved to KSAppPreference, may schedule the
 * offline lock init service, and is mapped for the caller. Every shown outcome, including
 * validation failures, reaches the caller through prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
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
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSRegisterUserWithOutPinRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRegisterUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;

import java.util.HashMap;
import java.util.UUID;

/**
 * Service API for User Registration without PIN
 */
public class KSRegisterUserWithOutPinApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSRegisterUserWithOutPinApi.class.getName();
    /**
     * Receives the final KSRegisterUserResponse; it is called only from prepareAndSendResponse.
     */
    private KSServiceCallback mCallback;
    /**
     * Caller's input model. The constructor may change its mobile number and country code, and it
     * is later read for validation, the request body and the saved preferences.
     */
    private KSRegisterUserWithOutPin mRegisterUserWithOutPin;
    /**
     * Stays null until createRequestInstance runs on the worker thread.
     */
    private KSGsonRequest<KSRegisterUserNetworkResponse, KSRegisterUserWithOutPinRequest> mGsonRequest;


    /**
     * Defaults are applied here, before executeRequest, so validation and the request body see the
     * filled-in mobile number and country code.
     */
    public KSRegisterUserWithOutPinApi(KSRegisterUserWithOutPin registerUserWithOutPin, KSServiceCallback callback) {
        super(false);
        this.mCallback = callback;
        this.mRegisterUserWithOutPin = registerUserWithOutPin;
        updateMobileNumberAndCountryCode(mRegisterUserWithOutPin);
    }

    /**
     * The first failing check wins. With no network the caller gets code 9000 even if the email is
     * also invalid. Each failure calls back at once on the calling thread, and no request is
     * built.
     */
    public void executeRequest() {
        // The context is used only to load the localized validation messages.
        Context context = DallanexManager.getInstance().getAppContext();
        if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else if (!Utils.isEmailIdValid(mRegisterUserWithOutPin.getEmailId())) {
            prepareAndSendResponse(Utils.prepareError(9004, context.getString(R.string.error_validation_email_id_invalid)), null);
        } else if (!isValidUserGuid(mRegisterUserWithOutPin.getUserIdentityGUID())) {
            prepareAndSendResponse(Utils.prepareError(9004, context.getString(R.string.error_validation_guid_invalid)), null);
        } else if (!Utils.isMobileNumberValid(mRegisterUserWithOutPin.getMobileNumber(), mRegisterUserWithOutPin.getCountryCode())) {
            prepareAndSendResponse(Utils.prepareError(9004, context.getString(R.string.error_validation_mobile_number_country_code_invalid)), null);
        } else {
            execute();
        }
    }

    /**
     * Key generation, request building and execution run on a new thread, so executeRequest
     * returns right after starting it.
     */
    private void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Previously stored user data is cleared before any key pair is made or request is
                // built.
                KSBLEUtil.clearUserData();
                // A true pending flag set here is reset to false by saveDataInPreference after a
                // successful registration. After a failed one it stays set.
                if (Utils.generatePKOCKeyPair()) {
                    KSLogger.i(null, TAG, "New Key Pair generated successfully during registration related to PKOC");
                    KSAppPreference.setPKOCKeySyncingPending(true);
                } else {
                    KSLogger.i(null, TAG, "New Key Pair not generated successfully during registration related to PKOC");
                }
                // This must come after key generation, because prepareRequest reads
                // Utils.getPKOCPublicKeyHexString and the body should carry the key just made.
                createRequestInstance();
                if (mGsonRequest != null) {
                    mGsonRequest.execute();
                }
            }
        }).start();
    }

    /**
     * The request has no security-token header. It carries an EnterpriseType header only when one
     * is configured.
     */
    private void createRequestInstance() {
        KSRequestProvider requestProvider = new KSRequestProvider();
        requestProvider.setUrl("https://www.mykastle.com/DallanexSdk/api/RegisterSdkMobileUserWithoutPin");
        String enterpriseType = KSBLEUtil.getAppConfiguredEnterpriseType();

        // With no configured enterprise type, setHeaders is not called at all.
        if (enterpriseType != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("EnterpriseType", enterpriseType);
            requestProvider.setHeaders(param);
        }

        requestProvider.setBody(prepareRequest(mRegisterUserWithOutPin));
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSRegisterUserNetworkResponse.class);
        // This object is passed for both listener parameters, so the request is handed this
        // class's onResponse and onError implementations.
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    @Override
    protected void onError(KSError error) {
        // A failed request is forwarded with no data, so the caller sees only the error.
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on the response class set in createRequestInstance.
        KSRegisterUserNetworkResponse registerUserResponse = (KSRegisterUserNetworkResponse) response;
        // Success needs the success flag, non-null data and non-null cardholder details. Both
        // saveDataInPreference and prepareAndSendResponse dereference the cardholder details.
        if (registerUserResponse.isSuccess() && registerUserResponse.getData() != null
                && registerUserResponse.getData().getCardholderDetails() != null) {
            // The order matters. The data is saved first, because initializeTelmetiaOfflineLock
            // reads the 2-lock flag written here, and only then is the caller notified.
            saveDataInPreference(registerUserResponse.getData());
            initializeTelmetiaOfflineLock();
            prepareAndSendResponse(null, registerUserResponse.getData());
        } else {
            if (!TextUtils.isEmpty(registerUserResponse.getMessage())) {
                // A server message recognized by the KSBLEUtil check is replaced with a fixed
                // text. Any other message is passed through as is, and both are logged.
                if (KSBLEUtil.isDallanexPresenceEnabledErrorMessage(registerUserResponse.getMessage())) {
                    prepareAndSendResponse(Utils.prepareError(9002, "You are not enabled for Dallanex services."), null); 
                    KSLogger.i(KSRegisterUserWithOutPinApi.class, TAG, registerUserResponse.getMessage());   
                } else {
                    prepareAndSendResponse(Utils.prepareError(9002, registerUserResponse.getMessage()), null); 
                    KSLogger.i(KSRegisterUserWithOutPinApi.class, TAG, registerUserResponse.getMessage());   
                }
            } else {
                // With no server message, code 9002 is reported with whatever default text
                // Utils.prepareError supplies.
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    /**
     * Prepare response being returned to client.
     *
     * @param error
     * @param data
     */
    private void prepareAndSendResponse(KSError error, KSRegisterUserNetworkData data) {
        // Data is non-null only on the success path. The client object then gets name, image URL
        // and a localized success message taken from the cardholder details.
        KSRegisterUserResponse registerUserResponse = new KSRegisterUserResponse();
        KSRegisterUserData registerUserData = new KSRegisterUserData();

        if (data != null) {
            registerUserData.setFirstName(data.getCardholderDetails().getFirstName());
            registerUserData.setLastName(data.getCardholderDetails().getLastName());
            registerUserData.setProfileImageUrl(data.getCardholderDetails().getProfileImageUrl());
            registerUserData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.register_user_without_pin_success_msg));
            // Fetching the user's preferences is scheduled only after success. Below API 21 it
            // uses KSPreferenceServiceKitkat, otherwise a scheduled job.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                KSPreferenceServiceKitkat.startPreferenceService();
            } else {
                KSPreferenceService.scheduleFetchUserPreferenceJob();
            }
        } else {
            // On failure the response holds a null data object and the error. On success the error
            // passed in is null.
            registerUserData = null;
        }
        registerUserResponse.setData(registerUserData);
        registerUserResponse.setError(error);

        // The callback runs on whichever thread produced the outcome, so validation failures
        // arrive on the caller's thread.
        mCallback.onResponse(registerUserResponse);

    }

    /**
     * Save api response data in preference
     *
     * @param data
     */
    private void saveDataInPreference(KSRegisterUserNetworkData data) {

        // Email, mobile number and country code come from the request model, possibly defaulted,
        // not from the response. The rest comes from the server data.
        KSAppPreference.setSecurityToken(data.getSecurityToken());
        KSAppPreference.setVirtualCard(data.getVirtualCard());
        KSAppPreference.setFirstName(data.getCardholderDetails().getFirstName());
        KSAppPreference.setEmailId(mRegisterUserWithOutPin.getEmailId());
        KSAppPreference.setMobileNumber(mRegisterUserWithOutPin.getMobileNumber());
        KSAppPreference.setCountryCode(mRegisterUserWithOutPin.getCountryCode());
        KSAppPreference.setLastName(data.getCardholderDetails().getLastName());
        KSAppPreference.setBuildingNumber(data.getCardholderDetails().getBuildingNumber());
        KSAppPreference.setProfileImageUrl(data.getCardholderDetails().getProfileImageUrl());
        KSAppPreference.setInstId(data.getCardholderDetails().getCardholderInstId());
        KSAppPreference.setCardId(data.getCardDetails().getCardID());
        KSAppPreference.setExternalNumber(data.getCardDetails().getExternalNumber());
        KSTelmetiaCMSData telmetiaCMSData = data.getTelmetiaCms();

        // When the CMS block is absent, none of these five keys are written.
        if (telmetiaCMSData != null) {
            KSAppPreference.saveTelmetiaCredentialsID(telmetiaCMSData.getCredentialId());
            KSAppPreference.saveTelmetiaIntegrationID(telmetiaCMSData.getItegrationId());
            KSAppPreference.saveTelmetiaSubscriptionKey(telmetiaCMSData.getSubscriptionKey());
            KSAppPreference.saveTelmetiaAccessToken(telmetiaCMSData.getTelmetiaAccessToken());
            KSAppPreference.saveTelmetiaIdToken(telmetiaCMSData.getTelmetiaIdToken());
        }

        KSAppPreference.saveTelmetia2LockSupported(data.isTelmetia2Locks());

        // The raw flag is stored and the enterprise type is derived from bit 6. For example, flag
        // 65 (0x41) gives true. When the flag is null, neither key is written.
        if (data.getEnterpriseFlag() != null) {
            KSAppPreference.saveUserEnterpriseFlag(data.getEnterpriseFlag());
            KSAppPreference.setEnterpriseType(isResidentialModeSupported(data.getEnterpriseFlag()));
        } 
        // These writes mark the device as a registered user with the PIN status set, reset the
        // enrollment flag, clear the offline dirty state and record the app, OS and SDK versions.
        KSAppPreference.setRegisteredUser(true);

        KSAppPreference.setPinStatus(true);
        KSAppPreference.setTelmetiaEnrollmentFlag(false);
        KSOfflineUserPreferenceManager.clearPreferenceDirtyState();
        KSAppPreference.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        KSAppPreference.setDeviceOsVersion(android.os.Build.VERSION.RELEASE);
        KSAppPreference.setSDKVersion("2.13.2");
        // The public key went out in this registration's request body, so the pending-sync flag
        // set by the worker thread is cleared.
        KSAppPreference.setPKOCKeySyncingPending(false);
    }

    /**
     * Prepare request object
     *
     * @param mRegisterUserWithOutPin
     * @return
     */
    private KSRegisterUserWithOutPinRequest prepareRequest(KSRegisterUserWithOutPin mRegisterUserWithOutPin) {
        // User fields are copied from the model and device fields come from android.os.Build.
        // DeviceOS and DeviceBuildId both get VERSION.RELEASE. The model is BRAND-MODEL, so BRAND
        // "abc" and MODEL "x1" give "abc-x1".
        KSRegisterUserWithOutPinRequest kSRegisterUserWithOutPinRequest = new KSRegisterUserWithOutPinRequest();
        kSRegisterUserWithOutPinRequest.setEmailId(mRegisterUserWithOutPin.getEmailId());
        kSRegisterUserWithOutPinRequest.setMobileNumber(mRegisterUserWithOutPin.getMobileNumber());
        kSRegisterUserWithOutPinRequest.setCountryCode(mRegisterUserWithOutPin.getCountryCode());
        // The device registration ID is the FCM token already stored in preferences.
        kSRegisterUserWithOutPinRequest.setDeviceRegistrationID(KSAppPreference.getFCMToken());
        kSRegisterUserWithOutPinRequest.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        kSRegisterUserWithOutPinRequest.setWebApiVersion("14.3");
        kSRegisterUserWithOutPinRequest.setDeviceManufacturer(android.os.Build.MANUFACTURER);
        kSRegisterUserWithOutPinRequest.setDeviceOS(android.os.Build.VERSION.RELEASE);
        kSRegisterUserWithOutPinRequest.setDeviceBuildId(android.os.Build.VERSION.RELEASE);
        kSRegisterUserWithOutPinRequest.setDeviceModel(android.os.Build.BRAND + "-" + android.os.Build.MODEL);
        kSRegisterUserWithOutPinRequest.setUserIdentityGuid(mRegisterUserWithOutPin.getUserIdentityGUID());
        kSRegisterUserWithOutPinRequest.setSdkVersion("2.13.2");
        kSRegisterUserWithOutPinRequest.setPKOCHexString(Utils.getPKOCPublicKeyHexString());
        return kSRegisterUserWithOutPinRequest;
    }

    /**
     * Check if user guid value is valid or not.
     *
     * @param guid
     */
    private boolean isValidUserGuid(String guid) {
        // A null or empty GUID is invalid. Otherwise validity depends only on whether
        // UUID.fromString throws. For example, "not-a-guid" throws, is logged and gives false.
        boolean isValidUUID = false;
        if (!TextUtils.isEmpty(guid)) {
            try {
                isValidUUID = UUID.fromString(guid) != null;
            } catch (IllegalArgumentException e) {
                KSLogger.exception(null, TAG, e);
                isValidUUID = false;
            }
        }
        return isValidUUID;
    }

    /**
     * INitialize offline locks
     */
    private void initializeTelmetiaOfflineLock() {
        // This reads the flag just saved by saveDataInPreference, so it must run after it.
        if (KSAppPreference.isTelmetia2LocksSupported()) {
            KSTelmetiaInitService.scheduleTelmetiaInitService();
        }
    }

    /**
     * Mobile number and country code may not be supplied, so default values are filled in.
     *
     * @param registerUserWithOutPin
     */
    private void updateMobileNumberAndCountryCode(KSRegisterUserWithOutPin registerUserWithOutPin) {
        // Both empty gives both defaults. The placeholder number with an empty country code gets
        // only "+1". Every other combination is left as supplied for Utils.isMobileNumberValid to
        // judge.
        String mobileNum = registerUserWithOutPin.getMobileNumber();
        String countryCode = registerUserWithOutPin.getCountryCode();
        if (TextUtils.isEmpty(mobileNum) && TextUtils.isEmpty(countryCode)) {
            registerUserWithOutPin.setMobileNumber("555-555-5555");
            registerUserWithOutPin.setCountryCode("+1");
        } else {
            if ("555-555-5555".equals(mobileNum) && TextUtils.isEmpty(countryCode)) {
                registerUserWithOutPin.setCountryCode("+1");
            }
        }
    }

    /**
     * returns true if Residential user flag is true
     * @param flag
     * @return
     */
    public static boolean isResidentialModeSupported(int flag) {
        // Examples: 64 gives (64>>6)&1 = 1, true. 63 gives 0, false. 192 gives 3&1 = 1, true. The
        // arithmetic shift still reads bit 6 of a negative flag.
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
