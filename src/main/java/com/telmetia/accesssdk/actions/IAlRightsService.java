package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsResponse;

import io.reactivex.Single;

/**
 * All three operations return a Single with one response or one error. updatePayloads replies with
 * the same type as pullPayloads, so callers can handle both alike.
 */
interface IAlRightsService {
    /**
     * Fetches rights.
     *
     * @param pullRightsRequest pull rights request.
     * @return pull result.
     */
    Single<AlPullRightsResponse> pullRights(AlImmutableRightsPullRequest pullRightsRequest);

    /**
     * Fetches payloads.
     *
     * @param payloadsRequest payloads pull request.
     * @return payloads pull response.
     */
    Single<AlPullPayloadsResponse> pullPayloads(AlImmutablePayloadsPullRequest payloadsRequest);

    /**
     * Updates payloads and returns the result.
     *
     * @param alUpdatePayloadsRequest payloads update request.
     * @return payloads response.
     */
    Single<AlPullPayloadsResponse> updatePayloads(AlImmutablePayloadsUpdateRequest alUpdatePayloadsRequest);
}
