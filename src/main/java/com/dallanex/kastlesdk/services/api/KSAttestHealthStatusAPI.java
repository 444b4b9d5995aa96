/*
 * Sends a health-attestation model as a POST body and reports the outcome to the caller's callback
 * as a KSAttestHealthStatusResponse. The constructor builds the request only when a security token
 * is stored. executeRequest checks the stored token again, then network availability, and only
 * then sends. Server replies arrive in onResponse and errors in onError. These, like the pre-send
 * checks, all end in prepareAndSendResponse, which on success also saves a timestamped JSON copy
 * of the model in app preferences. Callers construct the object and then call executeRequest.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.response.KSAttestHealthStatusResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Date;

public class KSAttestHealthStatusAPI extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSAttestHealthStatusAPI.class.getCanonicalName();
    /**
     * Stays null when the token was empty at construction; execute then does nothing.
     */
    private KSGsonRequest<KSCommonNetworkResponse, KSAttestHealthModel> mGsonRequest;
    /**
     * Kept so that a successful reply can store the same model that was sent.
     */
    private KSAttestHealthModel mAttestHealthModel;
    private KSServiceCallback mCallback;

    public KSAttestHealthStatusAPI(KSAttestHealthModel attestHealthModel, KSServiceCallback callback) {
        mCallback = callback;
        mAttestHealthModel = attestHealthModel;
        String token = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSAttestHealthStatusAPI.class, TAG, "Security token read from preference");
        // A missing token is reported when the request is executed
        if (!token.equals("")) {
            KSRequestProvider<KSAttestHealthModel> provider = new KSRequestProvider<>();
            provider.setUrl("https://www.access-portal.example/AccessSdk/api/SetQuestionnaireResponse");
            provider.setHeaders(getHeaders());

            provider.setBody(attestHealthModel);
            provider.setMethodType(KSServiceConstants.MethodType.POST);

            provider.setResponseClass(KSCommonNetworkResponse.class);
            // This object is handed in as both listener arguments of the request.
            mGsonRequest = new KSGsonRequest<>(provider, this, this);
        }
    }

    public void executeRequest() {

        // The token is read from preferences again rather than inferred from mGsonRequest, so a
        // token cleared after construction is reported as 9003 and nothing is sent.
        if (TextUtils.isEmpty(Utils.getSecurityTokenFromPreference())){
            // The token is checked before the network, so with both missing the caller gets 9003,
            // not 9000.
            prepareAndSendResponse(Utils.prepareError(9003));
        }else if(!Utils.isNetworkAvailable()){
            prepareAndSendResponse(Utils.prepareError(9000));
        }else{
            execute();
        }

    }


    private void execute() {
        // If the token was empty at construction but stored before executeRequest, the earlier
        // check passes and this returns without calling the callback.
        if (mGsonRequest == null) {
            return;
        }
        mGsonRequest.execute();
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);

        KSCommonNetworkResponse commonResponse = (KSCommonNetworkResponse) response;

        if (commonResponse.isSuccess()) {
            // A null error is what prepareAndSendResponse treats as success.
            prepareAndSendResponse(null);
        } else {
            KSError error;
            // A non-empty server message becomes the text of error 9002; otherwise the default
            // 9002 error is used.
            if (!TextUtils.isEmpty(commonResponse.getMessage())) {
                error = Utils.prepareError(9002, commonResponse.getMessage());
                KSLogger.i(KSAttestHealthStatusAPI.class, TAG, commonResponse.getMessage());
            } else {
                error = Utils.prepareError(9002);
            }
            // The server's own error code is attached in both branches, whether or not a message
            // came back.
            Utils.setAPIErrorCode(error, commonResponse.getErrorCode());
            prepareAndSendResponse(error);
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error);
    }

    /**
     * A null error marks success; any non-null error marks failure. Each call builds a fresh
     * response and calls the callback once.
     */
    private void prepareAndSendResponse(KSError error) {
        KSAttestHealthStatusResponse attestHealthStatusResponse = new KSAttestHealthStatusResponse();
        if (error == null) {
            attestHealthStatusResponse.setSuccess(true);
            attestHealthStatusResponse.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.attest_health_status_success_msg));
            // Only success saves the model; failures leave the stored status untouched.
            saveAttestHealthModelCurrentStatus(mAttestHealthModel);

        } else {
            attestHealthStatusResponse.setSuccess(false);
        }
        // Runs on both paths, so the success response carries a null error.
        attestHealthStatusResponse.setError(error);
        mCallback.onResponse(attestHealthStatusResponse);
    }


    private void saveAttestHealthModelCurrentStatus(KSAttestHealthModel attestHealthModel) {
        Gson gson = new Gson();
        String attestStr = gson.toJson(attestHealthModel);
        // The stored text is the current time as Date.toString renders it, then " - ", then the
        // model's JSON.
        KSAppPreference.setAttestHealthStatusCurrentStatus(new Date().toString() + " - " + attestStr);
    }


}
