/*
 * Carries one option of a rights pull, whether to ignore the cache; the option is false until set,
 * and the setter returns this for chaining.
 */
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.actions.AlImmutableRightsPullRequest;

/**
 * Pull of the user's access rights.
 */
public class AlPullRightsRequest implements AlImmutableRightsPullRequest {

    private boolean ignoreCache;

    public AlPullRightsRequest setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
        return this;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }
}
