/*
 * Payload of the preferences read; Gson parses it into a list of the same KSUserPreferences type
 * that the save request sends.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The user preferences the server holds.
 */
public class KSGetAppPreferenceNetworkData {

    @SerializedName("UserPreferences")
    @Expose
    private List<KSUserPreferences> userPreferences;

    /**
     * Returns the list Gson built, not a copy, and null if the answer had no UserPreferences key.
     */
    public List<KSUserPreferences> getUserPreferences() {
        return userPreferences;
    }
}
