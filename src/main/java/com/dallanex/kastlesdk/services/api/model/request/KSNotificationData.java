/*
 * Parses a push payload with Gson: the object under the default key becomes a KSData holding the
 * badge, sound, title and alert.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A push message of the SDK (JSON whose key is "default").
 */
public class KSNotificationData {

    /**
     * default is a Java keyword, so the field is named data and mapped through SerializedName;
     * getData returns null when the key is absent.
     */
    @SerializedName("default")
    @Expose
    private KSData data;

    public KSData getData() {
        return data;
    }

    /**
     * The push message's content.
     */
    public static class KSData {

        /**
         * Primitive int, so a message without a badge yields 0; the other three fields are strings
         * and stay null when absent.
         */
        @SerializedName("badge")
        @Expose
        private int badge;

        @SerializedName("sound")
        @Expose
        private String sound;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("alert")
        @Expose
        private String alert;

        public int getBadge() {
            return badge;
        }

        public String getSound() {
            return sound;
        }

        public String getTitle() {
            return title;
        }

        public String getAlert() {
            return alert;
        }
    }
}
