/*
 * Gson fills the private fields by reflection: data first, then is_auth0_enabled and config, with
 * client_id and audience inside config. The classes expose only getters, so the values are
 * read-only once parsed.
 */
package com.garlero.riseliving.models.common.auth0;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether Auth0 sign-in is on for an e-mail, with the Auth0 application to sign in with.
 */
public class CheckAuth0Response {

    @SerializedName("data")
    @Expose
    private Auth0Data auth0Data;

    public Auth0Data getAuth0Data() {
        return auth0Data;
    }

    public static class Auth0Data {
        @SerializedName("is_auth0_enabled")
        @Expose
        private Boolean isAuth0Enabled;

        @SerializedName("config")
        @Expose
        private ConfigData configData;

        /**
         * A boxed Boolean: it is null when the server leaves the key out, which is distinct from
         * false.
         */
        public Boolean getIsAuth0Enabled() {
            return isAuth0Enabled;
        }

        /**
         * Null when config is absent.
         */
        public ConfigData getConfigData() {
            return configData;
        }
    }

    public static class ConfigData {
        @SerializedName("client_id")
        @Expose
        private String clientId;

        @SerializedName("audience")
        @Expose
        private String audience;

        public String getClientId() {
            return clientId;
        }

        public String getAudience() {
            return audience;
        }
    }
}
