/*
 * Sends an offline access record to the server as a POST and passes the outcome to the caller as a
 * KSCommonResponse. The constructor builds the request only when a security token is stored;
 * otherwise it reports error 9003 immediately. executeRequest then checks the network and sends
 * the request, and onResponse and onError map the server result or network failure into the
 * callback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * This class represents the api for reporting offline access
 */
public class KSReportOfflineAccessApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSReportOfflineAccessApi.class.getName();

    private KSGsonRequest<KSCommonNetworkResponse, KSReportOfflineAccessRequest> mGsonRequest;
    private KSServiceCallback mCallback;

    /**
     * Constructor.
     *
     * @param callback       callback
     * @param offlineRequest request data
     */
    public KSReportOfflineAccessApi(KSServiceCallback callback, KSReportOfflineAccessRequest offlineRequest) {
        mCallback = callback;

        String securityToken = Utils.getSecurityTokenFromPreference();
        // With an empty token the request is never built, and error 9003 reaches the callback
        // before the constructor returns.
        if (!securityToken.equals("")) {
            KSRequestProvider requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.service.example/sdk/api/ReportOfflineAccess");
            requestProvider.setHeaders(getHeaders());
            // The caller's request object is sent as the body without any change.
            requestProvider.setBody(offlineRequest);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSCommonNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);

        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }

    /**
     * Method to execute offline access reporting.
     */
    public void executeRequest() {
        if (Utils.isNetworkAvailable()) {
            // A missing request returns silently, because the constructor has already reported
            // 9003.
            if (mGsonRequest == null) {
                return;
            }
            mGsonRequest.execute();
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    /**
     * Method called on success response of web service.
     *
     * @param response network response
     */
    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSCommonNetworkResponse commonNetworkResponse = (KSCommonNetworkResponse) response;

        if (commonNetworkResponse.isSuccess()) {
            // On success the server's data is passed through as the response data with no error.
            prepareAndSendResponse(null, commonNetworkResponse.getData());
        } else {
            // A failed response becomes error 9002, using the server message as its description
            // when one is present.
            if (!TextUtils.isEmpty(commonNetworkResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, commonNetworkResponse.getMessage()), null);
                KSLogger.i(KSReportOfflineAccessApi.class, TAG, commonNetworkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    /**
     * Method called on error response of web service.
     *
     * @param error - error object
     */
    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * Helper method to prepare response and send response to caller.
     *
     * @param error error object
     * @param data response data
     */
    private void prepareAndSendResponse(KSError error, String data) {
        // Delivers on the calling thread; every path sets either the error or the data, never
        // both.
        KSCommonResponse commonResponse = new KSCommonResponse();
        commonResponse.setData(data);
        commonResponse.setError(error);
        mCallback.onResponse(commonResponse);
    }
}
