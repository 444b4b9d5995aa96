/*
 * Validates a user against the server. The constructor fills in default phone fields and builds a
 * POST request carrying the user. executeRequest checks connectivity and the email and phone
 * format before sending. onResponse or onError then turn the outcome into a KSValidateUserResponse
 * for the callback. On success a worker thread clears the old user data and writes the token, user
 * type and the request's contact fields to KSAppPreference, then posts the success response to the
 * main thread. Every failure reports through prepareAndSendResponse with an error and no data.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSValidateUserResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.HashMap;

/**
 * KSValidateUserApi is used to makes network call and validate the user by passing email id, mobile number and country code to Validate api.
 * After Successful response and parsing user data will saved in cache using KSAppPreference.
 */
public class KSValidateUserApi extends KSVolleyBaseNetworkAPI {

    KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser> mGsonRequest;
    KSServiceCallback mCallback;
    /**
     * The request body after the phone fields are defaulted. executeRequest validates it and
     * saveDataInPreference stores its email, number and country code, so the stored contact
     * details are the ones that were sent, not values returned by the server.
     */
    KSValidateUser validateUserData;
    private static final String TAG = KSValidateUserApi.class.getName();

    public KSValidateUserApi(KSValidateUser user, KSServiceCallback callback) {
        super(false);
        mCallback = callback;

        String url  = "https://www.sdkhost.example/MobileSdk/api/ValidateUser";
        KSRequestProvider<KSValidateUser> kSRequestProvider =
                new KSRequestProvider<>();
        kSRequestProvider.setUrl(url);

        //fetch header from cache and add as a custom header.
        String enterPriseType = KSBLEUtil.getAppConfiguredEnterpriseType();
        // The EnterpriseType header is added only when a configured type exists; otherwise the
        // request carries no custom headers.
        if(enterPriseType != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("EnterpriseType", enterPriseType);
            kSRequestProvider.setHeaders(headers);
        }

        // Runs before the user is kept and set as the body, so both the request and the later
        // checks in executeRequest see the defaulted phone fields.
        updateMobileNumberAndCountryCode(user);

        validateUserData = user;
        kSRequestProvider.setBody(validateUserData);
        kSRequestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        kSRequestProvider.setResponseClass(KSValidateUserNetworkResponse.class);

        mGsonRequest = new KSGsonRequest<>(
                kSRequestProvider,this, this);
    }

