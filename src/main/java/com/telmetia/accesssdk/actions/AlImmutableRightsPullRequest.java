package com.telmetia.accesssdk.actions;

/**
 * A pull of the user's access rights, as the rights service reads it.
 */
public interface AlImmutableRightsPullRequest {
    boolean isIgnoreCache();
}
