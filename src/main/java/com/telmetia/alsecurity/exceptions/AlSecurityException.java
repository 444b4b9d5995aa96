package com.telmetia.alsecurity.exceptions;

/**
 * A key could not be had, or a value could not be encrypted or decrypted.
 */
public class AlSecurityException extends Exception {

    public AlSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
