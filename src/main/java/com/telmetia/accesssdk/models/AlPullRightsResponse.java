/*
 * Wraps the array of rights that a pull returned; the getter returns the array it was built with.
 */
package com.telmetia.accesssdk.models;

/**
 * The user's access rights.
 */
public class AlPullRightsResponse {

    private final AlRight[] rights;

    public AlPullRightsResponse(AlRight[] rights) {
        this.rights = rights;
    }

    public AlRight[] getRights() {
        return rights;
    }
}
