package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadType;

/**
 * One payload type asked for in a payloads pull.
 */
public class AlPayloadsRequest {

    private AlPayloadType payloadType;

    public AlPayloadsRequest setPayloadType(AlPayloadType payloadType) {
        this.payloadType = payloadType;
        return this;
    }

    public AlPayloadType getPayloadType() {
        return payloadType;
    }
}
