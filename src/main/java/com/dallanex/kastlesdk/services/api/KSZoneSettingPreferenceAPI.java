/*
 * Marks or unmarks a zone as favorite by posting a one-entry preferences list built from a
 * KSZoneSettingsModel. The constructor builds the request at once, and executeRequest sends it
 * only when a security token is stored and the network is up. onResponse or onError then hand a
 * KSPreferenceSettingResponse to the callback. The success text comes from string resources chosen
 * by the model's favorite flag, not from the server message.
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
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingData;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

import java.util.ArrayList;

/**
 * KSZoneSettingPreferenceAPI is used to make network call and, favorite or unFavorite specific Zone as per user choice.
 */
public class KSZoneSettingPreferenceAPI extends KSVolleyBaseNetworkAPI {

    private KSGsonRequest<KSSetPreferenceNetworkResponse, KSSaveAppPreferencesRequest> mGsonRequest;
    private KSServiceCallback mCallback;
    /**
     * Kept so that prepareAndSendResponse can pick the favorite or unfavorite message when the
     * reply arrives.
     */
    private KSZoneSettingsModel mZoneSettingsModel;
    private static final String TAG = KSZoneSettingPreferenceAPI.class.getName();

    public KSZoneSettingPreferenceAPI(KSZoneSettingsModel model, KSServiceCallback callback) {
        mCallback = callback;
        mZoneSettingsModel = model;
        String url  = "https://www.sdkhost.example/MobileSdk/api/Preferences";
        KSRequestProvider<KSSaveAppPreferencesRequest> kSRequestProvider =
                new KSRequestProvider<>();
        kSRequestProvider.setUrl(url);

        kSRequestProvider.setHeaders(getHeaders());

        kSRequestProvider.setBody(createRequest(model));
        kSRequestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        kSRequestProvider.setResponseClass(KSSetPreferenceNetworkResponse.class);
        mGsonRequest = new KSGsonRequest<>(kSRequestProvider,this, this);
    }

    /**
     * Builds a list with a single preference: id 17, the zone id as its value, and an operation
     * type taken from the favorite flag. For example, a favorite model gives operation type 2 and
     * a non-favorite one gives 1.
     */
    private KSSaveAppPreferencesRequest createRequest(KSZoneSettingsModel model) {
        ArrayList<KSUserPreferences> preferencesArrayList = new ArrayList<>();
        KSSaveAppPreferencesRequest request = new KSSaveAppPreferencesRequest();
        KSUserPreferences userPreferences = new KSUserPreferences();
        userPreferences.setId(17);
        userPreferences.setValue(model.getZoneId());
        // operation type 2 for a favorite zone, 1 otherwise
        userPreferences.setOperationType(model.isFavorite() ? 2 : 1);
        preferencesArrayList.add(userPreferences);
        request.setUserPreferences(preferencesArrayList);
        return request;
    }

    public void executeRequest() {
        // A missing or empty token reports 9003 before connectivity is checked, and no network
        // reports 9000; only when both pass is the request sent.
        if(TextUtils.isEmpty(Utils.getSecurityTokenFromPreference())) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if(!Utils.isNetworkAvailable()){
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else {
            if(mGsonRequest != null) {
                mGsonRequest.execute();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        // Success needs both the flag and a non-empty message, so a reply flagged successful with
        // an empty message reaches the callback as error 9002. On success the message serves only
        // as this check and is not shown to the caller.
        if(((KSSetPreferenceNetworkResponse)response).isSuccess() && !TextUtils.isEmpty(((KSSetPreferenceNetworkResponse)response).getMessage())) {
            prepareAndSendResponse(null, ((KSSetPreferenceNetworkResponse)response).getMessage());
        } else {
            if(!TextUtils.isEmpty(((KSSetPreferenceNetworkResponse)response).getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, ((KSSetPreferenceNetworkResponse)response).getMessage()), null);
                KSLogger.i(KSZoneSettingPreferenceAPI.class, TAG, ((KSSetPreferenceNetworkResponse)response).getMessage());
            } else  {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    private void prepareAndSendResponse(KSError error, String successMsg) {
        KSPreferenceSettingResponse response = new KSPreferenceSettingResponse();
        KSPreferenceSettingData data = new KSPreferenceSettingData();
        // Example: a model marked favorite gets the this_zone_has_been_marked_as_favorite text and
        // any other gets the unfavorite text. On error the data is set to null and only the error
        // is returned.
        if(error == null) {   data.setSuccessMessage(mZoneSettingsModel.isFavorite()
                ? DallanexManager.getInstance().getAppContext().getString(R.string.this_zone_has_been_marked_as_favorite)
                : DallanexManager.getInstance().getAppContext().getString(R.string.this_zone_has_been_marked_as_unfavorite));

            response.setData(data);
        } else {
            response.setError(error);
            response.setData(null);
        }
        mCallback.onResponse(response);
    }
}
