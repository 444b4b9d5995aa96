/*
 * Stand-in for the Salto JustIN Mobile SDK (vendor AAR, served by no registry): a failed opening, by error code.
 */
package com.saltosystems.justinmobile.sdk.exceptions;

public class JustinException extends Exception {

    public static final int NO_LOCK_FOUND = 410;

    private final int errorCode;

    public JustinException(int errorCode) {
        super(errorCode == NO_LOCK_FOUND ? "No lock found" : "JustIN error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
