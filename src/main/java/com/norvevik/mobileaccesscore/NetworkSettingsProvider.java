/*
 * Supplies the reader HTTP client with its settings, read from the shared foreground service: a
 * mutually authenticated TLS context, the API port, a user-agent string, per-reader hostnames, and
 * whether a reader has BLE requests in flight. The methods hold no state of their own, so each
 * call reflects the service's current fields.
 */
package com.norvevik.mobileaccesscore;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class NetworkSettingsProvider implements ReaderHttpClient.Settings {
    final OpenpathForegroundService service;

    NetworkSettingsProvider(OpenpathForegroundService service) {
        this.service = service;
    }

    @Override
    public SSLContext createSslContext() {
        OpenpathLogging.v("creating new ssl context");
        SSLContext sslContext = null;
        // Without credentials, or if any listed exception occurs, the method returns null.
        if (this.service.hasCredentials()) {
            try {
                // The trust store is built from the service's CA certificate, and the key store
                // holds the client key for clientId, so both sides are authenticated.
                KeyStore trustStore = this.service.keyStoreProvider.getTrustStore(this.service.caCertificate, this.service.clientId);
                KeyStore keyStore = this.service.keyStoreProvider.getClientKeyStore(this.service.clientId);
                OpenpathLogging.d(TrustManagerFactory.getDefaultAlgorithm());
                TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                instance.init(trustStore);
                KeyManagerFactory instance2 = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The key store is opened with a null password.
                instance2.init(keyStore, null);
                sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(instance2.getKeyManagers(), instance.getTrustManagers(), new SecureRandom());
            } catch (NoSuchAlgorithmException | NoSuchProviderException | IOException | CertificateException | KeyStoreException | KeyManagementException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | UnrecoverableEntryException e) {
                OpenpathLogging.e("error creating ssl context", e);
            }
        }
        return sslContext;
    }

    @Override
    public int getPort() {
        return this.service.apiPort;
    }

    @Override
    public String getUserAgent() {
        try {
            // A missing http.agent property is appended as the text "null".
            String property = System.getProperty("http.agent");
            PackageInfo packageInfo = this.service.getPackageManager().getPackageInfo(this.service.getPackageName(), 0);
            // For example, versionName "2.3" and versionCode 45 give "Titanium/2.3 (45) " followed
            // by the agent.
            String version = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
            return "Titanium/" + version + " " + property;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            OpenpathLogging.e("error getting user agent", e);
            // Any failure yields an empty user agent rather than an exception.
            return "";
        }
    }

    @Override
    public boolean isReaderActive(int readerId) {
        return this.service.isReaderActive(readerId);
    }

    @Override
    public String getHostname(int readerId) {
        OpenpathForegroundService openpathForegroundService = this.service;
        // The reader is mapped to its ACU index, and the index to that ACU's hostname.
        String hostname = openpathForegroundService.acuHostnames.get(openpathForegroundService.readerAcuIndexes.get(readerId));
        if (hostname == null) {
            SparseArray<String> sparseArray = this.service.acuHostnames;
            // Builds a comma-joined list of every known hostname for the error log, such as
            // "h1,h2". The list is "" when none are known.
            String knownHostnames = sparseArray.size() > 0 ? sparseArray.get(sparseArray.keyAt(0)) : "";
            for (int i = 1; i < this.service.acuHostnames.size(); i++) {
                SparseArray<String> sparseArray2 = this.service.acuHostnames;
                knownHostnames = knownHostnames + "," + sparseArray2.get(sparseArray2.keyAt(i));
            }
            // Null is still returned to the caller after logging.
            OpenpathLogging.e("error hostname is null for reader " + readerId + " " + knownHostnames);
        }
        return hostname;
    }

    @Override
    public boolean hasPendingRequest(int readerId) {
        // Readers with no entry list never report pending requests.
        if (this.service.readerEntries.indexOfKey(readerId) < 0) {
            return false;
        }
        // Scans every in-flight BLE request for one aimed at this reader.
        for (Integer num : this.service.bleRequests.keySet()) {
            if (this.service.bleRequests.get(Integer.valueOf(num.intValue())).targetId == readerId) {
                return true;
            }
        }
        return false;
    }
}
