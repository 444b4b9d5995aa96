package com.dallanex.kastlesdk.permission;

import java.util.List;

/**
 * Result of the permission check after the app's permission request.
 */
public interface KSPermissionsStatusCallback {
    void onPermissionStatusUpdate(boolean isAllPermissionGranted, List<KSPermission> deniedPermissions);
}
