/*
 * Reports how the BLE initialisation ended through one success method and two failure overloads;
 * the second overload also carries the permissions that were denied.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.permission.KSPermission;

import java.util.List;

/**
 * Callback for the result of {@link DallanexManager#initBLE(KSInitBLECallback)}.
 */
public interface KSInitBLECallback {
    void onInitSuccess();

    void onInitFailure(int status, String message);

    void onInitFailure(int status, String message, List<KSPermission> deniedPermissions);
}
