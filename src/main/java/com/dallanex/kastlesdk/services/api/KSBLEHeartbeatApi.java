/*
 * Sends a GET heartbeat with the current UTC time in the query string and returns the server's
 * string data, or an error, in a KSCommonResponse. The time is taken in the constructor and fixed
 * into the URL, so a later executeRequest still sends the construction time. The whole constructor
 * runs inside a try block that only logs a thrown exception's message. If the request was not
 * built that way, executeRequest returns without a callback when the network is up. Replies and
 * errors end in prepareAndSendResponse.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class KSBLEHeartbeatApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSBLEHeartbeatApi.class.getCanonicalName();
    /**
     * The body type is Object because this GET request sends no body.
     */
    private KSGsonRequest<KSCommonNetworkResponse, Object> mGsonRequest;
    /**
     * Set before the try block, so the 9003 path inside it can already use the callback.
     */
    private KSServiceCallback mCallback;

    public KSBLEHeartbeatApi(KSServiceCallback callback) {

        mCallback = callback;

        try {

            String securityToken = Utils.getSecurityTokenFromPreference();

            // The heartbeat carries the current UTC time as a query parameter
            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar c = Calendar.getInstance(tz);
            // The pattern gives two-digit month and day, a four-digit year, a literal T, then
            // 24-hour time; for example, 9 hours 5 minutes 0 seconds renders as 09:05:00 after the
            // T.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy'T'HH:mm:ss", Locale.US);
            // Without this the formatter would use the device's default zone, even though the
            // Calendar is in UTC.
            dateFormat.setTimeZone(tz);

            KSLogger.d(getClass(), TAG, "Security token read from preference");


            if (!securityToken.equals("")) {

                KSRequestProvider<Object> provider = new KSRequestProvider<>();
                // The formatted time is appended directly to the query string.
                provider.setUrl("https://www.access-portal.example/AccessSdk/api/Heartbeat?dateTime="+dateFormat.format(c.getTime()));
                provider.setHeaders(getHeaders());

                provider.setBody(null);
                provider.setMethodType(KSServiceConstants.MethodType.GET);

                provider.setResponseClass(KSCommonNetworkResponse.class);
                mGsonRequest = new KSGsonRequest<>(provider, this, this);

            } else {
                // Error 9003 is sent through the callback before the constructor returns.
                prepareAndSendResponse(Utils.prepareError(9003), null);
            }
        } catch (Exception e) {
            // Only the message is logged; this path never calls the callback.
            KSLogger.e(KSBLEHeartbeatApi.class, TAG, e.getMessage());
        }
    }

    public void executeRequest() {
        if (Utils.isNetworkAvailable()) {
            if (mGsonRequest == null) {
                return;
            }
            mGsonRequest.execute();
        } else {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        }
    }

    @Override
    public void onResponse(Object response) {

        super.onResponse(response);

        KSCommonNetworkResponse commonNetworkResponse = (KSCommonNetworkResponse) response;
        // On success the data is passed on even when it is null.
        if (commonNetworkResponse.isSuccess()) {
            prepareAndSendResponse(null,commonNetworkResponse.getData());
        } else if (!TextUtils.isEmpty(commonNetworkResponse.getMessage())) {
            // The server message becomes the text of error 9002 and is logged after the callback
            // runs.
            prepareAndSendResponse(Utils.prepareError(9002, commonNetworkResponse.getMessage()),null);
            KSLogger.i(KSBLEHeartbeatApi.class,TAG,commonNetworkResponse.getMessage());
        } else {
            prepareAndSendResponse(Utils.prepareError(9002),null);
        }
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * Data is null on every error path and error is null on success.
     */
    private void prepareAndSendResponse(KSError error, String data) {
        KSCommonResponse response = new KSCommonResponse();
        response.setData(data);
        response.setError(error);
        mCallback.onResponse(response);
    }
}
