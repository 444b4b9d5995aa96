package com.dallanex.kastlesdk.telmetia;

/**
 * Result of a Telmetia lock unlock.
 */
public interface KSTelmetiaUnlockCallback {
    void success();

    void failure(String message);
}
