package com.telmetia.accesssdk.actions;

import java.io.Serializable;

/**
 * Keys must not be null. Values are limited to Serializable types, and retrieve needs the class to
 * rebuild the stored object.
 */
interface IAlStorageService {

    /**
     * Tells whether an object exists in secure storage.
     *
     * @param key unique storage key.
     * @return true if the key is found, else false.
     */
    boolean contains(String key);

    /**
     * Retrieves an object from secure storage.
     *
     * @param key unique storage key.
     * @param c type of object to be read.
     * @param <T> type of object to be read.
     * @return object stored in secure storage.
     */
    <T extends Serializable> T retrieve(String key, Class<T> c);

    /**
     * Stores an object in secure storage.
     *
     * @param key unique storage key.
     * @param value object to store.
     * @param <T> type of object to be stored.
     */
    <T extends Serializable> void store(String key, T value);
}
