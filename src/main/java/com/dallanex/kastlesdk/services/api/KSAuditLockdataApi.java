/*
 * Posts a lock audit request and returns the server's string data, or an error, to the caller in a
 * KSCommonResponse. The constructor checks the stored security token. With a token it builds the
 * POST request; without one it sends error 9003 through the callback before the constructor
 * returns. executeRequest checks the network and sends the built request. Server replies go to
 * onResponse and errors to onError, and every path ends in prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

public class KSAuditLockdataApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSAuditLockdataApi.class.getCanonicalName();
    /**
     * Null when the token was empty at construction.
     */
    private KSGsonRequest<KSCommonNetworkResponse, KSAuditLockDataRequest> mGsonRequest;
    private KSServiceCallback mCallback;

    public KSAuditLockdataApi(KSAuditLockDataRequest request, KSServiceCallback callback) {
        mCallback = callback;
        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSAuditLockdataApi.class, TAG, "Security token read from preference");
        if (!securityToken.equals("")) {
            KSRequestProvider<KSAuditLockDataRequest> provider = new KSRequestProvider<>();
            provider.setHeaders(getHeaders());

            provider.setUrl("https://www.access-portal.example/AccessSdk/api/AuditLockData");
            provider.setBody(request);
            provider.setMethodType(KSServiceConstants.MethodType.POST);

            provider.setResponseClass(KSCommonNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(provider, this, this);
        } else {
            // The callback fires while the object is still being built, so the caller must be
            // ready to receive a response before the constructor returns.
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }


    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSCommonNetworkResponse tourResponse = (KSCommonNetworkResponse) response;

        // On success the data is passed on even when it is null; no null check is made here.
        if (tourResponse.isSuccess() ) {
            prepareAndSendResponse(null, tourResponse.getData());
        } else if (!TextUtils.isEmpty(tourResponse.getMessage())) {
            // The error is sent to the callback before the server message is logged.
            prepareAndSendResponse(Utils.prepareError(9002, tourResponse.getMessage()), null);
            KSLogger.i(KSAuditLockdataApi.class, TAG, tourResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002), null);
        }
    }

    public void executeRequest() {
        // The network is checked first. Without a network 9000 is reported, even if the
        // constructor has already reported 9003.
        if (Utils.isNetworkAvailable()) {
            if (mGsonRequest == null) {
                // With a network but no built request this returns quietly; the 9003 was already
                // sent from the constructor.
                return;
            }
            mGsonRequest.execute();
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    /**
     * Data is null on every error path and error is null on success.
     */
    private void prepareAndSendResponse(KSError error, String data) {
        KSCommonResponse response = new KSCommonResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }

}
