/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the SDK's application settings.
 */
package com.hid.origo.api;

import com.hid.origo.api.hce.OrigoNfcConfiguration;

public class OrigoApiConfiguration {

    private final String applicationId;
    private final String applicationDescription;
    private final OrigoNfcConfiguration nfcConfiguration;

    private OrigoApiConfiguration(Builder builder) {
        applicationId = builder.applicationId;
        applicationDescription = builder.applicationDescription;
        nfcConfiguration = builder.nfcConfiguration;
    }

    public static class Builder {

        private String applicationId;
        private String applicationDescription;
        private OrigoNfcConfiguration nfcConfiguration;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(OrigoNfcConfiguration nfcConfiguration) {
            this.nfcConfiguration = nfcConfiguration;
            return this;
        }

        public OrigoApiConfiguration build() {
            return new OrigoApiConfiguration(this);
        }
    }
}
