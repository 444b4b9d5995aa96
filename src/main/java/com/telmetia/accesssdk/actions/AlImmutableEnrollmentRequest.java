package com.telmetia.accesssdk.actions;

/**
 * Connection of an account to an integration.
 */
final class AlImmutableEnrollmentRequest {
}
