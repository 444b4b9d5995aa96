/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the end of a mobile keys transaction.
 */
package com.hid.origo.api;

public interface OrigoMobileKeysCallback {

    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception);
}
