/*
 * Read-only payload of ValidateUser: the security token and the user type, both kept as strings
 * exactly as the server sends them.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The validated user.
 */
public class KSValidateUserNetworkData {

    @SerializedName("SecurityToken")
    @Expose
    private String securityToken;

    @SerializedName("UserType")
    @Expose
    private String userType;

    public String getSecurityToken() {
        return securityToken;
    }

    public String getUserType() {
        return userType;
    }
}
