/*
 * Checks the stored security token with the server through a GET request whose headers come from
 * getHeaders. executeRequest does not send when no token is stored or the network is down.
 * onResponse sorts the reply into success, a failure while the token status is VALID, or a failure
 * for any other status. Each outcome reaches the callback as a KSAuthorizedUserResponse built by
 * prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSAuthorizedUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * KSValidateUserTokenAPI is used to make network call for validating the user token.
 */
public class KSValidateUserTokenAPI extends KSVolleyBaseNetworkAPI {

    private KSGsonRequest<KSBaseNetworkResponse, Void> mGsonRequest;
    private KSServiceCallback mCallback;
    private static final String TAG = KSValidateUserTokenAPI.class.getName();

    public KSValidateUserTokenAPI(KSServiceCallback mCallback) {
        this.mCallback = mCallback;
        // The token is read here only for the log line; executeRequest reads it again when
        // deciding whether to send.
        String mToken = Utils.getSecurityTokenFromPreference();

        KSLogger.d(KSValidateUserTokenAPI.class, TAG,
                TextUtils.isEmpty(mToken) ? "Security token not available." : "Security token available.");

        String url  = "https://www.sdkhost.example/MobileSdk/api/ValidateUserToken";
        KSRequestProvider<Void> kSRequestProvider =
                new KSRequestProvider<>();
        kSRequestProvider.setUrl(url);
        kSRequestProvider.setHeaders(getHeaders());
        kSRequestProvider.setMethodType(KSServiceConstants.MethodType.GET);
        kSRequestProvider.setResponseClass(KSBaseNetworkResponse.class);
        mGsonRequest = new KSGsonRequest<>
                (kSRequestProvider,this, this);
    }

    public void executeRequest() {
        String localToken = Utils.getSecurityTokenFromPreference();
        // With no stored token the result is code 9003 and the network is not checked; with a
        // token but no network the result is 9000.
        if (localToken.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if(Utils.isNetworkAvailable()) {
            if(mGsonRequest != null) {
                mGsonRequest.execute();
            }
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        // There are three outcomes. Success passes the server message on. A failure whose token
        // status is VALID, compared case-insensitively, gives code 9002. Any other status,
        // including null, gives 9009. In both failure cases a non-empty server message becomes the
        // error text.
        if(((KSBaseNetworkResponse)response).isSuccess()) {
            prepareAndSendResponse(null,((KSBaseNetworkResponse)response).getMessage());
        }
        else if("VALID".equalsIgnoreCase(((KSBaseNetworkResponse)response).getTokenStatus())) {
            if(!TextUtils.isEmpty(((KSBaseNetworkResponse)response).getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, ((KSBaseNetworkResponse)response).getMessage()), null);
                KSLogger.i(KSValidateUserTokenAPI.class, TAG, ((KSBaseNetworkResponse)response).getMessage());
            } else  {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
        else {
            if(!TextUtils.isEmpty(((KSBaseNetworkResponse)response).getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9009, ((KSBaseNetworkResponse)response).getMessage()), null);
            } else {
                prepareAndSendResponse(Utils.prepareError(9009), null);
            }
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error,null);
    }

    /**
     * Sets either the success message or the error, never both. An empty successMsg falls back to
     * the authorized_user_success_msg resource.
     */
    private void prepareAndSendResponse(KSError error, String successMsg) {
        KSAuthorizedUserResponse response = new KSAuthorizedUserResponse();
        if(error == null) {
            if (TextUtils.isEmpty(successMsg)) {
                response.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.authorized_user_success_msg));
            } else {
                response.setSuccessMessage(successMsg);
            }
        }
        else {
            response.setError(error);
        }
        mCallback.onResponse(response);
    }
}
