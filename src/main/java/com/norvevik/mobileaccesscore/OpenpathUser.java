package com.norvevik.mobileaccesscore;

/**
 * The OpenPath user a phone is provisioned for, with their organisation.
 */
public class OpenpathUser {
    public final int id;
    public final OpenpathOrg org;

    OpenpathUser(int id, OpenpathOrg org) {
        this.id = id;
        this.org = org;
    }

    public static class OpenpathOrg {
        public final int id;

        OpenpathOrg(int id) {
            this.id = id;
        }
    }
}
