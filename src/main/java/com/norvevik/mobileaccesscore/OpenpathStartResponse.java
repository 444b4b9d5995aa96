/*
 * Result of start: error is null on success, which hasError reports, and user is set when the
 * answer carries one.
 */
package com.norvevik.mobileaccesscore;

/**
 * Answer to {@link OpenpathMobileAccessCore#start}.
 */
public class OpenpathStartResponse {
    public final OpenpathError error;
    public final OpenpathUser user;

    OpenpathStartResponse(OpenpathError error, OpenpathUser user) {
        this.error = error;
        this.user = user;
    }

    public boolean hasError() {
        return error != null;
    }
}
