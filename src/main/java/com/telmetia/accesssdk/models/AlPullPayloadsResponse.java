/*
 * Wraps the array of payloads that a pull returned; the getter returns the same array the
 * constructor was given.
 */
package com.telmetia.accesssdk.models;

/**
 * The payloads of a right.
 */
public class AlPullPayloadsResponse {

    private final AlPayload[] payloads;

    public AlPullPayloadsResponse(AlPayload[] payloads) {
        this.payloads = payloads;
    }

    public AlPayload[] getPayloads() {
        return payloads;
    }
}
