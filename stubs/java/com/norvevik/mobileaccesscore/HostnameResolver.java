// Stand-in for the OpenPath SDK's LAN resolver of ACU hostnames (multicast DNS on the building's network). The ACUs are
// devices on a LAN this phone is not on: no hostname resolves, so the listener is not called.
package com.norvevik.mobileaccesscore;

import java.util.Map;

class HostnameResolver {

    abstract static class Listener {
        abstract void onHostnameResolved(String hostname);

        abstract void onAvailabilityChanged(boolean available);
    }

    private final Map<String, String> hostAddresses;
    private final Listener listener;

    /** Resolved hostnames go into hostAddresses (hostname -> address) before the listener hears of them. */
    HostnameResolver(Map<String, String> hostAddresses, Listener listener) {
        this.hostAddresses = hostAddresses;
        this.listener = listener;
    }

    void resolve(String hostname) {
    }

    void stop() {
    }
}
