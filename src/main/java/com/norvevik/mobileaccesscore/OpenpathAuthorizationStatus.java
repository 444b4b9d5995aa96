package com.norvevik.mobileaccesscore;

/**
 * Whether the phone gives the SDK what it needs: type ("location"), status (1 granted, -1 missing).
 */
public class OpenpathAuthorizationStatus {
    public final String type;
    public final int status;

    OpenpathAuthorizationStatus(String type, int status) {
        this.type = type;
        this.status = status;
    }
}
