/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): a failed mobile keys transaction.
 */
package com.hid.origo.api;

public class OrigoMobileKeysException extends Exception {

    private final OrigoMobileKeysApiErrorCode errorCode;

    OrigoMobileKeysException(OrigoMobileKeysApiErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OrigoMobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
