/*
 * Posts the caller's KSTelmetiaKeyRequest to the server and reports the outcome to the callback as
 * a KSAllegionkeyResponse holding either response data or an error. The constructor builds the
 * request when a security token is stored and otherwise reports error 9004 at once. executeRequest
 * sends the request when a network is available and reports 9000 when it is not. Server replies
 * and transport errors arrive through onResponse and onError, and each produces one callback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaKeyNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaKeyResponseData;
import com.dallanex.kastlesdk.services.api.model.response.KSAllegionkeyResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * Represent KSTelmetiaKeyApi for KSTelmetiaKeyRequest Network API
 *
 *
 */
public class KSTelmetiaKeyApi extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSTelmetiaKeyApi.class.getName();
    /**
     * Null when no token was stored. In that case executeRequest returns silently if the network
     * is up, since 9004 was already reported, but still reports 9000 when offline.
     */
    KSGsonRequest<KSTelmetiaKeyNetworkResponse,KSTelmetiaKeyRequest> mGsonRequest;
    KSServiceCallback mCallback;

    public KSTelmetiaKeyApi(KSTelmetiaKeyRequest telmetiaKeyRequest, KSServiceCallback callback){
        mCallback = callback;
        final String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSTelmetiaKeyApi.class, TAG, "Security token read from preference");

        if (!securityToken.equals("")){
            KSRequestProvider<KSTelmetiaKeyRequest> requestProvider = new KSRequestProvider<KSTelmetiaKeyRequest>();
            requestProvider.setUrl("https://www.sdk-portal.example/Sdk/api/TelmetiaKey");
            requestProvider.setHeaders(getHeaders());
            requestProvider.setBody(telmetiaKeyRequest);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSTelmetiaKeyNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<KSTelmetiaKeyNetworkResponse,KSTelmetiaKeyRequest>(requestProvider, this, this);
        }else {
            // Here the callback runs inside the constructor, before the caller holds the instance.
            KSError error = Utils.prepareError(9004);
            prepareAndSendResponse(error, null);
        }
    }

        public void executeRequest(){
        if (Utils.isNetworkAvailable()){
            if (mGsonRequest == null) return;
            mGsonRequest.execute();
        }else {
            KSError error = Utils.prepareError(9000);
            prepareAndSendResponse(error,null);
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error,null);
    }

    @Override
    public void onResponse(Object result) {
        super.onResponse(result);
        KSTelmetiaKeyNetworkResponse response = (KSTelmetiaKeyNetworkResponse) result;

        // Success also requires data, so a reply marked successful but carrying no data is
        // reported as error 9002.
        if (response.isSuccess() && response.getData() != null){
            prepareAndSendResponse(null, response.getData());
        }else {
            // The server's message is passed on in the error when present; otherwise the error
            // carries only code 9002.
            if (!TextUtils.isEmpty(response.getMessage())){
                KSError error = Utils.prepareError(9002,response.getMessage());
                prepareAndSendResponse(error,null);
                KSLogger.i(KSTelmetiaKeyApi.class, TAG,response.getMessage());
            }else {
                KSError error = Utils.prepareError(9002);
                prepareAndSendResponse(error,null);
            }
        }
    }

    /**
     * Creating KSAllegionkeyResponse and sending it to the initiator class
     * @param error reference that can hold error response from server
     * @param telmetiaKeyResponseData reference that can hold data response from server
     */
    private void prepareAndSendResponse(KSError error, KSTelmetiaKeyResponseData telmetiaKeyResponseData){
        // Data and error go into one response object, and either may be null; the caller tells
        // success from failure by the error.
        KSAllegionkeyResponse dallanexResponse = new KSAllegionkeyResponse();
        dallanexResponse.setData(telmetiaKeyResponseData);
        dallanexResponse.setError(error);
        mCallback.onResponse(dallanexResponse);
    }
}
