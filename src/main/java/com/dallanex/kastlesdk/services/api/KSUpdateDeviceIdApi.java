/*
 * Sends the stored push token to the server as the device id through a POST request that is built
 * once in the constructor, and reports each outcome to the supplied callback as a
 * KSCommonResponse. The constructor reads the security token. When the token is present, it
 * assembles a request provider with the base-class headers and a body from prepareRequest; when it
 * is empty, it immediately reports error 9003. executeRequest then either runs the prepared
 * request or reports 9000 when no network is available. Results come back through onResponse or
 * onError, and both end in prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSUpdateDeviceIdRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Class to send the FCM token to the server as device id.
 */
public class KSUpdateDeviceIdApi extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSUpdateDeviceIdApi.class.getName();
    /**
     * Assigned before anything else because the constructor's empty-token branch already calls
     * back through it.
     */
    private KSServiceCallback mCallback;

    /**
     * Stays null when no security token was found. The constructor has then already reported 9003,
     * so executeRequest returns without calling back a second time.
     */
    private KSGsonRequest<KSCommonNetworkResponse, KSUpdateDeviceIdRequest> mGsonRequest;

    public KSUpdateDeviceIdApi(KSServiceCallback callback) {
        mCallback = callback;
        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSUpdateDeviceIdApi.class, TAG, "Security token available: " + !securityToken.equals(""));
        if (!securityToken.equals("")) {
            KSRequestProvider<KSUpdateDeviceIdRequest> requestProvider =
                    new KSRequestProvider<>();
            requestProvider.setUrl("https://sdk.example/api/UpdateDeviceId");
            requestProvider.setHeaders(getHeaders());
            // The body is built here, at construction, so the push token is read once; a token
            // stored after this instance is created is not sent by it.
            requestProvider.setBody(prepareRequest());
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSCommonNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            //Send invalid token error
            prepareAndSendResponse(Utils.prepareError(9003),null);
        }
    }

    /**
     * Method to execute network request
     */
    public void executeRequest() {
        // Network availability is checked before the null request. With no network the caller
        // receives 9000 even if the constructor already reported 9003.
        if (Utils.isNetworkAvailable()) {
            if (mGsonRequest == null) {
                return;
            }
            mGsonRequest.execute();
        } else {
            //Network not available, send error
            prepareAndSendResponse(Utils.prepareError(9000),null);
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSCommonNetworkResponse responseModel = (KSCommonNetworkResponse) response;

        // A success flag from the server forwards its data string with a null error. Otherwise
        // error 9002 is reported, carrying the server message when it is non-empty.
        if (responseModel.isSuccess()) {
            prepareAndSendResponse(null,responseModel.getData());
        } else {
            //Error while accessing UpdateDeviceId API
            if (!TextUtils.isEmpty(responseModel.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, responseModel.getMessage()),null);
                KSLogger.i(KSUpdateDeviceIdApi.class, TAG, responseModel.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002),null);
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        // Failures raised by the base class are passed through unchanged, with null data.
        prepareAndSendResponse(error,null);
    }

    /**
     * The body holds only the device id, taken from KSAppPreference.getFCMToken().
     */
    private KSUpdateDeviceIdRequest prepareRequest() {
        KSUpdateDeviceIdRequest request = new KSUpdateDeviceIdRequest();
        request.setDeviceId(KSAppPreference.getFCMToken());

        return request;
    }

    /**
     * API to prepare response and send response to UI Layer
     *
     * @param error to handle error response from API
     */
    private void prepareAndSendResponse(KSError error, String responseData) {
        // Each path sets one side: on success the data is set and the error is null, and on
        // failure the error is set and the data is null.
        KSCommonResponse updateDeviceIdResponse = new KSCommonResponse();
        updateDeviceIdResponse.setData(responseData);
        updateDeviceIdResponse.setError(error);
        mCallback.onResponse(updateDeviceIdResponse);
    }
}
