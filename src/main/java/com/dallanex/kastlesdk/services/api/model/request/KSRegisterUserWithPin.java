/*
 * Request holder with one string, the temporary PIN, read and written through its getter and
 * setter.
 */
package com.dallanex.kastlesdk.services.api.model.request;

public class KSRegisterUserWithPin {

    private String mTemporaryPin;

    public String getTemporaryPin() {
        return mTemporaryPin;
    }

    public void setTemporaryPin(String temporaryPin) {
        this.mTemporaryPin = temporaryPin;
    }
}
