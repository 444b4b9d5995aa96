// Stand-in for the OpenPath SDK's HTTPS client of the ACUs on the building's LAN. The ACUs are devices this phone cannot
// reach: every request answers status -1 (no answer) on the caller's handler.
package com.norvevik.mobileaccesscore;

import android.os.Handler;

import javax.net.ssl.SSLContext;

class ReaderHttpClient {

    interface Settings {
        SSLContext createSslContext();

        int getPort();

        String getUserAgent();

        boolean isReaderActive(int readerId);

        String getHostname(int readerId);

        boolean hasPendingRequest(int readerId);
    }

    interface Callback {
        void onResponse(int statusCode, String body);
    }

    private final Settings settings;
    private final Handler handler;

    ReaderHttpClient(Settings settings, Handler handler) {
        this.settings = settings;
        this.handler = handler;
    }

    void request(String address, String path, String payload, Callback callback) {
        handler.post(() -> callback.onResponse(-1, null));
    }
}
