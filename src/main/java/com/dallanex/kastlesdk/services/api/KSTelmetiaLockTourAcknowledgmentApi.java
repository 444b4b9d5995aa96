/*
 * Posts the caller's KSTelmetiaLockTourAcknowledgmentRequest to the server and reports the outcome
 * to the callback as a KSCommonResponse carrying a string data value or an error. The constructor
 * builds the request only when a security token is stored and otherwise reports error 9003
 * immediately. executeRequest then sends the request when a network is available, or reports 9000.
 * Replies and transport errors come back through onResponse and onError, and each ends in one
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
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourAcknowledgmentRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

public class KSTelmetiaLockTourAcknowledgmentApi extends KSVolleyBaseNetworkAPI{
    private static final String TAG = KSTelmetiaLockTourAcknowledgmentApi.class.getName();
    /**
     * Null when no token was stored, so executeRequest returns without sending when the network is
     * up, while still reporting 9000 when it is not.
     */
    private KSGsonRequest<KSCommonNetworkResponse,KSTelmetiaLockTourAcknowledgmentRequest> mGsonRequest;
    private KSServiceCallback mCallback;

    public KSTelmetiaLockTourAcknowledgmentApi(KSServiceCallback callback, KSTelmetiaLockTourAcknowledgmentRequest request){
        mCallback = callback;
        final String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSTelmetiaLockTourAcknowledgmentApi.class, TAG, "Security token read from preference");

        if (!securityToken.equals("")){
            KSRequestProvider<KSTelmetiaLockTourAcknowledgmentRequest> requestProvider = new KSRequestProvider<KSTelmetiaLockTourAcknowledgmentRequest>();
            requestProvider.setUrl("https://www.sdk-portal.example/Sdk/api/TelmetiaLockTourAcknowledgment");
            requestProvider.setHeaders(getHeaders());
            requestProvider.setBody(request);
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSCommonNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<KSCommonNetworkResponse,KSTelmetiaLockTourAcknowledgmentRequest>(requestProvider, this, this);
        }else {
            // The error callback fires during construction, before the caller can call
            // executeRequest.
            KSError error = Utils.prepareError(9003);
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
    public void onResponse(Object result) {
        super.onResponse(result);

        KSCommonNetworkResponse response = (KSCommonNetworkResponse) result;
        // Only the success flag is checked, so a successful reply with null data reaches the
        // caller with neither data nor error.
        if (response.isSuccess()){
            prepareAndSendResponse(null, response.getData());
        }else {
            if (!TextUtils.isEmpty(response.getMessage())){
                // A failure is reported as 9002, carrying the server's message when it is not
                // empty.
                KSError error = Utils.prepareError(9002,response.getMessage());
                prepareAndSendResponse(error,null);
                KSLogger.i(KSTelmetiaLockTourAcknowledgmentApi.class, TAG,response.getMessage());
            }else {
                KSError error = Utils.prepareError(9002);
                prepareAndSendResponse(error,null);
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error,null);
    }

    /**
     * Creating KSCommonResponse and sending it to the initiator class
     * @param error reference that can hold error response from server
     * @param data reference that can hold data response from server
     */
    private void prepareAndSendResponse(KSError error, String data){
        // Data and error are set independently, and exactly one callback is made per call.
        KSCommonResponse response = new KSCommonResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }
}
