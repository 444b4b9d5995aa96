// Stand-in for Realm Java's io.realm.RealmObject: the base class of the app's stored models (in-memory Realm, see Realm.java).
package io.realm;

public abstract class RealmObject {

    /** Whether the object can be read; the in-memory Realm keeps the objects themselves, so they always can. */
    public boolean isValid() {
        return true;
    }
}