    public void executeRequest() {
        Context context = DallanexManager.getInstance().getAppContext();
        // Checks run in order and stop at the first failure: connectivity, then email, then the
        // number with its country code. Both format failures use code 9004 and differ only in
        // message.
        if(!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else {
            if(!Utils.isEmailIdValid(validateUserData.getEmailId())) {
                prepareAndSendResponse(Utils.prepareError(9004,context.getString(R.string.error_validation_email_id_invalid)), null);
            } else if(!Utils.isMobileNumberValid(validateUserData.getMobileNumber(), validateUserData.getCountryCode())) {
                prepareAndSendResponse(Utils.prepareError(9004,context.getString(R.string.error_validation_mobile_number_country_code_invalid)), null);
            } else {
                if (mGsonRequest != null) {
                    mGsonRequest.execute();
                }
            }
        }
    }

    @Override
    protected void onError(KSError error) {
       prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {

       // Success needs both the flag and non-null data; a reply flagged successful but carrying
       // null data falls into the error branch.
       if (((KSValidateUserNetworkResponse) response).isSuccess() && ((KSValidateUserNetworkResponse) response).getData() != null) {
            saveDataInPreferenceAsync((KSValidateUserNetworkResponse) response);
        } else {
           KSError error;
           if(!TextUtils.isEmpty(((KSValidateUserNetworkResponse) response).getMessage())) {
               // A message matched by the presence-enabled check is replaced with a fixed
               // not-enabled text, and any other non-empty message is passed through as the error
               // text. An empty message yields prepareError(9002) with no custom text.
               if(KSBLEUtil.isDallanexPresenceEnabledErrorMessage(((KSValidateUserNetworkResponse) response).getMessage())){
                   error = Utils.prepareError(9002, "You are not enabled for Acme services.");
                   KSLogger.i(KSValidateUserApi.class, TAG, ((KSValidateUserNetworkResponse) response).getMessage());
               } else {
                   error = Utils.prepareError(9002, ((KSValidateUserNetworkResponse) response).getMessage());
                   KSLogger.i(KSValidateUserApi.class, TAG, ((KSValidateUserNetworkResponse) response).getMessage());
               }
           } else {
               error = Utils.prepareError(9002);
           }
           // The server's own error code is attached to the error in all three failure branches
           // before it is sent.
           Utils.setAPIErrorCode(error, ((KSValidateUserNetworkResponse) response).getErrorCode());
           prepareAndSendResponse(error, null);
        }
    }

    /**
     * Builds the callback payload with exactly one of data or error set. With no error, an empty
     * or null successMsg falls back to the validate_user_success_msg string resource.
     */
    private void prepareAndSendResponse(KSError error, String successMsg) {
        KSValidateUserResponse response = new KSValidateUserResponse();
        if (error == null) {
            KSValidateUserData data = new KSValidateUserData();
            if (TextUtils.isEmpty(successMsg)) {
                data.setSuccessMessage(DallanexManager.getInstance().getAppContext().getString(R.string.validate_user_success_msg));
            } else {
                data.setSuccessMessage(successMsg);
            }
            response.setData(data);
        } else {
            response.setError(error);
        }
        mCallback.onResponse(response);
    }

    /**
     * Save data in Preference Asynchronously, then send the success response on the main thread.
     *
     * @param response
     */
    private void saveDataInPreferenceAsync(final KSValidateUserNetworkResponse response) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears the stored user data first and only then writes the new values, so the
                // clear cannot wipe out what this response saves.
                KSBLEUtil.clearUserData();
                saveDataInPreference(response.getData());
                // The success callback is posted to the main looper, so on this path it runs on
                // the main thread and only after the preferences have been written.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        prepareAndSendResponse(null, response.getMessage());
                    }
                });
            }
        });
        thread.start();
    }

    /** Save Security token and User type in KSAppPreference.
     *
     * @param data
     */
    private void saveDataInPreference(KSValidateUserNetworkData data) {
        // Token and user type come from the server data, while email, number and country code come
        // from validateUserData; the registered flag is set last.
        KSAppPreference.setSecurityToken(data.getSecurityToken());
        KSAppPreference.setUserType(data.getUserType());
        KSAppPreference.setEmailId(validateUserData.getEmailId());
        KSAppPreference.setMobileNumber(validateUserData.getMobileNumber());
        KSAppPreference.setCountryCode(validateUserData.getCountryCode());
        KSAppPreference.setRegisteredUser(true);
    }

    /**
     * In case neither mobile number nor country code is set, set default value as follows :
     * USA country code - +1 and number - 555-555-5555
     *
     * @param user
     */
    private void updateMobileNumberAndCountryCode(KSValidateUser user) {
        // Example: both fields empty gives the default number and +1; the default number with an
        // empty code gets +1 only; any other number with an empty code is left unchanged and is
        // judged later by executeRequest.
        String mobileNumber = user.getMobileNumber();
        String countryCode = user.getCountryCode();

        //In case neither mobile number nor country code is available, set default value as follows :
        //USA country code - +1 and number - 555-555-5555
        if(TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(countryCode)) {

            mobileNumber = "555-555-5555";
            user.setMobileNumber(mobileNumber);

            countryCode = "+1";
            user.setCountryCode(countryCode);
        } else  if("555-555-5555".equals(mobileNumber) && TextUtils.isEmpty(countryCode)) {

            countryCode = "+1";
            user.setCountryCode(countryCode);
        }
    }
}
