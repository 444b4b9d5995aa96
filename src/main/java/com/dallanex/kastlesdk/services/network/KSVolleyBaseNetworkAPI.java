/*
 * Base class for SDK API callers that builds request headers and acts as both the success and
 * error listener for Volley requests. Transport failures are logged and turned into one prepared
 * SDK error, which is handed to the subclass through the abstract onError. Successful responses
 * are checked for a token status, and an "INVALID" status starts clearing of user data on a
 * background thread. The signature flag is fixed at construction and decides whether getHeaders
 * adds the signature and nonce headers.
 */
package com.dallanex.kastlesdk.services.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSDigitalSignatureDetails;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

import java.util.HashMap;

public abstract class KSVolleyBaseNetworkAPI implements Response.ErrorListener, KSVolleyResponseListener {

    private static final String TAG = KSVolleyBaseNetworkAPI.class.getName();

    /* To provide headers for request*/
    boolean mShouldAddSignaturesInHeaders = true;

    public KSVolleyBaseNetworkAPI() {
    }

    /**
     * Passing false leaves out the DigitalSignature and Nonce headers; the no-argument constructor
     * keeps the default of true.
     */
    public KSVolleyBaseNetworkAPI(boolean shouldAddSignaturesInHeaders) {
        this.mShouldAddSignaturesInHeaders = shouldAddSignaturesInHeaders;
    }

    protected HashMap<String, String> getHeaders() {
        String secureToken = Utils.getSecurityTokenFromPreference();
        // A new map is built on each call, so callers can add entries without affecting other
        // requests; SecurityToken is always put, with whatever value the preference lookup
        // returns.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("SecurityToken", secureToken);

        if (mShouldAddSignaturesInHeaders) {
            KSDigitalSignatureDetails signatureDetails = Utils.getDigitalSignatureDetails();
            // When no signature details are available, both signature headers are skipped and only
            // SecurityToken is sent.
            if (signatureDetails != null) {
                KSLogger.d(null, TAG, "Header - Digital Signature: " + signatureDetails.getDigitalSignature());
                headers.put("DigitalSignature", signatureDetails.getDigitalSignature());
                KSLogger.d(null, TAG, "Header - Nonce: " + signatureDetails.getNonce());
                headers.put("Nonce", signatureDetails.getNonce());
            }
        }

        return headers;
    }

    /* On Error */
    @Override
    public void onErrorResponse(VolleyError error) {
        KSLogger.e(null, TAG, error.getMessage());
        // Every Volley failure, whether a timeout or an HTTP error status, is reduced to this same
        // prepared error; the original message is only logged.
        onError(Utils.prepareError(9001));
    }

    /* To validate response */
    @Override
    public void onResponse(Object object) {

        //TODO : please subclass this logic and make this generalised
        if (object instanceof KSBaseNetworkResponse){
            KSBaseNetworkResponse base = (KSBaseNetworkResponse)object;
            // A missing token status skips the check entirely.
            if (base.getTokenStatus() != null ) {
                String tokenStatus = ((KSBaseNetworkResponse) object).getTokenStatus();
                // The comparison ignores case, so "invalid" also matches, and putting the literal
                // first makes it null-safe; any other status does nothing here.
                if ("INVALID".equalsIgnoreCase(tokenStatus)) {
                    KSLogger.i(getClass(), TAG, "Invalid Token.");
                    //TODO move this logic to success
                    clearUserDataInAsync();
                }
            }
        }
    }

    /**
     * Clear user data.
     */
    private void clearUserDataInAsync() {
        Runnable clearUserDataRunnable = new Runnable() {
            @Override
            public void run() {
                KSLogger.i(getClass(), TAG, "Clear User Data in Background");
                KSBLEUtil.clearUserData();
            }
        };

        // Execute in background.
        Thread thread = new Thread(clearUserDataRunnable);
        // The thread is started and not joined, so response handling returns at once without
        // waiting for user data to be cleared.
        thread.start();

    }

    /* On Error response */
    protected abstract void onError(KSError error);
}
