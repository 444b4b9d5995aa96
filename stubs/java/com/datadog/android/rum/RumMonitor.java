// Stand-in for Datadog dd-sdk-android 1.x (no registry here serves it): Datadog's service is not rebuilt; only the
// members the app calls, holding what they are given.
package com.datadog.android.rum;

public class RumMonitor {

    private RumMonitor() {
    }

    public static class Builder {
        /**
         * The sampling rate is ignored here, unlike Datadog's builder.
         */
        public Builder sampleRumSessions(float samplingRate) {
            return this;
        }

        public RumMonitor build() {
            return new RumMonitor();
        }
    }
}
