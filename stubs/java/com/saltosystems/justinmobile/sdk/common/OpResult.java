/*
 * Stand-in for the Salto JustIN Mobile SDK (vendor AAR, served by no registry): the group of a lock's operation result:
 * result 0 is an accepted opening, any other a refusal.
 */
package com.saltosystems.justinmobile.sdk.common;

public class OpResult {

    public enum Group {
        ACCEPTED,
        REJECTED
    }

    public static Group getGroup(int opResult) {
        return opResult == 0 ? Group.ACCEPTED : Group.REJECTED;
    }
}
