/*
 * Collects the inputs of a payloads pull for one right: the access token, a cache flag, the right
 * id and the payload types wanted. Each setter returns this for chaining. The list of payload
 * requests only grows, one AlPayloadsRequest per addPayloadRequests call, and its getter returns
 * that same list rather than a copy.
 */
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.actions.AlImmutablePayloadsPullRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pull of the payloads of one right.
 */
public class AlPullPayloadsRequest implements AlImmutablePayloadsPullRequest {

    private String accessToken;
    /**
     * False until set.
     */
    private boolean ignoreCache;
    private UUID rightId;
    /**
     * Final and created empty, so a request with no types added still returns an empty list, never
     * null.
     */
    private final List<AlPayloadsRequest> payloadRequests = new ArrayList<>();

    public AlPullPayloadsRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AlPullPayloadsRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public AlPullPayloadsRequest setRightId(UUID rightId) {
        this.rightId = rightId;
        return this;
    }

    public UUID getRightId() {
        return rightId;
    }

    public AlPullPayloadsRequest addPayloadRequests(AlPayloadsRequest payloadsRequest) {
        payloadRequests.add(payloadsRequest);
        return this;
    }

    public List<AlPayloadsRequest> getPayloadRequests() {
        return payloadRequests;
    }
}
