package com.garlero.riseliving.ui.common.login.inteface;

/**
 * Result of an Auth0 call: the value and an error message, empty on success. Callers either take both, or are told
 * of success or failure.
 */
public interface OnAuth0Result {

    default void onAuth0Result(String first, String second) {
        if (second == null || second.isEmpty()) {
            onSuccess();
        } else {
            onFailure(second);
        }
    }

    default void onSuccess() {
    }

    default void onFailure(String message) {
    }
}
