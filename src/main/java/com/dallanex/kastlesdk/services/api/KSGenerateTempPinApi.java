/*
 * Asks the server to generate a temporary PIN for the signed-in user by POSTing the stored email,
 * mobile number and country code. The constructor builds the request only when a security token is
 * stored; otherwise it reports error 9003 to the callback straight away. The caller then invokes
 * executeRequest, which reports 9000 when the network is down. Volley results come back through
 * onResponse or onError, and every outcome is funnelled into prepareAndSendResponse, which wraps
 * it in a KSValidateUserResponse for the callback.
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
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSGenerateTempPinApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSGenerateTempPinApi.class.getName();

    /**
     * Stays null when no security token was found, and executeRequest relies on that to skip the
     * call.
     */
    private KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser> mGsonRequest;
    // Service Callback
    private KSServiceCallback mCallback;

    /**
     * The callback is assigned before the token check because the missing-token branch reports
     * through it. That report happens inside the constructor, before the caller even holds the
     * object.
     */
    public KSGenerateTempPinApi(KSServiceCallback callback) {
        super(false);
        //Constructor
        mCallback = callback;

        //Create request provider
        KSRequestProvider<KSValidateUser> requestProvider;
        String authToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSGenerateTempPinApi.class, TAG, "Security token loaded");
        // An empty stored token is treated as not authenticated and answered with error 9003
        // instead of building a request.
        if (!authToken.equals("")) {
            requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.portal.example/MobileSdk/api/GenerateTempPin");
            requestProvider.setHeaders(this.getHeaders());
            // The body is filled from preferences now, so it carries the values stored at
            // construction time, not at execution time.
            requestProvider.setBody(prepareRequest());
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSValidateUserNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }

    /**
     * The network check comes first. When offline, error 9000 is sent even if the constructor
     * already reported 9003.
     */
    public void executeRequest() {
        //Execute request
        if (Utils.isNetworkAvailable()) {
            // A null request means the constructor already reported the missing token, so nothing
            // more is sent here.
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
        KSValidateUserNetworkResponse userNetworkResponse = (KSValidateUserNetworkResponse) response;
        // Success needs both the success flag and non-null data, yet only the server message is
        // passed on; the data object itself is not forwarded.
        if (userNetworkResponse.isSuccess() && userNetworkResponse.getData() != null) {
            prepareAndSendResponse(null, userNetworkResponse.getMessage());
        } else {
            KSError error;
            // A non-empty server message becomes the description of error 9002. Otherwise the
            // default 9002 error is used.
            if (!TextUtils.isEmpty(userNetworkResponse.getMessage())) {
                error = Utils.prepareError(9002, userNetworkResponse.getMessage());
                KSLogger.i(KSGenerateTempPinApi.class, TAG, userNetworkResponse.getMessage());
            } else {
                error = Utils.prepareError(9002);
            }
            // The server's own error code is attached to the error before it reaches the callback.
            Utils.setAPIErrorCode(error, userNetworkResponse.getErrorCode());
            prepareAndSendResponse(error, null);
        }
    }

    /**
     * Method for prepare and send Response
     *
     * @param error Error object
     * @param data  Success message from the server
     */
    private void prepareAndSendResponse(KSError error, String data) {
        // Exactly one of data and error is set. Callers can tell success from failure by checking
        // which one is present.
        KSValidateUserResponse response = new KSValidateUserResponse();
        if (error == null) {
            KSValidateUserData userData = new KSValidateUserData();
            // When the server sent no message (null or empty), the localized
            // validate_user_success_msg string is used as the success text.
            if (TextUtils.isEmpty(data)) {
                userData.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.validate_user_success_msg));
            } else {
                userData.setSuccessMessage(data);
            }
            response.setData(userData);
        }else{
            response.setData(null);
        }
        response.setError(error);
        mCallback.onResponse(response);
    }

    /**
     * Reads email, mobile number and country code from KSAppPreference at the moment it is called.
     */
    private KSValidateUser prepareRequest() {
        KSValidateUser keyCardInfoRequest = new KSValidateUser();
        keyCardInfoRequest.setEmailId(KSAppPreference.getEmailId());
        keyCardInfoRequest.setMobileNumber(KSAppPreference.getMobileNumber());
        keyCardInfoRequest.setCountryCode(KSAppPreference.getCountryCode());
        return keyCardInfoRequest;
    }
}
