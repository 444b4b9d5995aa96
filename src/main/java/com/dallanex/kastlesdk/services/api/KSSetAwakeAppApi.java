/*
 * Sends an "app awake" POST carrying the stored cardholder and card details and reports the
 * outcome to the caller as a KSSetAwakeAppResponse. The constructor builds the request body from
 * preferences, and only when a security token exists; otherwise it reports error 9003 at once.
 * executeRequest checks the network before sending, and onResponse and onError funnel every
 * outcome into prepareAndSendResponse. That method replaces any success data with a fixed
 * localized message.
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
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSetAwakeAppRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSSetAwakeAppNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSCardDetails;
import com.dallanex.kastlesdk.services.api.model.request.KSCardholderDetails;
import com.dallanex.kastlesdk.services.api.model.response.KSSetAwakeAppResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * This class represents the api for set awake app
 */
public class KSSetAwakeAppApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSSetAwakeAppApi.class.getName();

    private KSGsonRequest<KSSetAwakeAppNetworkResponse, KSSetAwakeAppRequest> mGsonRequest;
    private KSServiceCallback mCallback;

    /**
     * Constructor.
     *
     * @param callback callback
     */
    public KSSetAwakeAppApi(KSServiceCallback callback) {
        mCallback = callback;

        String securityToken = Utils.getSecurityTokenFromPreference();
        // With an empty token no request is built, and error 9003 goes to the callback from inside
        // the constructor.
        if (!securityToken.equals("")) {
            KSRequestProvider requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.service.example/sdk/api/AppAwake");
            requestProvider.setHeaders(getHeaders());
            // The body is captured at construction, so preference changes made before
            // executeRequest are not sent.
            requestProvider.setBody(createRequest());
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSSetAwakeAppNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);

        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }

    /**
     * Helper method to create set awake app network request.
     *
     * @return instance of set awake app network request.
     */
    private KSSetAwakeAppRequest createRequest() {
        // Splits stored preference values into a cardholder part (name, building number,
        // institution id) and a card part (card id, virtual card flag, external number).
        KSSetAwakeAppRequest setAwakeAppRequest = new KSSetAwakeAppRequest();

        KSCardholderDetails cardholderDetails = new KSCardholderDetails();
        KSCardDetails cardDetails = new KSCardDetails();

        cardholderDetails.setFirstName(KSAppPreference.getFirstName());
        cardholderDetails.setLastName(KSAppPreference.getLastName());
        cardholderDetails.setBuildingNumber(KSAppPreference.getBuildingNumber());
        cardholderDetails.setCardholderInstId(KSAppPreference.getInstId());

        cardDetails.setCardID(KSAppPreference.getCardId());
        cardDetails.setVirtualCard(KSAppPreference.getVirtualCard());
        cardDetails.setExternalNumber(KSAppPreference.getExternalNumber());

        setAwakeAppRequest.setCardholderDetails(cardholderDetails);
        setAwakeAppRequest.setCardDetails(cardDetails);

        return setAwakeAppRequest;
    }

    /**
     * Method to execute set awake app request.
     */
    public void executeRequest() {
        if (Utils.isNetworkAvailable()) {
            // A null request means the constructor already reported 9003, so nothing more is sent.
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
        KSSetAwakeAppNetworkResponse kSSetAwakeAppNetworkResponse = (KSSetAwakeAppNetworkResponse) response;

        if (kSSetAwakeAppNetworkResponse.isSuccess()) {
            // The server data is handed over here but not kept, because prepareAndSendResponse
            // does not use its data argument.
            prepareAndSendResponse(null, kSSetAwakeAppNetworkResponse.getData());
        } else {
            // A failed response becomes error 9002, with the server message as its description
            // when one is present.
            if (!TextUtils.isEmpty(kSSetAwakeAppNetworkResponse.getMessage())) {
                prepareAndSendResponse(Utils.prepareError(9002, kSSetAwakeAppNetworkResponse.getMessage()), null);
                KSLogger.i(KSSetAwakeAppApi.class, TAG, kSSetAwakeAppNetworkResponse.getMessage());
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
        KSSetAwakeAppResponse setAwakeAppResponse = new KSSetAwakeAppResponse();

        // Success is signalled by the localized success string as data; when an error is present,
        // the data stays unset.
        if (error == null) {
            setAwakeAppResponse.setData(DallanexManager.getInstance().getAppContext().getString(R.string.set_preference_success_msg));
        }
        setAwakeAppResponse.setError(error);

        mCallback.onResponse(setAwakeAppResponse);
    }
}
