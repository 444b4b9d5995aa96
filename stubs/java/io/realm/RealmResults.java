// Stand-in for Realm Java's io.realm.RealmResults: the objects a query found in the in-memory Realm.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm, List<E> found) {
        // A snapshot taken by the query; Realm's own RealmResults are live and follow later
        // writes.
        super(found);
        this.realm = realm;
    }

    /** Removes every found object from the Realm (and from these results). */
    public boolean deleteAllFromRealm() {
        for (E object : this) {
            realm.delete(object);
        }
        clear();
        return true;
    }
}
