package com.telmetia.accesssdk.actions.interfaces;

/**
 * An SDK action: runs a request and gives its result.
 */
public interface IAlAction<Q, R> {
    R run(Q request);
}
