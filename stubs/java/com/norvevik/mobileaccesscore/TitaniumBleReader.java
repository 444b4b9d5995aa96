// Stand-in for the OpenPath SDK's BLE client of Titanium readers (vendor SDK, no registry serves it). The readers are
// devices: the scan finds none here, so no reader is discovered and no callback is called.
package com.norvevik.mobileaccesscore;

import android.content.Context;

class TitaniumBleReader {
    private static TitaniumBleReaderCallback scanCallback;
    private final int readerId;

    TitaniumBleReader(int readerId) {
        this.readerId = readerId;
    }

    public int getReaderId() {
        return readerId;
    }

    /** Sends an API request over the reader's TLS session; its answer comes to onApiResponse. */
    void sendApiRequest(int requestId, String path, String payload) {
    }

    /** Scans for the readers; each one found is reported to the callback. */
    static void startScan(Context context, TitaniumBleReaderCallback callback) {
        scanCallback = callback;
    }

    /** The reader of the id if the scan found it in range (none here). */
    static TitaniumBleReader inRange(int readerId) {
        return null;
    }

    static void stopScan() {
        scanCallback = null;
    }
}
