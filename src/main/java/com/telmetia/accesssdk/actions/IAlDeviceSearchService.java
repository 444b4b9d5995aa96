/*
 * Starts a device scan that emits search responses as an Observable, and stops it.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlDeviceSearchResponse;

import io.reactivex.Observable;

interface IAlDeviceSearchService {
    Observable<AlDeviceSearchResponse> startScanner(final int value);
    void stopScanner();
}
