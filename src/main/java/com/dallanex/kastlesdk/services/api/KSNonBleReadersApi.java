/*
 * Fetches the list of non-BLE readers from the server with an authenticated GET and hands the
 * result to the callback. The constructor builds the request only when a security token is stored;
 * otherwise it reports error 9003 straight away. The caller then invokes executeRequest, which
 * reports 9000 when offline. Server replies arrive through onResponse or onError, and every
 * outcome goes through prepareAndSendResponse, which wraps the data or the error in a
 * KSNonBleReadersResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSNonBleReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSNonBleReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSNonBleReadersResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * Class used for fetching non ble reader list.
 */
public class KSNonBleReadersApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSNonBleReadersApi.class.getName();

    // Service Callback
    private KSServiceCallback mCallback;
    /**
     * Null when the constructor found no security token.
     */
    private KSGsonRequest<KSNonBleReadersNetworkResponse, Object> mGsonRequest;

    public KSNonBleReadersApi(KSServiceCallback callback) {
        // Constructor
        mCallback = callback;

        // Create request provider
        KSRequestProvider<Object> requestProvider;
        String authToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSNonBleReadersApi.class, TAG, "Security token loaded");
        // An empty stored token means no request is built; error 9003 is sent to the callback
        // during construction.
        if (!authToken.equals("")) {
            requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.portal.example/MobileSdk/api/NonBleReaders");
            requestProvider.setHeaders(this.getHeaders());
            // GET request with no body set.
            requestProvider.setMethodType(KSServiceConstants.MethodType.GET);
            requestProvider.setResponseClass(KSNonBleReadersNetworkResponse.class);

            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }

    /**
     * Method to add RequestObject to the queue
     * and initiate the actual call to api for fetching non ble readers
     */
    public void executeRequest() {
        // Execute request
        if (Utils.isNetworkAvailable()) {
            // A null request means the missing token was already reported, so this returns without
            // another callback.
            if (mGsonRequest == null) return;
            mGsonRequest.execute();
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSNonBleReadersNetworkResponse versionNetworkResponse = (KSNonBleReadersNetworkResponse) response;
        // Success needs both the success flag and non-null data. Any other reply becomes error
        // 9002.
        if (versionNetworkResponse.isSuccess() && versionNetworkResponse.getData() != null) {
            prepareAndSendResponse(null, versionNetworkResponse.getData());
        } else if (!TextUtils.isEmpty(versionNetworkResponse.getMessage())) {
            // A non-empty server message becomes the error description. The callback fires before
            // the message is logged.
            prepareAndSendResponse(Utils.prepareError(9002, versionNetworkResponse.getMessage()), null);
            KSLogger.i(KSNonBleReadersApi.class, TAG, versionNetworkResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002), null);
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * Method for prepare and send Response.
     *
     * @param error Error object
     * @param data  KSNonBleReadersNetworkData object.
     */
    private void prepareAndSendResponse(KSError error, KSNonBleReadersNetworkData data) {
        // The network data is forwarded unchanged. On failure data is null, and on success error
        // is null, so callers can check which one is set.
        KSNonBleReadersResponse response = new KSNonBleReadersResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }
}
