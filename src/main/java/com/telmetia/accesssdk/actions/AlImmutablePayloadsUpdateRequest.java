package com.telmetia.accesssdk.actions;

/**
 * Update of the payloads of a right.
 */
final class AlImmutablePayloadsUpdateRequest {
}
