/*
 * Holds an immutable snapshot of notification and enterprise-type settings that only the nested
 * Builder can fill, because the constructor and every setter are private. Callers chain Builder
 * setters and call build, which copies the builder's fields into a new instance. They then hand
 * that instance to KSConfigurationManager.configure, which reads it through the public getters.
 * The color is paired with a flag so a reader can tell a chosen color from the int default of 0.
 */
package com.dallanex.kastlesdk.config;

/**
 * This class represents the properties that can be set using the KSConfigurationManager class
 */
public class KSConfiguration {
    /**
     * Only the values 1 and 2 survive configure; any other value, including the Builder default of
     * 0, causes the stored enterprise type to be removed.
     */
    private int mEnterpriseType;
    private int mNotificationColor;
    /**
     * True only when Builder.setNotificationColor was called; otherwise mNotificationColor stays 0
     * and configure ignores it.
     */
    private boolean mIsNotificationColorConfigured;
    private int mNotificationSmallIconResId;
    private CharSequence mNotificationContentTitle;
    private CharSequence mNotificationBLEServiceContentText;

    /**
     * Private so that instances come only from Builder.build, which as a nested class may call the
     * private setters below.
     */
    private KSConfiguration() {
    }

    public int getEnterpriseType() {
        return mEnterpriseType;
    }

    private void setEnterpriseType(int enterPriseType) {
        mEnterpriseType = enterPriseType;
    }

    public int getNotificationSmallIconResId() {
        return mNotificationSmallIconResId;
    }

    private void setNotificationSmallIconResId(int resId) {
        mNotificationSmallIconResId = resId;
    }

    public CharSequence getNotificationContentTitle() {
        return mNotificationContentTitle;
    }

    private void setNotificationContentTitle(CharSequence title) {
        mNotificationContentTitle = title;
    }

    public CharSequence getNotificationBLEServiceContentText() {
        return mNotificationBLEServiceContentText;
    }

    private void setNotificationBLEServiceContentText(CharSequence text) {
        mNotificationBLEServiceContentText = text;
    }

    public int getNotificationColor() {
        return mNotificationColor;
    }

    private void setNotificationColor(int color) {
        mNotificationColor = color;
    }

    public boolean isNotificationColorConfigured() {
        return mIsNotificationColorConfigured;
    }

    private void setNotificationColorConfigured(boolean isNotificationColorConfigured) {
        mIsNotificationColorConfigured = isNotificationColorConfigured;
    }

    /**
     * This class should be used to build the KSConfiguration data required by the KSConfigurationManager configure method
     */
    public static class Builder {
        /**
         * These defaults (0 for the type and icon, null for both texts) are the values configure
         * treats as unset. Any setter left uncalled therefore clears the matching stored setting
         * instead of keeping an earlier one.
         */
        private int enterpriseType = 0;
        private int notificationColor;
        private boolean isNotificationColorConfigured;
        private int notificationSmallIconResId = 0;
        private CharSequence notificationContentTitle;
        private CharSequence notificationBLEServiceContentText;

        public KSConfiguration.Builder setNotificationSmallIconResId(int notificationSmallIconResId) {
            this.notificationSmallIconResId = notificationSmallIconResId;
            return this;
        }

        public KSConfiguration.Builder setNotificationContentTitle(CharSequence notificationContentTitle) {
            this.notificationContentTitle = notificationContentTitle;
            return this;
        }

        public KSConfiguration.Builder setBLEServiceNotificationContentText(CharSequence notificationBLEServiceContentText) {
            this.notificationBLEServiceContentText = notificationBLEServiceContentText;
            return this;
        }

        /**
         * @param notificationColor notification background color
         */
        public KSConfiguration.Builder setNotificationColor(int notificationColor) {
            this.notificationColor = notificationColor;
            // Raising the flag here means even a color value of 0 counts as configured and gets
            // stored.
            isNotificationColorConfigured = true;
            return this;
        }

        /**
         * @param enterpriseType enterprise type; KSConfigurationManager only stores 1 and 2
         */
        public Builder setEnterpriseType(int enterpriseType) {
            this.enterpriseType = enterpriseType;
            return this;
        }

        public KSConfiguration build() {
            KSConfiguration ksConfiguration = new KSConfiguration();
            ksConfiguration.setEnterpriseType(this.enterpriseType);
            // Skipping this branch leaves the instance's color at 0 and its flag false.
            if (isNotificationColorConfigured) {
                ksConfiguration.setNotificationColor(this.notificationColor);
                ksConfiguration.setNotificationColorConfigured(true);
            }
            ksConfiguration.setNotificationSmallIconResId(this.notificationSmallIconResId);
            ksConfiguration.setNotificationContentTitle(this.notificationContentTitle);
            ksConfiguration.setNotificationBLEServiceContentText(this.notificationBLEServiceContentText);
            return ksConfiguration;
        }
    }
}
