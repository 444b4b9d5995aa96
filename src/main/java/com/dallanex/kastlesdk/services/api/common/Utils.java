package com.dallanex.kastlesdk.services.api.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.KSDigitalSignatureDetails;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for connectivity, error building, version checks, input validation and PKOC key
 * access. Several of them read the app context from DallanexManager, so that manager must hold a
 * context before they are called.
 */
public class Utils {

    private static final String TAG = Utils.class.getCanonicalName();

    /**
     * Returns the stored security token, or an empty string when the stored value is empty.
     */
    public static String getSecurityTokenFromPreference() {
        String securityToken = "";
        String preference = KSAppPreference.getSecurityToken();
        if (!preference.equals("")){
            securityToken = KSAppPreference.getSecurityToken();
        }
        return securityToken;
    }

    /** Returns whether network status is available or not
     *
     * @return network status
     * */
    public static boolean isNetworkAvailable() {
        // Reports only a network that says it is connected. No active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) DallanexManager.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Returns whether WiFi network status is available or not
     *
     * @param context context of application
     * @return Wifi network status
     * */
    public static boolean isWifiNetworkAvailable(Context context) {
        // True if any network has both Wi-Fi transport and internet capability. The loop keeps
        // going after a match, which does not change the result. Returns false when the service is
        // unavailable.
        boolean isWifiAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    isWifiAvailable = true;
                }
            }
        }
        return isWifiAvailable;
    }

    /** Returns whether cellular network status is available or not
     *
     * @param context context of application
     * @return mobile network status
     * */
    public static boolean isMobileNetworkAvailable(Context context) {
        // Same rule as the Wi-Fi check, but for cellular transport.
        boolean isMobileNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    isMobileNetworkAvailable = true;
                }
            }
        }
        return isMobileNetworkAvailable;
    }

    /** Prepares an error for the given error code
     *
     * @param errorCode error code of the error
     * */
    public static KSError prepareError(int errorCode) {
        KSError ksError = new KSError();
        // Codes without a case here, such as 9005 to 9008 and 9010 to 9012, return a KSError with
        // neither code nor description set. Use prepareError(int, String) for those.
        switch (errorCode) {
            case KSServiceConstants.KS_NETWORK_NO_INTERNET_ERROR: {
                ksError.setCode(KSServiceConstants.KS_NETWORK_NO_INTERNET_ERROR);
                ksError.setDescription(KSServiceConstants.KS_NETWORK_NO_INTERNET_ERROR_MSG);
                break;
            }
            case KSServiceConstants.KS_NETWORK_ERROR: {
                ksError.setCode(KSServiceConstants.KS_NETWORK_ERROR);
                ksError.setDescription(KSServiceConstants.KS_NETWORK_ERROR_MSG);
                break;
            }
            case KSServiceConstants.KS_RESPONSE_FAILURE_ERROR: {
                ksError.setCode(KSServiceConstants.KS_RESPONSE_FAILURE_ERROR);
                ksError.setDescription(KSServiceConstants.KS_RESPONSE_FAILURE_ERROR_MSG);
                break;
            }
            case KSServiceConstants.KS_AUTH_FAILURE_ERROR: {
                ksError.setCode(KSServiceConstants.KS_AUTH_FAILURE_ERROR);
                ksError.setDescription(KSServiceConstants.KS_AUTH_FAILURE_ERROR_MSG);
                break;
            }
            case KSServiceConstants.KS_INVALID_REQUEST_ERROR: {
                ksError.setCode(KSServiceConstants.KS_INVALID_REQUEST_ERROR);
                ksError.setDescription(KSServiceConstants.KS_INVALID_REQUEST_ERROR_MSG);
                break;
            }
            case KSServiceConstants.KS_INVALID_TOKEN_ERROR: {
                ksError.setCode(KSServiceConstants.KS_INVALID_TOKEN_ERROR);
                ksError.setDescription(KSServiceConstants.KS_INVALID_TOKEN_ERROR_MSG);
                break;
            }
        }
        return ksError;
    }

    /** Maps an API error code to the SDK error code
     *
     * @param ksError SDK error object to update
     * @param apiErrorCode server error code
     * */
    public static void setAPIErrorCode(KSError ksError, Integer apiErrorCode) {
        // Changes only the code, never the description. A null or unmapped server code leaves
        // ksError as it was: 60108 becomes 9011, but 10001 is left alone.
        if (apiErrorCode != null) {
            if (apiErrorCode == KSServiceConstants.API_PIN_ALREADY_EXISTS_ERROR) {
                ksError.setCode(KSServiceConstants.KS_PIN_ALREADY_EXISTS_ERROR);

            } else if (apiErrorCode == KSServiceConstants.API_PIN_EXPIRED_ERROR) {
                ksError.setCode(KSServiceConstants.KS_PIN_EXPIRED_ERROR);

            } else if (apiErrorCode == KSServiceConstants.API_INCORRECT_PIN_ERROR) {
                ksError.setCode(KSServiceConstants.KS_INCORRECT_PIN_ERROR);

            } else if (apiErrorCode == KSServiceConstants.API_ATTEST_HEALTH_STATUS_SUBSCRIPTION_ERROR) {
                ksError.setCode(KSServiceConstants.KS_SERVICE_NOT_SUBSCRIBED_ERROR);
            }
        }
    }

    /** Prepares an error with the given code and description
     *
     * @param errorCode error code of the error
     * @param description description of error for user
     * */
    public static KSError prepareError(int errorCode, String description) {
        KSError ksError = new KSError();
        ksError.setCode(errorCode);
        ksError.setDescription(description);
        return ksError;
    }

    /**
     * return true if app is updated otherwise returns false
     * @return if true means app is updated
     * */
    public static boolean isAppUpdated() {
        String appVersionPreference = KSAppPreference.getAppVersion();
        String deviceVersionPreference = KSAppPreference.getDeviceOsVersion();
        String sdkVersionPreference = KSAppPreference.getSDKVersion();
        // Any difference between the stored OS release, SDK version or app version name and the
        // current values counts as an update. The SDK version literal must match the one in
        // isSDKVersionSyncedWithServer, or the two checks will disagree.
        return !Build.VERSION.RELEASE.equalsIgnoreCase(deviceVersionPreference)
                || !"2.13.2".equalsIgnoreCase(sdkVersionPreference)
                || !(KSBLEUtil.getAppVersionName(DallanexManager.getInstance().getAppContext()).equalsIgnoreCase(appVersionPreference));
    }

    /**
     * return true if sdk version is synced with server otherwise returns false
     * @return if true means sdk version is synced with server
     * */
    public static boolean isSDKVersionSyncedWithServer(){
        String sdkVersionPreference = KSAppPreference.getSDKVersion();
        return "2.13.2".equalsIgnoreCase(sdkVersionPreference);
    }

    /**
     * return current date
     * @return current date
     * */
    public static String getCurrentDate(){
        // Built on each call because SimpleDateFormat is not thread-safe. Uses the device's
        // default locale and time zone, in yyyy-MM-dd form with a four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date());
    }

    /** returns the application version
     * @return the application version
     * */
    public static String getAppVersion() {
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            Context context = DallanexManager.getInstance().getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KSLogger.e(null, TAG, e.getMessage());
        }
        return versionName;
    }

    /**
     * validate the mobile number
     * @param mobileNumber mobile number as string
     * @param regionCode country calling code, e.g. "+1"
     * @return true if number is valid otherwise returns false
     * */
    public static boolean isMobileNumberValid(String mobileNumber, String regionCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // mobileNumber must not be null here. This fixed number with "+1" is accepted without
        // parsing.
        if (mobileNumber.equals("555-555-5555") && regionCode.equals("+1")) {
            return true;
        } else if (!(TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(regionCode)) && !(!TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(regionCode))) {
            try {
                // regionCode is a calling code. Integer.parseInt accepts a leading plus, so "+1"
                // becomes 1, which libphonenumber maps to "US" before parsing. Any parse or
                // number-format failure is logged and the method returns false.
                Phonenumber.PhoneNumber phone = phoneUtil.parse(mobileNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(regionCode)));
                KSLogger.d(null, TAG, "Phone Number: " + phone);
                return phoneUtil.isValidNumber(phone);
            } catch (NumberParseException e) {
                KSLogger.exception(null, TAG, e);
            } catch (Exception e) {
                KSLogger.exception(null, TAG, e);
            }
        }
        return false;
    }

    /**
     * validate the emailId
     * @param emailId emailId as as string
     * @return true if emailId is valid otherwise returns false
     * */
    public static boolean isEmailIdValid(String emailId) {
        // A null or empty value gives false before the pattern is tried.
        return !TextUtils.isEmpty(emailId) && (Patterns.EMAIL_ADDRESS.matcher(emailId).matches());
    }

    /**
     * return PKOC public key as hex string
     * @return PKOC public key as hex string
     * */
    public static String getPKOCPublicKeyHexString(){
        // Returns null if the credentials manager throws, so callers must handle null.
        String pkocPublicKeyStr = null;
        try{
            pkocPublicKeyStr = KSPKOCCredentialsManager.getInstance().getPublicKeyHexString();
        }catch (Exception exception){
           KSLogger.exception(null, TAG, exception);
        }
        return pkocPublicKeyStr;
    }

    /**
     * generates the PKOC key pair
     * @return true if key pair is generated
     * */
    public static boolean generatePKOCKeyPair(){
        // Returns false if key generation throws.
        boolean isSuccess = false;
        try{
            isSuccess = KSPKOCCredentialsManager.getInstance().generateKeyPair();
        }catch (Exception exception){
            KSLogger.exception(null, TAG, exception);
        }
        return isSuccess;
    }

    /**
     * generates the key pair only if not exists
     * @return true if key pair is generated
     * */
    public static boolean generatePKOCKeyPairIfNotExists(){
        // Returns false both when a key already exists and when creation fails, so the result
        // alone cannot tell those cases apart.
        try {
            if (!KSPKOCCredentialsManager.getInstance().isKeyExists()) {
                KSLogger.i(null, TAG, "PKOC Key does not exists, so create a new key");
                return KSPKOCCredentialsManager.getInstance().generateKeyPairIfNotExists();
            }
        }catch (Exception exception){
            KSLogger.exception(null, TAG, exception);
        }
        return false;
    }

    /**
     * return the digital signature details
     *
     * @return digital signature details
     */
    public static KSDigitalSignatureDetails getDigitalSignatureDetails(){
        // Returns null if building the signature throws.
        KSDigitalSignatureDetails digitalSignatureDetails = null;
        try {
            digitalSignatureDetails = KSPKOCCredentialsManager.getInstance().getDigitalSignature();
        }catch (Exception exception){
            KSLogger.exception(null, TAG, exception);
        }
        return digitalSignatureDetails;
    }
}
