/*
 * Sends a remote unlock request for one reader to the server as a POST and reports the outcome
 * through a KSServiceCallback. The constructor builds the request body and wraps it in a
 * KSGsonRequest that reports back to this object. The body combines the caller's reader fields
 * with the cardholder details stored in KSAppPreference. executeRequest must be called afterwards;
 * it checks the stored security token and the network before sending. Every outcome, local
 * failures included, reaches the callback as a KSRemoteUnlockResponse whose data is always null,
 * so callers tell success from failure by the error field alone.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSRemoteUnlockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRemoteUnlockNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.response.KSRemoteUnlockResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * This class will send a remote unlock request for a reader to the server
 */
public class KSBLEReliableRemoteUnlockAPI extends KSVolleyBaseNetworkAPI {
    private static final String TAG = KSBLEReliableRemoteUnlockAPI.class.getName();
    /**
     * Built once in the constructor with this object as both listeners, so replies come back
     * through onResponse or onError.
     */
    private final KSGsonRequest<KSRemoteUnlockNetworkResponse, KSRemoteUnlockNetworkRequest> mGsonRequest;
    private final KSServiceCallback mCallback;

    public KSBLEReliableRemoteUnlockAPI(KSRemoteUnlock remoteUnlock,KSServiceCallback callback) {
        mCallback = callback;
        String token = Utils.getSecurityTokenFromPreference();
        // The token is read here only for logging; whether to send is decided again in
        // executeRequest.
        KSLogger.d(KSBLEReliableRemoteUnlockAPI.class,TAG,TextUtils.isEmpty(token) ? "No security token" : "Security token present");
        KSRequestProvider<KSRemoteUnlockNetworkRequest> provider = new KSRequestProvider<>();
        provider.setUrl("https://www.access-cloud.example/MobileSdk/api/RemoteUnlock");
        provider.setHeaders( getHeaders() );
        // The body is filled in now, so preference values changed after construction are not sent.
        provider.setBody(prepareRequest(remoteUnlock));
        provider.setMethodType(KSServiceConstants.MethodType.POST);
        provider.setResponseClass(KSRemoteUnlockNetworkResponse.class);
        mGsonRequest = new KSGsonRequest<>(provider,this,this);
    }

    public void executeRequest() {
        String token = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSBLEReliableRemoteUnlockAPI.class,TAG,TextUtils.isEmpty(token) ? "No security token" : "Security token present");
        // The token is read afresh here, so a token stored after construction still lets the
        // request go out. An empty token reports error 9003 without touching the network. Because
        // the token check comes before the network check, a caller with neither token nor network
        // sees 9003.
        if(token.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if(!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else {
            execute();
        }
    }

    private void execute()
    {
        if(mGsonRequest != null)
            mGsonRequest.execute();
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // The cast relies on the reply having been parsed as KSRemoteUnlockNetworkResponse, the
        // response class registered in the constructor.
        KSRemoteUnlockNetworkResponse remoteUnlockNetworkResponse = (KSRemoteUnlockNetworkResponse) response;
        if (remoteUnlockNetworkResponse.isSuccess()) {
            prepareAndSendResponse(null, null);
        } else {
            // A failed reply becomes error 9002, carrying the server's message when it is
            // non-empty; that message is logged at info level after the callback has run.
            if (!TextUtils.isEmpty(remoteUnlockNetworkResponse.getMessage())) {
                prepareAndSendResponse
                        (Utils.prepareError(9002,
                                remoteUnlockNetworkResponse.getMessage()), null);
                KSLogger.i(KSBLEReliableRemoteUnlockAPI.class, TAG,remoteUnlockNetworkResponse.getMessage());
            }else {
                prepareAndSendResponse
                        (Utils.prepareError(9002), null);
            }
        }
    }

    /**
     * Every call in this class passes null as the data. mCallback is called without a null check,
     * so the constructor must be given a non-null callback.
     */
    private void prepareAndSendResponse(KSError error,Object ksReaderList) {
        KSRemoteUnlockResponse ksInfoResponse = new KSRemoteUnlockResponse();
        ksInfoResponse.setData(ksReaderList);
        ksInfoResponse.setError(error);
        mCallback.onResponse(ksInfoResponse);

    }

    /**
     * Copies the reader id and designator from the caller's KSRemoteUnlock, then adds the first
     * name, last name, external number and card id held in KSAppPreference. It runs once, from the
     * constructor.
     */
    private KSRemoteUnlockNetworkRequest prepareRequest(KSRemoteUnlock remoteUnlock){
        KSRemoteUnlockNetworkRequest remoteUnlockNetworkRequest = new KSRemoteUnlockNetworkRequest();
        remoteUnlockNetworkRequest.setReaderId(remoteUnlock.getReaderId());
        remoteUnlockNetworkRequest.setReaderDesignator(remoteUnlock.getReaderDesignator());
        remoteUnlockNetworkRequest.setFirstName(KSAppPreference.getFirstName() );
        remoteUnlockNetworkRequest.setLastName(KSAppPreference.getLastName() );
        remoteUnlockNetworkRequest.setExternalNumber(KSAppPreference.getExternalNumber());
        remoteUnlockNetworkRequest.setCardId(KSAppPreference.getCardId());

        return remoteUnlockNetworkRequest;
    }
}
