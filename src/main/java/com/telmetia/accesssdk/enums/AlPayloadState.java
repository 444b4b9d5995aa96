package com.telmetia.accesssdk.enums;

/**
 * State of a payload sent to an access device.
 */
public enum AlPayloadState {
    /**
     * Carried in an AlAccessResponse; ACCESS_SUCCESS and ACCESS_FAIL are the outcomes.
     */
    IDLE,
    CONNECTED,
    ACCESS_SUCCESS,
    ACCESS_FAIL
}
