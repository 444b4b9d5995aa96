/*
 * Asks the server for the authorized readers, posting a request that describes the app and device,
 * and returns KSAuthorizedReadersNetworkData or an error in a KSAuthorizedReadersResponse.
 * prepareRequest builds the body inside the constructor, so device details and the timestamp are
 * taken at construction, not at send time. With no stored token, the constructor sends error 9003
 * through the callback at once. executeRequest checks the network before sending. Server replies
 * reach onResponse and errors reach onError, and both end in prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Build;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuthorizedReaderRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSAuthorizedReadersResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

public class KSAuthorizedReadersApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSAuthorizedReadersApi.class.getCanonicalName();
    /**
     * Null when the token was empty at construction.
     */
    private KSGsonRequest<KSAuthorizedReadersNetworkResponse, KSAuthorizedReaderRequest> mGsonRequest;
    private KSServiceCallback mCallback;

    public KSAuthorizedReadersApi(KSServiceCallback mCallback) {

        this.mCallback = mCallback;

        String securityToken = Utils.getSecurityTokenFromPreference();

        KSLogger.d(KSAuthorizedReadersApi.class, TAG, "Security token read from preference");

        if (!securityToken.equals("")) {

            KSRequestProvider<KSAuthorizedReaderRequest> provider = new KSRequestProvider<>();
            provider.setUrl("https://www.access-portal.example/AccessSdk/api/AuthorizedReaders");
            provider.setHeaders(getHeaders());
            // The body is built now, so the timestamp in it is the construction time even if
            // executeRequest runs much later.
            provider.setBody(prepareRequest());
            provider.setMethodType(KSServiceConstants.MethodType.POST);
            provider.setResponseClass(KSAuthorizedReadersNetworkResponse.class);
            mGsonRequest = new KSGsonRequest<>(provider, this, this);

        }else{
            // The callback fires before the constructor returns.
            prepareAndSendResponse(Utils.prepareError(9003),null);
        }

    }

    public void executeRequest(){
        if(Utils.isNetworkAvailable()) {
            // With no request built, the 9003 has already been sent, so nothing more is reported.
            if (mGsonRequest == null) {
                return;
            }
           mGsonRequest.execute();
        }else{
            prepareAndSendResponse(Utils.prepareError(9000),null);
        }
    }

    @Override
    public void onResponse(Object response) {

        super.onResponse(response);

        KSAuthorizedReadersNetworkResponse authorizedReadersNetworkResponse = (KSAuthorizedReadersNetworkResponse) response;

        // Success needs both the flag and non-null data. A success flag with null data and no
        // message falls through to the plain 9002 error.
        if (authorizedReadersNetworkResponse.isSuccess() && authorizedReadersNetworkResponse.getData() != null) {
            prepareAndSendResponse(null,authorizedReadersNetworkResponse.getData());
        } else if (!TextUtils.isEmpty(authorizedReadersNetworkResponse.getMessage())) {
            // The server message becomes the text of error 9002; it is logged after the callback
            // runs.
            prepareAndSendResponse(Utils.prepareError(9002, authorizedReadersNetworkResponse.getMessage()),null);
            KSLogger.i(KSAuthorizedReadersApi.class,TAG,authorizedReadersNetworkResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002),null);
        }

    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * Collects app and device details into a fresh request on each call; it reads shared app state
     * through the manager's context.
     */
    private KSAuthorizedReaderRequest prepareRequest(){

        KSAuthorizedReaderRequest request = new KSAuthorizedReaderRequest();

        request.setAppVersion(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()));
        // The web API and SDK version strings are fixed literals, so they change only when edited
        // here.
        request.setWebApiVersion("14.3");
        request.setDeviceManufacturer(Build.MANUFACTURER);
        request.setDeviceOS(Build.VERSION.RELEASE);
        // Brand and model are joined with a hyphen, so brand B and model M give "B-M".
        request.setDeviceModel(Build.BRAND+"-"+Build.MODEL);
        request.setAppUpdated(Utils.isAppUpdated());
        request.setSdkVersion("2.13.2");
        request.setLastUpdateDateTime(Utils.getCurrentDate());

        return request;
    }

    /**
     * Data is null on every error path and error is null on success.
     */
    private void prepareAndSendResponse(KSError error, KSAuthorizedReadersNetworkData data) {
        KSAuthorizedReadersResponse response = new KSAuthorizedReadersResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }

}
