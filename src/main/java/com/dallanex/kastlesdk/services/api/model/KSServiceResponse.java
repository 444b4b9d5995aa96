/*
 * Wraps the KSError a service response may carry, through plain accessors.
 */
package com.dallanex.kastlesdk.services.api.model;

public class KSServiceResponse {

    private KSError error;

    public KSError getError() {
        return error;
    }

    public void setError(KSError error) {
        this.error = error;
    }
}
