/*
 * Maps each configuration setting to a fixed key in the ks_config_app_prefs store through
 * KSConfigurationPreferenceUtil. Every setting gets a setter, a getter with a fixed default, and a
 * remove that reports the commit result. After a remove, or when no application context is
 * available, the getters return 0 for the enterprise type and icon, Color.WHITE for the color,
 * false for the color flag and an empty string for both texts.
 */
package com.dallanex.kastlesdk.config;

import android.graphics.Color;

public class KSConfigurationPreference {

    public static void setAppConfiguredEnterpriseType(int enterpriseType) {
        KSConfigurationPreferenceUtil.putInt("app_configured_enterprise_type", enterpriseType);
    }

    public static int getAppConfiguredEnterpriseType() {
        return KSConfigurationPreferenceUtil.getInt("app_configured_enterprise_type", 0);
    }

    public static boolean removeAppConfiguredEnterpriseTypeValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("app_configured_enterprise_type");
    }

    public static void setNotificationColor(int notificationColor) {
        KSConfigurationPreferenceUtil.putInt("notification_color", notificationColor);
    }

    public static int getNotificationColor() {
        // Color.WHITE is returned whenever the key is absent, so callers need
        // getIsNotificationColorConfigured to know whether white was chosen or is only the
        // fallback.
        return KSConfigurationPreferenceUtil.getInt("notification_color", Color.WHITE);
    }

    public static boolean removeNotificationColorValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_color");
    }

    public static void setIsNotificationColorConfigured(boolean isNotificationColorConfigured) {
        KSConfigurationPreferenceUtil.putBoolean("notification_color_is_configured", isNotificationColorConfigured);
    }

    public static boolean getIsNotificationColorConfigured() {
        return KSConfigurationPreferenceUtil.getBoolean("notification_color_is_configured", false);
    }

    public static boolean removeIsNotificationColorConfiguredValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_color_is_configured");
    }

    public static void setNotificationSmallIconResId(int notificationSmallIconResId) {
        KSConfigurationPreferenceUtil.putInt("notification_small_icon_res_id", notificationSmallIconResId);
    }

    public static int getNotificationSmallIconResId() {
        return KSConfigurationPreferenceUtil.getInt("notification_small_icon_res_id", 0);
    }

    public static boolean removeNotificationSmallIconResIdValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_small_icon_res_id");
    }

    public static void setNotificationContentTitle(CharSequence notificationContentTitle) {
        // The argument must not be null; configure only calls this with non-empty text. toString
        // keeps plain text only, so any spans on a styled CharSequence are not stored.
        KSConfigurationPreferenceUtil.putString("notification_content_title", notificationContentTitle.toString());
    }

    public static CharSequence getNotificationContentTitle() {
        // The value comes back as a String, so a round trip turns any CharSequence into plain
        // text.
        return KSConfigurationPreferenceUtil.getString("notification_content_title", "");
    }

    public static boolean removeNotificationContentTitleValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_content_title");
    }

    public static void setNotificationBLEServiceContentText(CharSequence notificationBLEServiceContentText) {
        KSConfigurationPreferenceUtil.putString("notification_ble_service_content_text", notificationBLEServiceContentText.toString());
    }

    public static CharSequence getNotificationBLEServiceContentText() {
        return KSConfigurationPreferenceUtil.getString("notification_ble_service_content_text", "");
    }

    public static boolean removeNotificationBLEServiceContentTextValue() {
        return KSConfigurationPreferenceUtil.removeSpecificKeyValue("notification_ble_service_content_text");
    }
}
