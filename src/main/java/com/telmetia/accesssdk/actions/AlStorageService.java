/*
 * Checks, reads and writes typed objects in secure storage by key, converting values to and from
 * JSON strings. Each method first rejects a null key with SDK_STORAGE_ERROR, then builds a new
 * AlSecureStorage from the context and key management of the current
 * AlSdkConfiguration.getConfig(), so that configuration must be set and be an
 * AlImmutableSdkConfiguration before any call. Security and JSON translation failures from
 * retrieve and store are rethrown as AlStorageException.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlErrorCode;
import com.telmetia.accesssdk.exceptions.AlObjects;
import com.telmetia.accesssdk.exceptions.AlStorageException;
import com.telmetia.alsecurity.AlSecureStorage;
import com.telmetia.alsecurity.exceptions.AlSecurityException;
import com.telmetia.altranslation.AlJsonUtility;
import com.telmetia.altranslation.utility.AlTranslationComponentException;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Implementation of IAlStorageService interface
 */
class AlStorageService implements IAlStorageService {

    @Inject
    AlStorageService() { }

    @Override
    public boolean contains(String key) {
        String errorMsg = "Key must not be null";
        AlObjects.requireNonNull(key, errorMsg, AlErrorCode.SDK_STORAGE_ERROR);

        // Unlike retrieve and store, this call sits outside a try block, so nothing here is
        // converted to AlStorageException.
        AlSecureStorage store = new AlSecureStorage(
                ((AlImmutableSdkConfiguration) AlSdkConfiguration.getConfig()).getContext(),
                ((AlImmutableSdkConfiguration) AlSdkConfiguration.getConfig()).getKeyManagement());

        return store.contains(key);
    }

    @Override
    public <T extends Serializable> T retrieve(String key, Class<T> c) {
        String errorMsg = "Key must not be null";
        AlObjects.requireNonNull(key, errorMsg, AlErrorCode.SDK_STORAGE_ERROR);
        try {
            AlJsonUtility utility = new AlJsonUtility();
            // getConfig() is read and cast twice; a configuration of another type fails with
            // ClassCastException before storage is touched.
            AlSecureStorage store = new AlSecureStorage(
                    ((AlImmutableSdkConfiguration) AlSdkConfiguration.getConfig()).getContext(),
                    ((AlImmutableSdkConfiguration) AlSdkConfiguration.getConfig()).getKeyManagement());
            String json = store.retrieve(key);

            // The stored string is parsed as JSON into c; the cast to T is unchecked, so c alone
            // decides the type of the returned object.
            return (T) utility.fromJson(json, c);
        } catch (AlSecurityException | AlTranslationComponentException e) {
            throw new AlStorageException(e);
        }
    }

    @Override
    public <T extends Serializable> void store(String key, T value) {
        String errorMsg = "Key must not be null";
        AlObjects.requireNonNull(key, errorMsg, AlErrorCode.SDK_STORAGE_ERROR);
        try {
            AlJsonUtility utility = new AlJsonUtility();
            AlSecureStorage store = new AlSecureStorage(
                    ((AlImmutableSdkConfiguration) AlSdkConfiguration.getConfig()).getContext(),
                    ((AlImmutableSdkConfiguration) AlSdkConfiguration.getConfig()).getKeyManagement());
            // The value is turned into JSON before store is called, so a translation failure stops
            // the write before anything is stored.
            store.store(key, utility.toJson(value));
        } catch (AlSecurityException | AlTranslationComponentException e) {
            throw new AlStorageException(e);
        }
    }
}
