package com.dallanex.kastlesdk.telmetia;

/**
 * Result of the Telmetia SDK set-up (device enrolment).
 */
public interface KSTelmetiaInitCallback {
    void onSuccess(boolean enrolled);
}
