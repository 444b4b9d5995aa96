package com.telmetia.accesssdk.listeners;

/**
 * Result of an SDK action.
 */
public interface IAlListener<T> {
    void onSuccess(T response);

    void onError(Throwable throwable);
}
