/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the phone's endpoint and its mobile keys.
 * No HID cloud exists here: an invitation code redeems once and its set-up gives the endpoint one key; an update keeps the
 * keys; unregistering drops them. Each answer comes later on the main thread, as the SDK's transactions do.
 */
package com.hid.origo.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrigoMobileKeys {

    private final Set<String> redeemedInvitationCodes = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OrigoMobileKey> keys = new ArrayList<>();
    private boolean endpointSetupComplete;

    OrigoMobileKeys() {
    }

    public boolean isEndpointSetupComplete() {
        return endpointSetupComplete;
    }

    public void applicationStartup(OrigoMobileKeysCallback callback) {
        mainHandler.post(callback::handleMobileKeysTransactionCompleted);
    }

    public void endpointSetup(OrigoMobileKeysCallback callback, String invitationCode) {
        if (invitationCode == null || invitationCode.isEmpty() || !redeemedInvitationCodes.add(invitationCode)) {
            fail(callback, OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE, "Invalid invitation code");
            return;
        }
        endpointSetupComplete = true;
        keys.add(new OrigoMobileKey());
        mainHandler.post(callback::handleMobileKeysTransactionCompleted);
    }

    public void endpointUpdate(OrigoMobileKeysCallback callback) {
        if (!endpointSetupComplete) {
            fail(callback, OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, "Endpoint is not set up");
            return;
        }
        mainHandler.post(callback::handleMobileKeysTransactionCompleted);
    }

    public void unregisterEndpoint(OrigoMobileKeysCallback callback) {
        if (!endpointSetupComplete) {
            fail(callback, OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, "Endpoint is not set up");
            return;
        }
        endpointSetupComplete = false;
        keys.clear();
        mainHandler.post(callback::handleMobileKeysTransactionCompleted);
    }

    public List<OrigoMobileKey> listMobileKeys() {
        return new ArrayList<>(keys);
    }

    private void fail(OrigoMobileKeysCallback callback, OrigoMobileKeysApiErrorCode errorCode, String message) {
        OrigoMobileKeysException exception = new OrigoMobileKeysException(errorCode, message);
        mainHandler.post(() -> callback.handleMobileKeysTransactionFailed(exception));
    }
}
