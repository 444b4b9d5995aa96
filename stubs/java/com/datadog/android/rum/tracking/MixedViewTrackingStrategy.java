// Stand-in for Datadog dd-sdk-android 1.x (no registry here serves it): Datadog's service is not rebuilt; only the
// members the app calls, holding what they are given.
package com.datadog.android.rum.tracking;

public class MixedViewTrackingStrategy {

    /**
     * trackExtras is ignored here, unlike Datadog's class.
     */
    public MixedViewTrackingStrategy(boolean trackExtras) {
    }
}
