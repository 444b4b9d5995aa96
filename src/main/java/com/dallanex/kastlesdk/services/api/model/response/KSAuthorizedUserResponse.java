/*
 * Service response whose only payload is a success message string, stored by setSuccessMessage and
 * returned unchanged by getSuccessMessage; it is null until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSAuthorizedUserResponse extends KSServiceResponse {

    private String mSuccessMessage;

    public String getSuccessMessage() {
        return mSuccessMessage;
    }

    public void setSuccessMessage(String successMessage) {
        mSuccessMessage = successMessage;
    }
}
