package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.enums.AlPayloadType;

/**
 * An access payload (credential) for a device of its type.
 */
public class AlPayload {

    private final AlPayloadType type;
    private final byte[] data;

    public AlPayload(AlPayloadType type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public AlPayloadType getType() {
        return type;
    }
}
