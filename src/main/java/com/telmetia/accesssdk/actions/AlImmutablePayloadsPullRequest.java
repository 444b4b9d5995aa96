package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlPayloadsRequest;

import java.util.List;
import java.util.UUID;

/**
 * A pull of the payloads of one right, as the rights service reads it.
 */
public interface AlImmutablePayloadsPullRequest {
    String getAccessToken();

    boolean isIgnoreCache();

    UUID getRightId();

    List<AlPayloadsRequest> getPayloadRequests();
}
