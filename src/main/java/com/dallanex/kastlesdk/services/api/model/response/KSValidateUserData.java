/*
 * Payload holding a single success message string for user validation results, null until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSValidateUserData {

    private String mSuccessMessage;

    public String getSuccessMessage() {
        return mSuccessMessage;
    }

    public void setSuccessMessage(String successMessage) {
        mSuccessMessage = successMessage;
    }
}
