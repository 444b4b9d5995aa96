/*
 * SDK-level answer that extends KSServiceResponse with a success flag and a message, both set by
 * whoever builds it.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Answer with a success flag and message.
 */
public class KSAttestHealthStatusResponse extends KSServiceResponse {

    /**
     * Primitive, so it stays false until setSuccess is called.
     */
    private boolean success;

    private String successMessage;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
