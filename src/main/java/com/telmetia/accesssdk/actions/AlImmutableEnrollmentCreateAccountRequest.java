package com.telmetia.accesssdk.actions;

/**
 * Creation of an account in the access hub.
 */
final class AlImmutableEnrollmentCreateAccountRequest {
}
