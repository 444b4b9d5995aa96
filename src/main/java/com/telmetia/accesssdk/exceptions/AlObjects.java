package com.telmetia.accesssdk.exceptions;

import com.telmetia.accesssdk.enums.AlErrorCode;

/**
 * Checks of the SDK's arguments.
 */
public final class AlObjects {

    private AlObjects() { }

    /**
     * Throws a NullPointerException naming the error code and the message when the object is null.
     */
    public static void requireNonNull(Object object, String message, AlErrorCode errorCode) {
        if (object == null) {
            throw new NullPointerException(errorCode + ": " + message);
        }
    }
}
