/*
 * Sends a caller-built PKOC credentials body to the server with a PUT request, and reports the
 * result to the callback as a KSUpdatePKOCCredentialsResponse whose success flag mirrors whether
 * an error is attached. The constructor never reports an error itself; it only builds the request
 * when a security token exists. executeRequest checks the token first and the network second, and
 * only then starts the prepared request. onResponse and onError, called back by the base class,
 * both end in prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSUpdatePKOCCredentialsRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSUpdatePKOCCredentialsNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdatePKOCCredentialsResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * Class to update PKOC credentials
 */
public class KSUpdatePKOCCredentialsAPI extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSUpdatePKOCCredentialsAPI.class.getName();
    private KSServiceCallback mCallback;

    /**
     * Null when the security token was empty at construction time.
     */
    private KSGsonRequest<KSUpdatePKOCCredentialsNetworkResponse, KSUpdatePKOCCredentialsRequest> mGsonRequest;

    public KSUpdatePKOCCredentialsAPI(KSUpdatePKOCCredentialsRequest requestModel, KSServiceCallback callback) {
        mCallback = callback;
        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSUpdatePKOCCredentialsAPI.class, TAG, "Security token available: " + !securityToken.equals(""));

        if (!securityToken.equals("")) {
            KSRequestProvider<KSUpdatePKOCCredentialsRequest> requestProvider =
                    new KSRequestProvider<>();
            requestProvider.setUrl("https://sdk.example/api/UpdatePKOC");
            requestProvider.setHeaders(getHeaders());
            requestProvider.setBody(requestModel);
            requestProvider.setMethodType(KSServiceConstants.MethodType.PUT);
            requestProvider.setResponseClass(KSUpdatePKOCCredentialsNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        }
    }

    /**
     * Method to execute network request
     */
    public void executeRequest() {
        // The token is read again here rather than relying on the constructor, so a missing token
        // is reported as 9003 at execution time. Because the token is checked first, a device with
        // neither a token nor a network gets 9003, not 9000.
        if (TextUtils.isEmpty(Utils.getSecurityTokenFromPreference())) {
            prepareAndSendResponse(Utils.prepareError(9003));
        } else if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000));
        } else {
            execute();
        }
    }

    private void execute() {
        // If the token was stored only after construction, the request is still null here, and
        // execute returns without invoking the callback.
        if (mGsonRequest == null) {
            return;
        }
        mGsonRequest.execute();
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSUpdatePKOCCredentialsNetworkResponse responseModel = (KSUpdatePKOCCredentialsNetworkResponse) response;
        // Success carries no payload; only the flag reaches the caller.
        if (responseModel.isSuccess()) {
            prepareAndSendResponse(null);
        } else {
            // An unsuccessful reply becomes error 9002, carrying the server message only when it
            // is non-empty.
            if (!TextUtils.isEmpty(responseModel.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, responseModel.getMessage()));
                KSLogger.i(KSUpdatePKOCCredentialsAPI.class, TAG, responseModel.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002));
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error);
    }

    /**
     * API to prepare response and send response to UI Layer
     *
     * @param error to handle error response from API
     */
    private void prepareAndSendResponse(KSError error) {
        KSUpdatePKOCCredentialsResponse response = new KSUpdatePKOCCredentialsResponse();
        // Success is derived only from whether an error is present. Every error path, including
        // 9000, 9003 and errors from the base class, therefore yields false.
        if (error == null) {
            response.setSuccess(true);
        } else {
            response.setSuccess(false);
        }
        response.setError(error);

        mCallback.onResponse(response);
    }
}
