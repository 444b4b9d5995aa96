// Stand-in for Datadog dd-sdk-android 1.x (no registry here serves it): Datadog's service is not rebuilt; only the
// members the app calls, holding what they are given.
package com.datadog.android.core.configuration;

import com.datadog.android.rum.tracking.MixedViewTrackingStrategy;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    public final List<String> firstPartyHosts;

    private Configuration(List<String> firstPartyHosts) {
        this.firstPartyHosts = firstPartyHosts;
    }

    public static class Builder {
        private final List<String> firstPartyHosts = new ArrayList<>();

        public Builder(boolean logsEnabled, boolean tracesEnabled, boolean crashReportsEnabled, boolean rumEnabled) {
        }

        public Builder useViewTrackingStrategy(MixedViewTrackingStrategy strategy) {
            return this;
        }

        public Builder setFirstPartyHosts(List<String> hosts) {
            firstPartyHosts.addAll(hosts);
            return this;
        }

        public Configuration build() {
            return new Configuration(firstPartyHosts);
        }
    }
}
