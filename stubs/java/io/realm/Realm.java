// Stand-in for Realm Java's io.realm.Realm (realm-android-library 10.x is served, but its native library cannot load
// on the JVM): an in-memory store of the app's RealmObjects per class, with only the members the app calls.
// Objects with a @PrimaryKey field are replaced by key on copyToRealmOrUpdate. As Realm does, copyToRealm and
// copyToRealmOrUpdate also store the RealmObject fields and RealmList elements of the object in their own class (those
// with a @PrimaryKey replaced by key). Realm.init of a new Application starts an empty store, as a new install does.
// A cancelled transaction, like a failed executeTransaction, ends without undoing what it wrote.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps one list per class and hands back the caller's own objects, so changes to a stored object
 * show in later queries without any write transaction, unlike Realm Java.
 */
public class Realm {

    private static Realm defaultInstance;
    private static Context initApplication;

    private final Map<Class<?>, List<Object>> store = new LinkedHashMap<>();
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultInstance == null || application != initApplication) {
            defaultInstance = new Realm();
            initApplication = application;
        }
    }

    /**
     * One instance serves every thread, where Realm Java gives each thread its own.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return defaultInstance;
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public synchronized boolean isInTransaction() {
        return inTransaction;
    }

    public synchronized void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            inTransaction = false;
            throw e;
        }
    }

    /**
     * Unlike Realm Java, which returns a new managed copy and throws when the primary key is
     * already stored, this stores and returns the given object and adds it again even if it or its
     * key is already there.
     */
    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        storeOf(object.getClass()).add(object);
        copyNested(object, new java.util.IdentityHashMap<>());
        return object;
    }

    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        List<Object> objects = storeOf(object.getClass());
        Field key = primaryKeyOf(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        replaceByKey(objects, key, object);
        copyNested(object, new java.util.IdentityHashMap<>());
        return object;
    }

    private static void replaceByKey(List<Object> objects, Field key, Object object) {
        Object keyValue = fieldValue(object, key.getName());
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(fieldValue(objects.get(i), key.getName()), keyValue)) {
                objects.set(i, object);
                return;
            }
        }
        objects.add(object);
    }

    /** Stores the RealmObjects the object's fields and RealmLists hold, and theirs (each object once). */
    private void copyNested(Object object, Map<Object, Boolean> seen) {
        seen.put(object, true);
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = fieldValue(object, field.getName());
                for (Object nested : value instanceof RealmList ? (List<?>) value : java.util.Collections.singletonList(value)) {
                    if (nested instanceof RealmObject && !seen.containsKey(nested)) {
                        List<Object> objects = storeOf(nested.getClass());
                        Field key = primaryKeyOf(nested.getClass());
                        if (key != null) {
                            replaceByKey(objects, key, nested);
                        } else if (objects.stream().noneMatch(stored -> stored == nested)) {
                            objects.add(nested);
                        }
                        copyNested(nested, seen);
                    }
                }
            }
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> saved = new ArrayList<>();
        for (E object : objects) {
            saved.add(primaryKeyOf(object.getClass()) == null ? copyToRealm(object) : copyToRealmOrUpdate(object));
        }
        return saved;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    synchronized void delete(Object object) {
        checkInTransaction();
        storeOf(object.getClass()).remove(object);
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> objectsOf(Class<E> clazz) {
        return new ArrayList<>((List<E>) storeOf(clazz));
    }

    private List<Object> storeOf(Class<?> clazz) {
        List<Object> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static Field primaryKeyOf(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass().getSimpleName());
    }

    /** Unmanaged copies of the objects (field by field): changing a copy leaves the stored object as it is. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        // Field values are copied by reference, so nested RealmObjects and RealmLists stay shared
        // with the stored object, where Realm Java copies them deeply; objects never stored are
        // copied too, where Realm Java throws.
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            try {
                java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                E copy = (E) constructor.newInstance();
                for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(copy, field.get(object));
                        }
                    }
                }
                copies.add(copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return copies;
    }
}
