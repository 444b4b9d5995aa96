package com.garlero.riseliving.ui.util.data;

import android.os.Handler;
import android.os.Looper;

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the app's models in the Realm database and reads them back.
 */
public class DBHelper {

    public Realm mRealm;

    public DBHelper(Realm realm) {
        this.mRealm = realm;
    }

    /**
     * All stored objects of the class of the given object.
     */
    @SuppressWarnings("unchecked")
    public <T extends RealmObject> List<T> getObjectListByClass(T object) {
        return new ArrayList<>(mRealm.where((Class<T>) object.getClass()).findAll());
    }

    /**
     * The first stored object of the class, or null.
     */
    public <T extends RealmObject> T getObjectByClass(Class<T> clazz) {
        return mRealm.where(clazz).findFirst();
    }

    /**
     * The stored object of the class of the given object whose "id" is the given id, or null.
     */
    public RealmObject getObjectById(String id, RealmObject object) {
        return getObjectById(id, "id", object);
    }

    /**
     * The stored object of the class of the given object whose field holds the given id, or null.
     */
    public RealmObject getObjectById(String id, String fieldName, RealmObject object) {
        return mRealm.where(object.getClass()).equalTo(fieldName, id).findFirst();
    }

    /**
     * Saves the object, replacing the stored one with the same primary key.
     */
    public void saveObjectToDB(RealmObject object) {
        if (object != null) {
            mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(object));
        }
    }

    public void saveArrayToDB(List<? extends RealmObject> objects) {
        if (objects != null) {
            mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(objects));
        }
    }

    public void saveObjectToDBAsync(RealmObject object) {
        saveObjectToDBAsync(object, null);
    }

    /**
     * Saves the object and tells the listener on the main thread once it is saved.
     */
    public void saveObjectToDBAsync(RealmObject object, OnDBDataLoadedListener listener) {
        saveObjectToDB(object);
        onSaved(listener);
    }

    public void saveArrayToDBAsync(List<? extends RealmObject> objects) {
        saveArrayToDB(objects);
    }

    /**
     * Replaces the stored objects of the list's class by the list.
     */
    public void updateArrayListDBAsync(List<? extends RealmObject> objects) {
        if (objects != null && !objects.isEmpty()) {
            mRealm.executeTransaction(realm -> {
                realm.where(objects.get(0).getClass()).findAll().deleteAllFromRealm();
                realm.copyToRealmOrUpdate(objects);
            });
        }
    }

    private void onSaved(OnDBDataLoadedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onDBDataSaved);
        }
    }
}
