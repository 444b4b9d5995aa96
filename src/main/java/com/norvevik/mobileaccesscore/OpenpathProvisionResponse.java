/*
 * Result of provision built from the cloud answer: error is null on success, user is set when the
 * answer has one, and the entry count.
 */
package com.norvevik.mobileaccesscore;

/**
 * Answer to {@link OpenpathMobileAccessCore#provision}.
 */
public class OpenpathProvisionResponse {
    public final OpenpathError error;
    public final OpenpathUser user;
    public Object credential;
    public Object environment;
    public int entryCount;

    OpenpathProvisionResponse(OpenpathError error, OpenpathUser user) {
        this.error = error;
        this.user = user;
    }

    public boolean hasError() {
        return error != null;
    }
}
