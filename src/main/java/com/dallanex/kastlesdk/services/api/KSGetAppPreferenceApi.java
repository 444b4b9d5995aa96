/*
 * Loads the user's app preferences, either from the server or from local storage, and turns them
 * into a KSUserPreferenceModel for the callback. The constructor builds an authenticated GET
 * request, or reports error 9003 when no security token is stored. executeRequest falls back to
 * stored preferences when the preference state is dirty or the network is down; otherwise it calls
 * the server. A successful reply is converted by processData, which also saves each recognised
 * setting to storage. When the two-argument constructor is used with true, the resulting model
 * (online or offline) is also handed to KSUserPreferenceUtil.processUserPreferenceModel before the
 * callback fires.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSGetAppPreferenceNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSGetAppPreferenceNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Class used for fetching app preference data.
 */
public class KSGetAppPreferenceApi extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSGetAppPreferenceApi.class.getName();

    // Service Callback
    private KSServiceCallback mCallback;
    /**
     * Null when the constructor found no security token.
     */
    private KSGsonRequest<KSGetAppPreferenceNetworkResponse, Object> mGsonRequest;
    // Boolean flag to mark API called from application side
    private boolean mIsApiCallFromApplication;

    /**
     * When the token is missing, 9003 is reported here. If this runs through the two-argument
     * constructor, mIsApiCallFromApplication is still false at that point, but the error path
     * never reads it.
     */
    public KSGetAppPreferenceApi(KSServiceCallback callback) {
        // Constructor
        mCallback = callback;

        // Create request provider
        KSRequestProvider<Object> requestProvider;
        String authToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSGetAppPreferenceApi.class, TAG, "Security token loaded");
        if (!authToken.equals("")) {
            requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.portal.example/MobileSdk/api/Preferences");
            requestProvider.setHeaders(this.getHeaders());
            // GET request, so the body is explicitly null.
            requestProvider.setBody(null);
            requestProvider.setMethodType(KSServiceConstants.MethodType.GET);
            requestProvider.setResponseClass(KSGetAppPreferenceNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }

    /**
     * Constructor to make object based on the API called from.
     *
     * @param callback Callback
     * @param isApiCallFromApplication true if API call from application, false in other case
     */
    public KSGetAppPreferenceApi(KSServiceCallback callback, boolean isApiCallFromApplication) {
        // this(callback) must run first because Java requires it. The flag is set afterwards, and
        // it is read only later, when a response is prepared.
        this(callback);
        mIsApiCallFromApplication = isApiCallFromApplication;
    }

    /**
     * Method for executing application preference request.
     */
    public void executeRequest() {
        // The dirty state is checked before network availability, so stored values are returned
        // even when online. Neither offline branch looks at the token, so stored data is sent even
        // if the constructor already reported 9003.
        if (KSOfflineUserPreferenceManager.isPreferenceDirtyState()) {
            KSLogger.i(null, TAG, "Preference is working on Offline Mode due to dirty state of preference, returning preference data from app storage");
            sendOfflinePreferenceResponse();
        } else if (Utils.isNetworkAvailable()) {
            // Execute request
            if (mGsonRequest == null) return;
            // When mGsonRequest is null, nothing further is sent; the constructor already reported
            // the missing token.
            mGsonRequest.execute();
        } else {
            KSLogger.i(null, TAG, "Preference is working on Offline Mode due to network unavailable, returning preference data from app storage");
            sendOfflinePreferenceResponse();
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSGetAppPreferenceNetworkResponse preferenceNetworkResponse = (KSGetAppPreferenceNetworkResponse) response;
        // The preference list must be non-null as well, because processData iterates it without a
        // null check.
        if (preferenceNetworkResponse.isSuccess() && preferenceNetworkResponse.getData() != null
                && preferenceNetworkResponse.getData().getUserPreferences() != null) {
            prepareAndSendResponse(null, preferenceNetworkResponse.getData());
        } else if (!TextUtils.isEmpty(preferenceNetworkResponse.getMessage())) {
            // The error callback fires before the server message is logged.
            prepareAndSendResponse(Utils.prepareError(9002, preferenceNetworkResponse.getMessage()), null);
            KSLogger.i(KSGetAppPreferenceApi.class, TAG, preferenceNetworkResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002), null);
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * Method for prepare and send Response.
     *
     * @param error Error object
     * @param data  KSGetAppPreferenceNetworkData object
     */
    private void prepareAndSendResponse(KSError error, KSGetAppPreferenceNetworkData data) {
        KSGetAppPreferenceResponse response = new KSGetAppPreferenceResponse();
        if(error == null) {
            // processData saves each setting to storage in all cases. The flag only decides
            // whether processUserPreferenceModel runs in addition.
            KSUserPreferenceModel userPreferenceModel = processData(data);
            if (mIsApiCallFromApplication) {
                // Process the response data and update into internal storage if the API
                // called from the application
                KSUserPreferenceUtil.processUserPreferenceModel(userPreferenceModel);
            }
            response.setData(userPreferenceModel);
        }else{
            response.setData(null);
        }
        response.setError(error);
        mCallback.onResponse(response);
    }

    /**
     * Sends the offline Preference response data stored in the application storage
     */
    private void sendOfflinePreferenceResponse() {
        KSGetAppPreferenceResponse response = new KSGetAppPreferenceResponse();
        // The offline response never carries an error; it always holds whatever getAppPreferences
        // returns.
        KSUserPreferenceModel userPreferenceModel = KSUserPreferenceUtil.getAppPreferences();
        if (mIsApiCallFromApplication) {
            // Process the response data and update into internal storage if the API
            // called from the application
            KSUserPreferenceUtil.processUserPreferenceModel(userPreferenceModel);
        }
        response.setData(userPreferenceModel);
        mCallback.onResponse(response);
    }

    /**
     * Save app preference values to internal storage.
     *
     * @param networkResponseData Network response data
     * @return Data model class of user app preference
     */
    private KSUserPreferenceModel processData(KSGetAppPreferenceNetworkData networkResponseData) {
        // Walks the server's id/value pairs, filling the model and saving each setting as it goes.
        // Ids that are not handled fall to default and are ignored. If an id appears twice, the
        // later entry wins. An empty list leaves the model's defaults and yields operation mode 1.
        KSUserPreferenceModel preferenceModel = new KSUserPreferenceModel();
        boolean isOfficeModeEnabled = false;
        boolean isMobileCredentialEnabled = false;
        for (KSUserPreferences preference : networkResponseData.getUserPreferences()) {
            int intValue = preference.getValue();
            int preferenceId = preference.getId();
            switch (preferenceId) {
                case 1: // sound
                    // Only a value of exactly 1 means enabled; 0, 2 or any other value disables.
                    boolean isSoundEnabled = (intValue == 1);
                    preferenceModel.setSoundEnable(isSoundEnabled);
                    KSUserPreferenceUtil.saveSoundEnabled(isSoundEnabled);
                    break;
                case 3: // vibration
                    boolean isVibrateEnabled = (intValue == 1);
                    preferenceModel.setVibrateEnable(isVibrateEnabled);
                    KSUserPreferenceUtil.saveVibrateEnabled(isVibrateEnabled);
                    break;
                case 13: // mobile credential
                    // Mobile credential and office mode are only collected here, because after the
                    // loop they are combined into a single operation mode.
                    isMobileCredentialEnabled = (intValue == 1);
                    break;
                case 11: // office mode
                    isOfficeModeEnabled = (intValue == 1);
                    break;
                case 4: // unlock distance
                    // Ids 4 to 7 are stored as the raw integers sent by the server, with no
                    // conversion.
                    preferenceModel.setUnlockDoorDistance(intValue);
                    KSUserPreferenceUtil.saveUnlockDoorDistance(intValue);
                    break;
                case 5: // office start time
                    preferenceModel.setOfficeStartTime(intValue);
                    KSUserPreferenceUtil.saveInTimeValues(intValue);
                    break;
                case 6: // office end time
                    preferenceModel.setOfficeEndTime(intValue);
                    KSUserPreferenceUtil.saveOutTimeValues(intValue);
                    break;
                case 7: // working days
                    preferenceModel.setWorkingDays(intValue);
                    KSUserPreferenceUtil.saveWorkingDays(intValue);
                    break;
                default:
                    break;
            }
        }
        // Save operation mode values
        int eModeOfOperation;
        // Office mode takes precedence. For example, id 11 = 1 together with id 13 = 1 gives 2; id
        // 13 = 1 alone gives 4; neither gives 1.
        if (isOfficeModeEnabled) {
            eModeOfOperation = 2;
        } else if(isMobileCredentialEnabled) {
            eModeOfOperation = 4;
        } else {
            eModeOfOperation = 1;
        }
        KSUserPreferenceUtil.saveModeOfOperation(eModeOfOperation);
        // The model takes the mode read back from storage rather than the local value just saved.
        preferenceModel.setModeOfOperation(KSUserPreferenceUtil.getModeOfOperation());
        // Enterprise mode does not come from this response; it is copied from KSAppPreference.
        preferenceModel.setEnterpriseModeOfOperation(KSAppPreference.getEnterpriseModeOfOperation());
        return preferenceModel;
    }
}
