/*
 * Posts a lock tour request and returns KSTelmetiaLockTourResponseData, or an error, in a
 * KSTelmetiaLockTourResponse. When no security token is stored, the constructor sends error 9004
 * through the callback, not the 9003 the other request classes use. executeRequest checks the
 * network, then sends the built request. Server replies go to onResponse and errors to onError,
 * and all paths end in prepareAndSendResponse. The two fields have package access rather than
 * private.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourResponseData;
import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaLockTourResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

public class KSTelmetiaLockTourApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSTelmetiaLockTourApi.class.getCanonicalName();

    /**
     * Package access lets other classes in this package read or replace it. It stays null when the
     * token was empty.
     */
    KSGsonRequest<KSTelmetiaLockTourNetworkResponse, KSTelmetiaLockTourRequest> mGsonRequest;
    KSServiceCallback mCallback;

    public KSTelmetiaLockTourApi(KSTelmetiaLockTourRequest request, KSServiceCallback callback) {
        mCallback = callback;
        String securityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSTelmetiaLockTourApi.class, TAG, "Security token read from preference");
        if (!securityToken.equals("")) {
            KSRequestProvider<KSTelmetiaLockTourRequest> provider = new KSRequestProvider<>();
            provider.setUrl("https://www.access-portal.example/AccessSdk/api/TelmetiaLockTour");
            provider.setHeaders(getHeaders());
            provider.setBody(request);
            provider.setMethodType(KSServiceConstants.MethodType.POST);

            provider.setResponseClass(KSTelmetiaLockTourNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(provider, this, this);
        } else {
            // The callback fires before the constructor returns, so the caller must be ready for
            // it during construction.
            prepareAndSendResponse(Utils.prepareError(9004), null);
        }
    }


    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        KSTelmetiaLockTourNetworkResponse tourResponse = (KSTelmetiaLockTourNetworkResponse) response;

        // Success needs both the flag and non-null data. Otherwise the server message, if any,
        // becomes the text of error 9002.
        if (tourResponse.isSuccess() && tourResponse.getData() != null) {
            prepareAndSendResponse(null, tourResponse.getData());
        } else if (!TextUtils.isEmpty(tourResponse.getMessage())) {
            prepareAndSendResponse(Utils.prepareError(9002, tourResponse.getMessage()), null);
            KSLogger.i(KSTelmetiaLockTourApi.class, TAG, tourResponse.getMessage());
        } else {
            // This covers both a failed reply with no message and a success flag with null data.
            prepareAndSendResponse(Utils.prepareError(9002), null);
        }
    }

    public void executeRequest() {
        // Without a network 9000 is reported, even if 9004 was already sent from the constructor.
        if (Utils.isNetworkAvailable()) {
            if (mGsonRequest == null) {
                // No request was built because the token was empty, and that was already reported,
                // so this returns quietly.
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
    private void prepareAndSendResponse(KSError error, KSTelmetiaLockTourResponseData data) {
        KSTelmetiaLockTourResponse response = new KSTelmetiaLockTourResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }

}
