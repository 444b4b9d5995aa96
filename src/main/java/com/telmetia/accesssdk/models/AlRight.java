package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadType;

import java.util.UUID;

/**
 * An access right of the user and the payload types it can give.
 */
public class AlRight {

    private final UUID id;
    private final AlPayloadType[] payloadTypes;

    public AlRight(UUID id, AlPayloadType[] payloadTypes) {
        this.id = id;
        this.payloadTypes = payloadTypes;
    }

    public UUID getId() {
        return id;
    }

    public AlPayloadType[] getPayloadTypes() {
        return payloadTypes;
    }
}
