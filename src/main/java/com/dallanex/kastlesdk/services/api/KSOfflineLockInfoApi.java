/*
 * Sends a caller-supplied KSOfflineLockNetworkRequest to the server and returns the offline lock
 * data it answers with. The constructor builds an authenticated POST, or reports error 9004 at
 * once when no security token is stored. The caller then invokes executeRequest, which reports
 * 9000 when the network is unavailable. Server replies arrive through onResponse or onError, and
 * every outcome goes through prepareAndSendResponse, which wraps the data or the error in a
 * KSOfflineLockDetailResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSOfflineLockNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSOfflineLockNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSOfflineLockDetailResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * Offline Lock Info API Implementation - fetches offline lock information from the server.
 */
public class KSOfflineLockInfoApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSOfflineLockInfoApi.class.getName();

    /**
     * Package-private, so other classes in this package can reach it; it must be set before any
     * response is sent.
     */
    KSServiceCallback mCallback;
    /**
     * Null when the constructor found no security token.
     */
    KSGsonRequest<KSOfflineLockNetworkResponse, KSOfflineLockNetworkRequest> mGsonRequest;

    public KSOfflineLockInfoApi(KSOfflineLockNetworkRequest lockNetworkRequest, KSServiceCallback callback) {
        // Constructor
        mCallback = callback;

        // Create request provider
        KSRequestProvider<KSOfflineLockNetworkRequest> requestProvider;
        String authToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSOfflineLockInfoApi.class, TAG, "Security token loaded");
        // This class reports a missing token with code 9004 rather than 9003.
        if (!authToken.equals("")) {
            requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.portal.example/MobileSdk/api/OfflineLockInfo");
            requestProvider.setHeaders(getHeaders());
            // The caller's request object is used as the body as-is; no fields are filled in here.
            requestProvider.setBody(lockNetworkRequest);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSOfflineLockNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9004), null);
        }
    }

    /**
     * Method to add RequestObject to the queue
     * and initiate the actual call to api for fetching offline lock information
     */
    public void executeRequest() {
        // Execute request
        if (Utils.isNetworkAvailable()) {
            // A null request means the constructor already reported 9004, so nothing more is sent.
            if (mGsonRequest == null) return;
            mGsonRequest.execute();
        } else {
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
        KSOfflineLockNetworkResponse offlineLockNetworkResponse = (KSOfflineLockNetworkResponse) response;
        // Success needs both the success flag and non-null data. Any other reply becomes error
        // 9002, with the server message as its description when one is present.
        if (offlineLockNetworkResponse.isSuccess() && offlineLockNetworkResponse.getData() != null) {
            prepareAndSendResponse(null, offlineLockNetworkResponse.getData());
        } else if (!TextUtils.isEmpty(offlineLockNetworkResponse.getMessage())) {
            prepareAndSendResponse(Utils.prepareError(9002, offlineLockNetworkResponse.getMessage()), null);
            KSLogger.i(KSOfflineLockInfoApi.class, TAG, offlineLockNetworkResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002), null);
        }
    }


    /**
     * Method for prepare and send Response.
     *
     * @param error Error object
     * @param data  KSOfflineLockNetworkData object.
     */
    private void prepareAndSendResponse(KSError error, KSOfflineLockNetworkData data) {
        // On success error stays null, and on failure data stays null.
        KSOfflineLockDetailResponse unlockResponse = new KSOfflineLockDetailResponse();
        unlockResponse.setData(data);
        unlockResponse.setError(error);
        mCallback.onResponse(unlockResponse);
    }
}
