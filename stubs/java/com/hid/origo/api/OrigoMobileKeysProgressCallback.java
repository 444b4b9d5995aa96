/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): a transaction callback told of its progress.
 */
package com.hid.origo.api;

public interface OrigoMobileKeysProgressCallback extends OrigoMobileKeysCallback {

    void handleMobileKeysTransactionProgress(OrigoProgressEvent event);
}
