/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): why a transaction failed.
 */
package com.hid.origo.api;

public enum OrigoMobileKeysApiErrorCode {
    INVALID_INVITATION_CODE,
    ENDPOINT_NOT_SETUP
}
