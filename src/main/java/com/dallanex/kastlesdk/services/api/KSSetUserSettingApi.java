/*
 * Saves the user's sound, vibrate and unlock-distance settings, sending them to a web service when
 * possible and otherwise keeping them locally for a later sync. The constructor turns the settings
 * model into a three-entry list, kept in mPreferencesList, and builds the POST request only when a
 * security token is stored. executeRequest checks token, model and distance, then execute chooses
 * between the offline path and the network request. Each result is passed straight to the callback
 * on whatever thread produced it, with no handler. Every success path writes the list into local
 * storage through saveDataInPreference.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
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
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

import java.util.ArrayList;
import java.util.List;

public class KSSetUserSettingApi extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSSetUserSettingApi.class.getName();

    private KSServiceCallback mCallback;
    private KSUserSettingModel mPreferenceModel;
    /**
     * Filled by createRequest and read again by saveDataInPreference; ids 1, 3 and 4 are the keys
     * that saveDataInPreference switches on.
     */
    List<KSUserPreferences> mPreferencesList;
    private KSGsonRequest<KSSetPreferenceNetworkResponse, KSSaveAppPreferencesRequest> mGsonRequest;

    public KSSetUserSettingApi(KSUserSettingModel userSettingModel, KSServiceCallback callback) {
        this.mCallback = callback;
        mPreferenceModel = userSettingModel;

        // A local variable despite its field-style name; executeRequest reads the token again
        // itself.
        String mSecurityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSSetUserSettingApi.class, TAG, "Security token available: " + !TextUtils.isEmpty(mSecurityToken));

        // With no token no request object is built; executeRequest then reports the missing token
        // before any use of the request.
        if (!mSecurityToken.equals("")) {
            KSRequestProvider requestProvider = new KSRequestProvider();
            requestProvider.setUrl("https://www.access-service.example/SdkService/api/Preferences");
            requestProvider.setHeaders(getHeaders());
            requestProvider.setBody(createRequest(mPreferenceModel));
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSSetPreferenceNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        }
    }

    /**
     * Entries use ids 1 (sound), 3 (vibrate) and 4 (unlock distance); booleans become 1 or 0. For
     * example, sound on, vibrate off and distance 5 give values 1, 0 and 5.
     */
    private KSSaveAppPreferencesRequest createRequest(KSUserSettingModel preferenceModel) {
        mPreferencesList = new ArrayList<>();

        KSSaveAppPreferencesRequest saveAppPreferenceRequest = new KSSaveAppPreferencesRequest();

        KSUserPreferences preference = new KSUserPreferences();
        preference.setId(1);
        int soundValue = preferenceModel.getSoundEnable() ? 1 : 0;
        preference.setValue(soundValue);
        preference.setName("Sound");
        mPreferencesList.add(preference);

        preference = new KSUserPreferences();
        preference.setId(3);
        int vibrateValue = preferenceModel.getVibrateEnable() ? 1 : 0;
        preference.setValue(vibrateValue);
        preference.setName("Vibrate");
        mPreferencesList.add(preference);

        preference = new KSUserPreferences();
        preference.setId(4);
        preference.setValue(preferenceModel.getUnlockDoorDistance());
        preference.setName("GlobalSensitivity");
        mPreferencesList.add(preference);

        saveAppPreferenceRequest.setUserPreferences(mPreferencesList);

        return saveAppPreferenceRequest;
    }

    /**
     * Checks run in order: token, then model, then unlock distance; the first failure is reported
     * and nothing is saved.
     */
    public void executeRequest() {
        String mSecurityToken = Utils.getSecurityTokenFromPreference();
        if (TextUtils.isEmpty(mSecurityToken)) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if (mPreferenceModel == null) {
            prepareAndSendResponse(Utils.prepareError(9004), null);
        } else if (!KSUserPreferenceUtil.isValidReaderUnlockDistance(mPreferenceModel.getUnlockDoorDistance())) {
            Context context = DallanexManager.getInstance().getAppContext();
            // Without an app context the error is sent without its localized message.
            if (context != null) {
                prepareAndSendResponse(Utils.prepareError(9007
                        , context.getString(R.string.error_user_preference_unlocking_distance)), null);
            } else {
                prepareAndSendResponse(Utils.prepareError(9007), null);
            }
        } else {
            execute();
        }
    }

    private void execute() {
        // This is checked before the network, so while an earlier offline change is still
        // unsynced, new changes also stay local instead of going to the server.
        if (KSOfflineUserPreferenceManager.isPreferenceDirtyState()) {
            KSLogger.i(null, TAG, "Preference is working on offline mode due to dirty state of preference, updating user setting preference data into app storage");
            sendOfflineUpdateUserSettingResponse();
        } else if (Utils.isNetworkAvailable()) {
            if (mGsonRequest != null) {
                mGsonRequest.execute();
            }
        } else {
            KSLogger.i(null, TAG, "Preference is working on Offline Mode due to network unavailable, updating user setting preference data into app storage");
            sendOfflineUpdateUserSettingResponse();
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSSetPreferenceNetworkResponse preferenceResponse = (KSSetPreferenceNetworkResponse) response;
        if (preferenceResponse.isSuccess()) {
            // Any server response marked successful causes the local save and the standard success
            // message.
            prepareAndSendResponse(null, preferenceResponse.getData());
        } else {
            if (!TextUtils.isEmpty(preferenceResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(
                        9002,
                        preferenceResponse.getMessage()), null);
                KSLogger.i(KSSetUserSettingApi.class, TAG, preferenceResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(
                        9002), null);
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * On success the settings are saved locally and a success message is set; on error the data
     * object is still attached but has no message. The callback is called directly, on the current
     * thread.
     */
    private void prepareAndSendResponse(KSError error, String successMessage) {
        KSPreferenceSettingResponse preferenceSettingResponse = new KSPreferenceSettingResponse();
        KSPreferenceSettingData data = new KSPreferenceSettingData();
        if (error == null) {
            saveDataInPreference();
            data.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        }
        preferenceSettingResponse.setError(error);
        preferenceSettingResponse.setData(data);
        mCallback.onResponse(preferenceSettingResponse);
    }

    /**
     * Saves locally, marks the preferences as unsynced and schedules a sync, then reports success
     * with no error, so the caller cannot tell this from an online save.
     */
    private void sendOfflineUpdateUserSettingResponse() {
        KSPreferenceSettingResponse preferenceSettingResponse = new KSPreferenceSettingResponse();
        KSPreferenceSettingData data = new KSPreferenceSettingData();

        saveDataInPreference();

        // Mark the locally saved preferences as not yet synced and schedule a sync
        KSOfflineUserPreferenceManager.setPreferenceDirtyState(true);
        KSOfflineUserPreferenceManager.scheduleServiceForOfflinePreferenceInSync();

        data.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        preferenceSettingResponse.setData(data);
        mCallback.onResponse(preferenceSettingResponse);
    }

    /**
     * Maps each entry back by id; 1 becomes true for sound and vibrate, the distance is saved as
     * given, and any other id is skipped.
     */
    private void saveDataInPreference() {
        for (KSUserPreferences preference : mPreferencesList) {
            int value = preference.getValue();

            switch (preference.getId()) {
                case 1:
                    KSUserPreferenceUtil.saveSoundEnabled(value == 1);
                    break;
                case 3:
                    KSUserPreferenceUtil.saveVibrateEnabled(value == 1);
                    break;
                case 4:
                    KSUserPreferenceUtil.saveUnlockDoorDistance(value);
                    break;
            }
        }
    }
}
