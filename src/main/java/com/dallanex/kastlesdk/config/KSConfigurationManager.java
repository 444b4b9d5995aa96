/*
 * Turns a KSConfiguration into persistent settings. configure passes each field to a private
 * helper that either writes it through KSConfigurationPreference or removes its key when the value
 * counts as unset, so every call replaces the whole stored configuration. The method is static and
 * synchronized on the class, so two configure calls do not interleave their writes.
 */
package com.dallanex.kastlesdk.config;

import android.text.TextUtils;

public class KSConfigurationManager {

    /**
     * Stores the given configuration values, removing the ones that are not set.
     *
     * @param ksConfiguration KSConfiguration to be set
     */
    public synchronized static void configure(KSConfiguration ksConfiguration) {
        // A null configuration changes nothing, unlike a configuration with every field unset,
        // which removes every key.
        if (ksConfiguration != null) {
            setEnterpriseType(ksConfiguration.getEnterpriseType());
            setNotificationColor(ksConfiguration.getNotificationColor(), ksConfiguration.isNotificationColorConfigured());
            setNotificationSmallIconResId(ksConfiguration.getNotificationSmallIconResId());
            setNotificationContentTitle(ksConfiguration.getNotificationContentTitle());
            setNotificationBLEServiceContentText(ksConfiguration.getNotificationBLEServiceContentText());
        }
    }

    private static void setEnterpriseType(int enterPriseType) {
        // Example: 2 is stored, while 3 or 0 removes the key, after which
        // getAppConfiguredEnterpriseType returns its default of 0.
        if (enterPriseType == 1 || enterPriseType == 2) {
            KSConfigurationPreference.setAppConfiguredEnterpriseType(enterPriseType);
        } else {
            KSConfigurationPreference.removeAppConfiguredEnterpriseTypeValue();
        }
    }

    private static void setNotificationColor(int color, boolean isNotificationColorConfigured) {
        if (isNotificationColorConfigured) {
            KSConfigurationPreference.setNotificationColor(color);
            KSConfigurationPreference.setIsNotificationColorConfigured(true);
        } else {
            // The color and its flag are removed together, so a later read of the color falls back
            // to Color.WHITE and the flag falls back to false.
            KSConfigurationPreference.removeNotificationColorValue();
            KSConfigurationPreference.removeIsNotificationColorConfiguredValue();
        }
    }

    private static void setNotificationContentTitle(CharSequence title) {
        // TextUtils.isEmpty is true for null and for a zero-length sequence, so either one removes
        // the stored title.
        if (!TextUtils.isEmpty(title)) {
            KSConfigurationPreference.setNotificationContentTitle(title);
        } else {
            KSConfigurationPreference.removeNotificationContentTitleValue();
        }
    }

    private static void setNotificationBLEServiceContentText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            KSConfigurationPreference.setNotificationBLEServiceContentText(text);
        } else {
            KSConfigurationPreference.removeNotificationBLEServiceContentTextValue();
        }
    }

    private static void setNotificationSmallIconResId(int notificationSmallIconResId) {
        // 0 is the Builder default and removes the key.
        if (notificationSmallIconResId != 0) {
            KSConfigurationPreference.setNotificationSmallIconResId(notificationSmallIconResId);
        } else {
            KSConfigurationPreference.removeNotificationSmallIconResIdValue();
        }
    }
}
