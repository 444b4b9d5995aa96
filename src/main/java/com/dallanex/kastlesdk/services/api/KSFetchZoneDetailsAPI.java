/*
 * Fetches building zone details with a GET request and reports them to a KSServiceCallback as a
 * KSZoneDataResponse. The constructor builds the request once, and execute either sends it or
 * stops early on a failed precondition. The network base class passes the server reply to
 * onResponse or onError. Every outcome, whether success, server error or precondition failure,
 * ends in prepareAndSendResponse, which wraps the data or the error and calls the callback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneDataNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneDetailNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneData;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneDataResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Network Class to fetch Zone Details
 */
public class KSFetchZoneDetailsAPI extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSFetchZoneDetailsAPI.class.getName();
    private KSGsonRequest<KSZoneDataNetworkResponse, Object> mGsonRequest;
    private KSServiceCallback mCallback;


    /**
     * @param serviceCallback Callback of calling activity
     */
    public KSFetchZoneDetailsAPI(KSServiceCallback serviceCallback) {
        mCallback = serviceCallback;
        final KSRequestProvider<Object> requestProvider = new KSRequestProvider<>();
        requestProvider.setUrl("https://www.access-portal.example/sdk/api/GetBuildingZoneDetails");
        requestProvider.setHeaders(getHeaders());
        requestProvider.setBody(null);
        requestProvider.setMethodType(KSServiceConstants.MethodType.GET);
        requestProvider.setResponseClass(KSZoneDataNetworkResponse.class);
        // This object is passed as both listeners, so the result of the request comes back to its
        // own onResponse and onError overrides.
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    /**
     * Make the Network Call
     */
    public void execute() {
        // The checks run in order: an empty security token gives 9003, Glimpse turned off gives
        // 9005, and no network gives 9000. A missing token is therefore reported even when the
        // network is also down.
        if (Utils.getSecurityTokenFromPreference().equals("")){
            KSError error = Utils.prepareError(9003);
            prepareAndSendResponse(error, null);
        } else if (!KSAppPreference.isGlimpseEnabled()){
            KSError error = new KSError();
            error.setCode(9005);
            // The 9005 description comes from a string resource, while the other errors here come
            // from Utils.prepareError.
            error.setDescription(DallanexManager.getInstance().getAppContext().getString(R.string.error_glimpse_subscription_message));
            prepareAndSendResponse(error, null);
        } else {
            if (Utils.isNetworkAvailable()) {
                if (mGsonRequest != null) {
                    mGsonRequest.execute();
                }
            } else {
                KSError error = Utils.prepareError(9000);
                prepareAndSendResponse(error, null);
            }
        }

    }

    /**
     * Error response from called API
     *
     * @param serverError Error Object
     */
    @Override
    protected void onError(KSError serverError) {
        prepareAndSendResponse(serverError, null);
    }

    /**
     * Successful response from called API
     *
     * @param responseObject Response coming from called API
     */
    @Override
    public void onResponse(Object responseObject) {
        // The base class handles the reply first. The cast relies on the response class set on the
        // request provider in the constructor.
        super.onResponse(responseObject);
        KSZoneDataNetworkResponse response = ((KSZoneDataNetworkResponse) responseObject);
        // Success needs both the success flag and non-null data. This keeps prepareAndSendResponse
        // from reading the lists of a null payload.
        if (response.isSuccess() && response.getData() != null) {
            prepareAndSendResponse(null, response.getData());
        } else {
            // A non-empty server message becomes the description of the 9002 error. Otherwise the
            // default 9002 error from Utils is used.
            if (!TextUtils.isEmpty(response.getMessage())) {
                KSError error = Utils.prepareError(9002, response.getMessage());
                prepareAndSendResponse(error,null);
                KSLogger.i(KSFetchZoneDetailsAPI.class, TAG, response.getMessage());
            } else {
                KSError error = Utils.prepareError(9002);
                prepareAndSendResponse(error,null);
            }
        }
    }

    /**
     * A null error means success, and zoneDataNetworkData must then be non-null because its three
     * lists are read. Error paths pass null data, and the response data is set to null explicitly.
     */
    private void prepareAndSendResponse(KSError error, KSZoneDetailNetworkData zoneDataNetworkData) {
        KSZoneDataResponse zoneDataResponse = new KSZoneDataResponse();
        if (error == null) {
            KSZoneData zoneData = new KSZoneData();
            // KSBLEServiceHelper converts each server list into the matching zone, building or
            // floor info list.
            zoneData.setBuildingZoneInfoList(KSBLEServiceHelper.getZoneInfos(zoneDataNetworkData.getBuildingZonesList()));
            zoneData.setBuildingInfoList(KSBLEServiceHelper.getZoneBuildings(zoneDataNetworkData.getBuildingDetailsList()));
            zoneData.setBuildingFloorInfoList(KSBLEServiceHelper.getZoneFloors(zoneDataNetworkData.getFloorDetailsList()));
            zoneDataResponse.setData(zoneData);
        } else {
            zoneDataResponse.setError(error);
            zoneDataResponse.setData(null);
        }
        // The callback is called directly on whatever thread delivered the result, with no switch
        // to the main thread.
        mCallback.onResponse(zoneDataResponse);
    }
}
