/*
 * Checks and requests the Android runtime permissions the SDK depends on, using two fixed lists:
 * the fine and coarse location pair, and a wider SDK list picked once in a static block by API
 * level. The has-checks walk a list through ActivityCompat.checkSelfPermission and stop at the
 * first permission not granted. requestDallanexSDKPermissions sends the SDK list to the system
 * dialog, and getDeniedPermissionList turns each ungranted entry into a KSPermission with
 * localized texts and flags. getCurrentPermissionStatusInString renders the same list as one log
 * line. All state is static and set at class load, so callers need no setup call.
 */
package com.dallanex.kastlesdk.ble.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.constant.KSLoggingConstants;
import com.dallanex.kastlesdk.permission.KSPermission;

import java.util.ArrayList;

public class KSPermissionUtil {

    /**
     * Fine and coarse location; the BLE check, the location-feature check and isLocationPermission
     * all read this pair.
     */
    private static final String[] LOCATION_SERVICE_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set once in the static block and not reassigned in this class. It has three entries below
     * Android Q (API 29) and five from Q up, where background location and activity recognition
     * join. Its order sets the order of getDeniedPermissionList and of the status string.
     */
    private static String[] DALLANEX_SDK_PERMISSIONS;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            DALLANEX_SDK_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        } else {
            DALLANEX_SDK_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION};
        }
    }

    /**
     * Returns false at the first location permission not granted. A null context skips the loop
     * and yields true, unlike the single-permission checks below, which return false for null.
     */
    public static boolean hasBLEServicePermissions(Context context) {
        if (context != null && LOCATION_SERVICE_PERMISSIONS != null) {
            for (String s : LOCATION_SERVICE_PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, s) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same walk over the same pair as hasBLEServicePermissions, so the two always agree; a null
     * context also gives true.
     */
    public static boolean hasLocationFeaturePermissions(Context context) {
        if (context != null && LOCATION_SERVICE_PERMISSIONS != null) {
            for (String s : LOCATION_SERVICE_PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs every entry of the API-level list, so on Q and above background location and activity
     * recognition must be granted too; a null context yields true.
     */
    public static boolean hasDallanexSDKPermissions(Context context) {
        if (context != null && DALLANEX_SDK_PERMISSIONS != null) {
            for (String s : DALLANEX_SDK_PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(context, s) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * No null check on the context; the result comes straight from checkSelfPermission.
     */
    public static boolean isPermissionGranted(Context context, String permissionName) {
        int permissionResult = ActivityCompat.checkSelfPermission(context, permissionName);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the platform rationale flag, which is true when the user has denied this permission
     * before without choosing not to be asked again. It is false both for a never-requested
     * permission and after a permanent denial.
     */
    public static boolean isPermissionDenied(Activity context, String permissionName) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permissionName);
    }

    /**
     * Unlike the group checks above, each single-permission check from here returns false for a
     * null context.
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        if (context != null) {
            int permissionResult = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            return permissionResult == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static boolean hasActivityRecognitionPermissionGranted(Context context) {
        if (context != null) {
            int permissionResult = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION);
            return permissionResult == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static boolean hasLocationBackgroundPermissionGranted(Context context) {
        if (context != null) {
            int permissionResult = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            return permissionResult == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * Ignores its argument and checks the fine/coarse pair against the app context held by
     * DallanexManager; if that context is null the result is true.
     */
    public static boolean hasGeofencePermissions(Context context) {
        return KSPermissionUtil.hasBLEServicePermissions(DallanexManager.getInstance().getAppContext());
    }

    /**
     * From Android R (API 30) background location is left out, since the platform grants it only
     * in a separate step; getDeniedPermissionList flags it as an app-settings permission there.
     * Example on R: the five entries become four (fine, coarse, phone state, activity
     * recognition); on Q all five go in one request.
     */
    public static void requestDallanexSDKPermissions(Activity activity, int requestCode) {
        String[] permissions = DALLANEX_SDK_PERMISSIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<String> permissionList = new ArrayList<>();
            for (String permissionStr : DALLANEX_SDK_PERMISSIONS) {
                if (!isAccessBackgroundLocationPermission(permissionStr)) {
                    permissionList.add(permissionStr);
                }
            }
            permissions = permissionList.toArray(new String[0]);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Returns a new list with one KSPermission per SDK permission not granted, in the list's
     * order; a null context or everything granted gives an empty list, never null. Description and
     * rational message share one string resource, and the disclosure message has its own.
     */
    public static ArrayList<KSPermission> getDeniedPermissionList(Context context) {
        ArrayList<KSPermission> dallanexSDKPermissionList = new ArrayList<>();
        if (context != null) {
            for (String permissionStr : DALLANEX_SDK_PERMISSIONS) {
                if (!isPermissionGranted(context, permissionStr)) {
                    KSPermission dallanexPermission = new KSPermission();
                    dallanexPermission.setPermission(permissionStr);
                    dallanexPermission.setStatus(PackageManager.PERMISSION_DENIED);
                    // Fine and coarse match isLocationPermission, while background location only
                    // matches the third branch, which is reached only on Q and above because only
                    // that list holds it.
                    if (isReadPhoneStatePermission(permissionStr)) {
                        dallanexPermission.setDescription(context
                                .getString(R
                                        .string
                                        .error_message_rational_read_phone_state_permission));
                        dallanexPermission.setRationalMessage(context
                                .getString(R
                                        .string
                                        .error_message_rational_read_phone_state_permission));
                        dallanexPermission.setDisclosureMessage(context
                                .getString(R
                                        .string
                                        .error_message_disclosure_read_phone_state_permission));
                        // Phone state is reported as optional; the location and activity
                        // recognition branches set mandatory to true.
                        dallanexPermission.setMandatoryPermission(false);
                    } else if (isLocationPermission(permissionStr)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            dallanexPermission.setDescription(context
                                    .getString(R
                                            .string
                                            .error_message_rational_location_permission_below_q));
                            dallanexPermission.setRationalMessage(context
                                    .getString(R
                                            .string
                                            .error_message_rational_location_permission_below_q));
                            dallanexPermission.setDisclosureMessage(context
                                    .getString(R
                                            .string
                                            .error_message_disclosure_location_permission_below_q));

                        } else {
                            dallanexPermission.setDescription(context
                                    .getString(R
                                            .string
                                            .error_message_rational_location_permission_q_and_above_q));
                            dallanexPermission.setRationalMessage(context
                                    .getString(R
                                            .string
                                            .error_message_rational_location_permission_q_and_above_q));
                            dallanexPermission.setDisclosureMessage(context
                                    .getString(R
                                            .string
                                            .error_message_disclosure_location_permission_q_and_above_q));
                        }
                        dallanexPermission.setMandatoryPermission(true);
                    } else if (isAccessBackgroundLocationPermission(permissionStr)) {
                        // Only Q itself gets the _android_q texts; R and above get the above_q
                        // texts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            dallanexPermission.setDescription(context
                                    .getString(R
                                            .string
                                            .error_message_rational_access_background_location_permission_android_above_q));
                            dallanexPermission.setRationalMessage(context
                                    .getString(R
                                            .string
                                            .error_message_rational_access_background_location_permission_android_above_q));
                            dallanexPermission.setDisclosureMessage(context
                                    .getString(R
                                            .string
                                            .error_message_disclosure_access_background_location_permission_android_above_q));
                        } else {
                            dallanexPermission.setDescription(context
                                    .getString(R
                                            .string
                                            .error_message_rational_access_background_location_permission_android_q));
                            dallanexPermission.setRationalMessage(context
                                    .getString(R
                                            .string
                                            .error_message_rational_access_background_location_permission_android_q));
                            dallanexPermission.setDisclosureMessage(context
                                    .getString(R
                                            .string
                                            .error_message_disclosure_access_background_location_permission_android_q));
                        }
                        dallanexPermission.setMandatoryPermission(false);
                        // On R and above the entry is marked as granted through app settings,
                        // matching its removal from the request there. Example: on R with nothing
                        // granted, the list has five entries and only this one carries the flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            dallanexPermission.setIsAppSettingsPermission(true);
                        }
                    } else if (isActivityRecognitionPermission(permissionStr)) {
                        dallanexPermission.setDescription(context
                                .getString(R
                                        .string
                                        .error_message_rational_activity_recognition_permission));
                        dallanexPermission.setRationalMessage(context
                                .getString(R
                                        .string
                                        .error_message_rational_activity_recognition_permission));
                        dallanexPermission.setDisclosureMessage(context
                                .getString(R
                                        .string
                                        .error_message_disclosure_activity_recognition_permission));
                        dallanexPermission.setMandatoryPermission(true);
                    }
                    // Added even if no branch matched, with only the permission name and status
                    // set.
                    dallanexSDKPermissionList.add(dallanexPermission);
                }
            }
        }
        return dallanexSDKPermissionList;
    }

    /**
     * Linear match against the fine/coarse pair; the flag stays false for any other name,
     * including null.
     */
    private static boolean isLocationPermission(String permissionName) {
        boolean isLocationPermission = false;
        for (String permission : LOCATION_SERVICE_PERMISSIONS) {
            if (permission.equals(permissionName)) {
                isLocationPermission = true;
                break;
            }
        }
        return isLocationPermission;
    }

    private static boolean isAccessBackgroundLocationPermission(String permissionName) {
        return Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissionName);
    }

    private static boolean isActivityRecognitionPermission(String permissionName) {
        return Manifest.permission.ACTIVITY_RECOGNITION.equals(permissionName);
    }

    private static boolean isReadPhoneStatePermission(String permissionName) {
        return Manifest.permission.READ_PHONE_STATE.equals(permissionName);
    }

    /**
     * Reads DallanexManager's app context, not a parameter; a null context gives an empty string
     * without the prefix. Example below Q with phone state not granted: PermissionStatus :
     * android.permission.ACCESS_FINE_LOCATION : GRANTED, android.permission.ACCESS_COARSE_LOCATION
     * : GRANTED, android.permission.READ_PHONE_STATE : NOT_GRANTED.
     */
    public static String getCurrentPermissionStatusInString() {
        Context context = DallanexManager.getInstance().getAppContext();
        StringBuilder permissionStatusStringBuilder = new StringBuilder();
        if (context != null) {

            permissionStatusStringBuilder.append(KSLoggingConstants.PERMISSION_STATUS);
            int permissionCounter = 0;
            for (String permission : DALLANEX_SDK_PERMISSIONS) {
                permissionCounter += 1;
                permissionStatusStringBuilder.append(permission);
                if (isPermissionGranted(context, permission)) {
                    permissionStatusStringBuilder.append(KSLoggingConstants.SEPARATOR_SPACE).append(KSLoggingConstants.SEPARATOR_COLON).append(KSLoggingConstants.SEPARATOR_SPACE).append(KSLoggingConstants.PERMISSION_STATUS_GRANTED);
                } else {
                    permissionStatusStringBuilder.append(KSLoggingConstants.SEPARATOR_SPACE).append(KSLoggingConstants.SEPARATOR_COLON).append(KSLoggingConstants.SEPARATOR_SPACE).append(KSLoggingConstants.PERMISSION_STATUS_NOT_GRANTED);
                }
                // The counter equals the array length only on the last entry, so the comma and
                // space go between entries and never after the final one.
                if (permissionCounter < DALLANEX_SDK_PERMISSIONS.length) {
                    permissionStatusStringBuilder.append(KSLoggingConstants.SEPARATOR_COMMA).append(KSLoggingConstants.SEPARATOR_SPACE);
                }
            }
        }
        return permissionStatusStringBuilder.toString();
    }

}
