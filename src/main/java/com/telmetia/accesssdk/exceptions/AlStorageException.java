package com.telmetia.accesssdk.exceptions;

/**
 * A value could not be written to or read from the SDK's secure storage.
 */
public class AlStorageException extends RuntimeException {

    public AlStorageException(Throwable cause) {
        super(cause);
    }
}
