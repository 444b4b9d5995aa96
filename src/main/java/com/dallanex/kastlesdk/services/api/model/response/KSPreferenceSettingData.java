/*
 * Payload holding a single success message string for preference setting results; the message is
 * null until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSPreferenceSettingData {

    private String mSuccessMessage;

    public void setSuccessMessage(String successMessage) {
        mSuccessMessage = successMessage;
    }

    public String getSuccessMessage() {
        return mSuccessMessage;
    }
}
