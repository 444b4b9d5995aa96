/*
 * Uploads a batch of building entry or exit events in one POST and reports the outcome through a
 * KSServiceCallback. The flow matches the single-event API. The constructor builds the request
 * only when a security token is stored and otherwise reports error 9003 at once. executeRequest
 * checks the network before sending, and replies arrive in onResponse or onError. Each event
 * becomes its own request object in a JSON list body. Every path ends with a KSCommonResponse
 * carrying either the server's data string or an error.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Build;
import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSBuildingEntryExitRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

import java.util.ArrayList;
import java.util.List;

public class KSBuildingEntryExitListApi extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSBuildingEntryExitListApi.class.getName();
    KSServiceCallback mCallback;
    /**
     * Null when the constructor found no token; executeRequest then sends nothing.
     */
    private KSGsonRequest<KSCommonNetworkResponse, List<KSBuildingEntryExitRequest>> mRequest;

    public KSBuildingEntryExitListApi(List<KSBuildingEntryExit> buildingEntryExitList, KSServiceCallback mCallback) {
        this.mCallback = mCallback;
        String token = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSBuildingEntryExitListApi.class,TAG,TextUtils.isEmpty(token) ? "No security token" : "Security token present");
        if(!token.equals("")) {
            KSRequestProvider<List<KSBuildingEntryExitRequest>> provider = new KSRequestProvider<>();
            provider.setUrl("https://www.access-cloud.example/MobileSdk/api/BuildingEntryExitList");
            provider.setHeaders(getHeaders());
            provider.setBody(createRequest(buildingEntryExitList));
            provider.setMethodType(KSServiceConstants.MethodType.POST);
            provider.setResponseClass(KSCommonNetworkResponse.class);
            mRequest = new KSGsonRequest<>(provider,this,this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }

    /**
     * A null input gives an empty list, which becomes the body. Each entry maps to one request
     * object in the same order, so three events produce a three-element list. Every element gets
     * the same app version, Build.MODEL and Build.VERSION.RELEASE, since these describe the
     * device, not the event.
     */
    private List<KSBuildingEntryExitRequest> createRequest(List<KSBuildingEntryExit> buildingEntryExitList) {
        List<KSBuildingEntryExitRequest> buildingEntryExitRequests = new ArrayList<>();
        if(buildingEntryExitList != null) {

            for(KSBuildingEntryExit buildingEntryExit : buildingEntryExitList) {
                KSBuildingEntryExitRequest buildingEntryExitRequest = new KSBuildingEntryExitRequest();
                buildingEntryExitRequest.setMajor(buildingEntryExit.getMajor());
                buildingEntryExitRequest.setMinor(buildingEntryExit.getMinor());
                buildingEntryExitRequest.setRSSI(buildingEntryExit.getRSSI());
                buildingEntryExitRequest.setCardHolderDetails(buildingEntryExit.getCardHolderDetails());
                buildingEntryExitRequest.setCardDetails(buildingEntryExit.getCardDetails());
                buildingEntryExitRequest.setCardHolderId(buildingEntryExit.getCardHolderId());
                buildingEntryExitRequest.setmTimezoneOffset(buildingEntryExit.getTimeOffset());
                buildingEntryExitRequest.setSequenceNumber(buildingEntryExit.getSequenceNumber());
                buildingEntryExitRequest.setEntryLockoutCode(buildingEntryExit.getEntryLockoutCode());
                buildingEntryExitRequest.setDeviceTime(buildingEntryExit.getDeviceTime());
                buildingEntryExitRequest.setAppVersion(Utils.getAppVersion());
                buildingEntryExitRequest.setPhoneModel(android.os.Build.MODEL);
                buildingEntryExitRequest.setOSVersion(Build.VERSION.RELEASE);
                buildingEntryExitRequests.add(buildingEntryExitRequest);
            }
        }
        return buildingEntryExitRequests;
    }

    public void executeRequest() {
        if(Utils.isNetworkAvailable()) {
            // A null request means the constructor has already delivered error 9003, so nothing
            // more is sent here.
            if(mRequest == null)
                return;
            mRequest.execute();
        }else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // Unlike the single-event API there is no type check here. The reply is cast directly,
        // relying on KSCommonNetworkResponse being the registered response class.
        KSCommonNetworkResponse ksCommonNetworkResponse = (KSCommonNetworkResponse) response;
        if (ksCommonNetworkResponse.isSuccess()) {
            prepareAndSendResponse(null, ksCommonNetworkResponse.getData());
        } else {
            // A failed reply becomes error 9002 with the server's message when one is present, and
            // the message is logged after the callback. With an empty message the plain 9002 error
            // is sent.
            if (!TextUtils.isEmpty(ksCommonNetworkResponse.getMessage())) {
                prepareAndSendResponse
                        (Utils.prepareError(9002,
                                ksCommonNetworkResponse.getMessage()), null);
                KSLogger.i(KSBuildingEntryExitListApi.class, TAG, ksCommonNetworkResponse.getMessage());
            } else {
                prepareAndSendResponse
                        (Utils.prepareError(9002), null);
            }
        }
    }

    /**
     * mCallback is used without a null check, and this also runs from the constructor, so the
     * constructor must be given a non-null callback.
     */
    private void prepareAndSendResponse(KSError error, String buildingDetail) {
        KSCommonResponse buildingEntryResponse = new KSCommonResponse();
        buildingEntryResponse.setData(buildingDetail);
        buildingEntryResponse.setError(error);
        mCallback.onResponse(buildingEntryResponse);
    }
}
