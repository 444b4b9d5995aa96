/*
 * Wraps the list of KSUserPreferences to be saved; Gson writes it under UserPreferences.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Body of a preferences save.
 */
public class KSSaveAppPreferencesRequest {

    @SerializedName("UserPreferences")
    @Expose
    private List<KSUserPreferences> userPreferences;

    /**
     * Stores the caller's list reference, so any change to that list before serialization shows up
     * in the request.
     */
    public void setUserPreferences(List<KSUserPreferences> userPreferences) {
        this.userPreferences = userPreferences;
    }
}
