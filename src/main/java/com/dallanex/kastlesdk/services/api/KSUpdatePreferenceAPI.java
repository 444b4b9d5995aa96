/*
 * Saves the user's app settings to the server as a list of id/value pairs and, only after the
 * server accepts them, writes the same values into local preferences. The constructor builds the
 * request list from a KSUserPreferenceModel when a security token exists, and keeps that list in
 * mPreferencesList so the success path can replay it locally. executeRequest checks the token and
 * then the network before running the POST request. onResponse and onError, called back by the
 * base class, end in prepareAndSendResponse, which runs saveDataInPreference only when there is no
 * error and then hands a KSPreferenceSettingResponse to the callback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSaveAppPreferencesRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSetPreferenceNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingData;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class for set app setting data to Cloud.
 */
public class KSUpdatePreferenceAPI extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSUpdatePreferenceAPI.class.getName();
    private KSServiceCallback mCallback;

    private KSGsonRequest<KSSetPreferenceNetworkResponse, KSSaveAppPreferencesRequest> mGsonRequest;
    /**
     * Shared between createRequest and saveDataInPreference, so what is saved locally is exactly
     * what was sent. The ids used in the two methods must therefore stay matched.
     */
    List<KSUserPreferences> mPreferencesList;
    /**
     * Constructor gives object of this class.
     * @param model KSUserPreferenceModel data required for save in Cloud Server.
     * @param callback KSServiceCallback to get response.
     */
    public KSUpdatePreferenceAPI(KSUserPreferenceModel model, KSServiceCallback callback) {
        mCallback = callback;
        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSUpdatePreferenceAPI.class, TAG, "Security token available: " + !securityToken.equals(""));

        if (!securityToken.equals("")) {
            KSRequestProvider<KSSaveAppPreferencesRequest> requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://sdk.example/api/Preferences");
            requestProvider.setHeaders(getHeaders());
            // createRequest also fills mPreferencesList, so the list exists only when a token was
            // present. The local save only runs after a successful response, and that requires
            // this request to have been built.
            requestProvider.setBody(createRequest(model));
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSSetPreferenceNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        }
    }

    /**
     * Create request.
     * @param model KSUserPreferenceModel preference data.
     * @return KSSaveAppPreferencesRequest data.
     */
    private KSSaveAppPreferencesRequest createRequest(KSUserPreferenceModel model) {
        // A new list is created on each call. Every value is an int, with booleans sent as 1 or 0.
        mPreferencesList = new ArrayList<>();
        KSSaveAppPreferencesRequest saveAppPreferencesRequest = new KSSaveAppPreferencesRequest();

        KSUserPreferences preferences = new KSUserPreferences();
        preferences.setId(1);
        preferences.setValue(model.isSoundEnable()?1:0);
        preferences.setName("Sound");
        mPreferencesList.add(preferences);

        KSUserPreferences vibratePref = new KSUserPreferences();
        vibratePref.setId(3);
        vibratePref.setValue(model.isVibrateEnable()?1:0);
        vibratePref.setName("Vibrate");
        mPreferencesList.add(vibratePref);

        KSUserPreferences unlockDoorDistancePref = new KSUserPreferences();
        unlockDoorDistancePref.setId(4);
        unlockDoorDistancePref.setValue(model.getUnlockDoorDistance());
        unlockDoorDistancePref.setName("GlobalSensitivity");
        mPreferencesList.add(unlockDoorDistancePref);

        // The single mode number is split into two flags: mode 2 sends LowPowerMode as 1, mode 4
        // sends ForeGroundMode as 1, and any other mode sends both as 0.
        int modeOfOperation = model.getModeOfOperation();
        KSUserPreferences lowPowerModePreferences = new KSUserPreferences();
        lowPowerModePreferences.setId(11);
        lowPowerModePreferences.setValue(modeOfOperation == 2 ? 1 : 0);
        lowPowerModePreferences.setName("LowPowerMode");
        mPreferencesList.add(lowPowerModePreferences);

        KSUserPreferences foregroundPreferences = new KSUserPreferences();
        foregroundPreferences.setId(13);
        foregroundPreferences.setValue(modeOfOperation == 4 ? 1 : 0);
        foregroundPreferences.setName("ForeGroundMode");
        mPreferencesList.add(foregroundPreferences);

        // Office hours and work days are sent only for non-residential enterprises. For
        // residential ones, ids 5, 6 and 7 never reach saveDataInPreference, so those local values
        // are left as they were.
        if (!KSAppPreference.isEnterpriseTypeResidential()) {
            KSUserPreferences officeStartHour = new KSUserPreferences();
            officeStartHour.setId(5);
            officeStartHour.setValue(model.getOfficeStartTime());
            officeStartHour.setName("OfficeStartHour");
            mPreferencesList.add(officeStartHour);

            KSUserPreferences officeEndHour = new KSUserPreferences();
            officeEndHour.setId(6);
            officeEndHour.setValue(model.getOfficeEndTime());
            officeEndHour.setName("OfficeEndHour");
            mPreferencesList.add(officeEndHour);

            KSUserPreferences officeWorkDays = new KSUserPreferences();
            officeWorkDays.setId(7);
            officeWorkDays.setValue(model.getWorkingDays());
            officeWorkDays.setName("OfficeWorkDays");
            mPreferencesList.add(officeWorkDays);

        }
        saveAppPreferencesRequest.setUserPreferences(mPreferencesList);
        return saveAppPreferencesRequest;
    }

    /**
     * Execute the Request.
     */
    public void executeRequest() {
        // The token is checked before the network. When a token exists but no request was built,
        // nothing is sent and the callback is not invoked.
        if (TextUtils.isEmpty(Utils.getSecurityTokenFromPreference())) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if (Utils.isNetworkAvailable()) {
            if (mGsonRequest != null) {
                mGsonRequest.execute();
            }
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSSetPreferenceNetworkResponse networkResponse = (KSSetPreferenceNetworkResponse) response;

        // Any unsuccessful reply becomes error 9002, carrying the server message when it is
        // non-empty. Local preferences stay unchanged on this path, because prepareAndSendResponse
        // saves only when the error is null.
        if (networkResponse.isSuccess()) {
            prepareAndSendResponse(null, networkResponse.getData());
        } else {
            //Error while accessing Preferences API
            if (!TextUtils.isEmpty(networkResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, networkResponse.getMessage()), null);
                KSLogger.i(KSUpdatePreferenceAPI.class, TAG, networkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
            KSLogger.i(null, TAG, "Updating on server - offline supported preference data failed");
        }
    }

    @Override
    protected void onError(KSError error) {
        // Base-class errors likewise skip the local save.
        prepareAndSendResponse(error, null);
    }

    /**
     * Prepare response.
     * @param error error message on save setting data.
     * @param responseData data
     */
    private void prepareAndSendResponse(KSError error, String responseData) {
        KSPreferenceSettingResponse response = new KSPreferenceSettingResponse();

        KSPreferenceSettingData data = new KSPreferenceSettingData();
        // Local preferences are written before the callback fires, so a caller that reads
        // preferences inside its callback sees the new values.
        if(error == null){
            saveDataInPreference();
            data.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        }
        // The data object is always non-null; on error its success message is simply left unset.
        response.setError(error);
        response.setData(data);

        mCallback.onResponse(response);
    }

    private void saveDataInPreference() {
        int status;
        boolean isBLEMode = false;
        boolean isForeGroundMode = false;
        // Each id is mapped back to the setter that matches the model field createRequest read it
        // from. Ids 5 and 6 carry the office start and end times, which are saved as the in and
        // out times.
        for(KSUserPreferences preferences : mPreferencesList) {
            status = preferences.getValue();
            switch (preferences.getId()) {

                case 1:
                    KSUserPreferenceUtil.saveSoundEnabled(status == 1);
                    break;

                case 3:
                    KSUserPreferenceUtil.saveVibrateEnabled(status == 1);
                    break;

                case 4:
                    KSUserPreferenceUtil.saveUnlockDoorDistance(status);
                    break;

                // The mode flags are only collected inside the loop and resolved after it, because
                // both ids are needed to pick one mode.
                case 11:
                    isBLEMode = status == 1;
                    break;

                case 13:
                    isForeGroundMode = status == 1;
                    break;

                case 6:
                    KSUserPreferenceUtil.saveOutTimeValues(status);
                    break;

                case 5:
                    KSUserPreferenceUtil.saveInTimeValues(status);
                    break;

                case 7:
                    KSUserPreferenceUtil.saveWorkingDays(status);
                    break;
            }
        }
        // 1: background, 2: low power, 4: foreground
        int mode = 1;
        // Worked example: a sent mode of 4 gives id 11 the value 0 and id 13 the value 1, so mode
        // becomes 4. A sent mode of 3 gives both ids 0 and is saved as 1. If both flags were 1,
        // low power would take precedence.
        if (isBLEMode) {
            mode = 2;
        } else if (isForeGroundMode) {
            mode = 4;
        }

        KSUserPreferenceUtil.saveModeOfOperation(mode);
    }
}
