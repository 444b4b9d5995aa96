/*
 * Reacts to hostname resolution for ACU hosts. When a resolved name matches a known ACU hostname,
 * it marks that ACU reachable, then sends every pending LAN request whose target host now has a
 * known address and starts its timeout. Availability changes only refresh the notification.
 */
package com.norvevik.mobileaccesscore;

import java.util.ArrayList;

class ReaderHostnameListener extends HostnameResolver.Listener {
    final OpenpathForegroundService service;

    ReaderHostnameListener(OpenpathForegroundService service) {
        this.service = service;
    }

    @Override
    void onHostnameResolved(String hostname) {
        if (this.service.acuHostnames.indexOfValue(hostname) >= 0) {
            // The ACU index is found by locating the hostname among the map's values.
            int keyAt = this.service.acuHostnames.keyAt(this.service.acuHostnames.indexOfValue(hostname));
            this.service.onAcuReachable(keyAt);
        }
        // collect the LAN requests whose host has a known address entry
        ArrayList<Integer> requestIds = new ArrayList<>();
        for (Integer num : this.service.lanRequests.keySet()) {
            int intValue = num.intValue();
            int targetId = ((OpenpathForegroundService.LanRequest) this.service.lanRequests.get(Integer.valueOf(intValue))).targetId;
            // Checks all LAN requests, not only those for the name just resolved. A request
            // qualifies once its target's hostname has an address entry.
            if ((String) this.service.lanConfig.hostAddresses.get(this.service.acuHostnames.get(targetId)) != null) {
                requestIds.add(Integer.valueOf(intValue));
            }
        }
        // Sending happens only after the scan of the key set has finished.
        for (Integer requestId : requestIds) {
            OpenpathForegroundService.LanRequest request = (OpenpathForegroundService.LanRequest) this.service.lanRequests.get(Integer.valueOf(requestId.intValue()));
            // Only requests still pending are sent, each with a fresh timeout.
            if (request.pending) {
                this.service.sendLanRequest(request);
                this.service.startRequestTimeout(request);
            }
        }
    }

    @Override
    void onAvailabilityChanged(boolean available) {
        this.service.updateNotification();
    }
}
