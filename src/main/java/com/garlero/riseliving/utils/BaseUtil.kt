package com.garlero.riseliving.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.net.ConnectivityManager

import com.google.gson.Gson
import com.google.firebase.iid.FirebaseInstanceId
import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.R
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.util.data.DataManager

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.TimeUnit

import timber.log.Timber

class BaseUtil {

    companion object {

        /**
         * The production back end, used when the user's settings hold no base URL.
         */
        val prodUrl: String
            /**
             * The getter is renamed because its default JVM name, getProdUrl, would clash with the
             * static function below.
             */
            @JvmName("prodUrl") get() = "https://service.example/"

        @JvmStatic
        fun getProdUrl(): String = prodUrl

        const val playMarketPath = "market://details?id=com.garlero.esrt"

        @JvmStatic
        fun getBaseUrl(context: Context): String {
            // A base URL saved in the settings takes precedence, even over the production one.
            return DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).baseUrl ?: prodUrl
        }

        @JvmStatic
        fun isLoggedInUser(context: Context): Boolean? {
            // The result can be null, so callers must decide whether an unknown state counts as
            // signed in.
            return DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).isActive
        }

        /**
         * Whether the device is connected to a network.
         */
        @JvmStatic
        fun checkConnection(context: Context?): Boolean {
            // A null context, or no connectivity service, counts as offline.
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            // With no active network, activeNetworkInfo is null, which also counts as offline.
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        /**
         * What the app calls a resident.
         */
        @JvmStatic
        fun getResidentString(context: Context): String = context.getString(R.string.common_resident_label)

        @JvmStatic
        fun getUnitString(context: Context): String = context.getString(R.string.common_unit_label)

        @JvmStatic
        fun getUnitsString(context: Context): String = context.getString(R.string.common_units_label)

        @JvmStatic
        fun getUnitNumberString(context: Context?): String = context?.getString(R.string.common_unit_number_label) ?: ""

        @JvmStatic
        fun getBundleIdentifier(): String = BuildConfig.APPLICATION_ID

        /**
         * Whether the server's message has at least [count] values to put in it.
         */
        @JvmStatic
        fun isMessageDynamicCharExist(messageDynamicChars: List<String?>?, count: Int): Boolean {
            // Only the first count values are checked, and a count of 0 passes for any non-null
            // list. For example, ["5", ""] passes with count 1 and fails with count 2.
            return messageDynamicChars != null && messageDynamicChars.size >= count
                    && messageDynamicChars.take(count).none { it.isNullOrEmpty() }
        }

        val locationPermission: String
            /**
             * The getter is renamed for the same reason as prodUrl's.
             */
            @JvmName("locationPermission") get() = Manifest.permission.ACCESS_FINE_LOCATION

        @JvmStatic
        fun getLocationPermission(): String = locationPermission

        @JvmStatic
        fun isForegroundLocationPermissionGranted(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, locationPermission) == PackageManager.PERMISSION_GRANTED

        /**
         * Location while the app is closed (Android 10 and later ask for it on its own).
         */
        @JvmStatic
        fun isBackgroundLocationPermissionGranted(context: Context): Boolean {
            // Before Android 10 there is no separate background grant, so the foreground one is
            // enough.
            return isForegroundLocationPermissionGranted(context) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)
        }

        /**
         * Whether the app may read the location and the device's location service is on.
         */
        @JvmStatic
        fun isLocationSharingEnabled(context: Context): Boolean {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            // The permission is checked as well, so a switched-on location service alone returns
            // false.
            return isForegroundLocationPermissionGranted(context) && locationManager.isLocationEnabled
        }

        @JvmStatic
        fun startActivity(context: Context, activityClass: Class<*>, bundle: Bundle?) {
            context.startActivity(Intent(context, activityClass).apply {
                bundle?.let { putExtras(it) }
                // Starting an activity from a context that is not an activity requires a new task,
                // or Android throws.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * Starts the screen so that it is not kept once the user leaves it.
         */
        @JvmStatic
        fun startActivityWhithoutHistory(context: Context, activityClass: Class<*>, bundle: Bundle?) {
            context.startActivity(Intent(context, activityClass).apply {
                // The new-task flag is added even when the context is an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY)
                bundle?.let { putExtras(it) }
            })
        }

        /**
         * Starts the screen from outside an activity, bringing an open copy of it to the front.
         */
        @JvmStatic
        fun startActivityForBackToBackBackStack(context: Context, activityClass: Class<*>, bundle: Bundle?) {
            context.startActivity(Intent(context, activityClass).apply {
                // When the screen is already in the task, the screens above it are closed instead
                // of a second copy being opened.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                bundle?.let { putExtras(it) }
            })
        }

        /**
         * Opens the user's mail app with the address, subject, text and an attachment filled in.
         */
        @JvmStatic
        fun startMailComposer(context: Context, email: String, subject: String, text: String, attachment: Uri?) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                // This type makes the chooser offer apps that handle email.
                type = "message/rfc822"
                // EXTRA_EMAIL takes an array of addresses, not a single string.
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, text)
                attachment?.let {
                    putExtra(Intent.EXTRA_STREAM, it)
                    // Without this grant, the receiving mail app cannot read a content URI
                    // attachment.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            // The chooser gets the new-task flag so that it also opens from a context that is not
            // an activity.
            context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        @JvmStatic
        fun getCurrentTimeInMilliSecond(): Long = System.currentTimeMillis()

        /**
         * Minutes from now until the given time (negative once it has passed); no time counts as now.
         */
        @JvmStatic
        fun minutesDifferenceFromCurrentTime(timeInMillis: Long?): Long {
            // The conversion truncates toward zero: 90.5 minutes ahead gives 90, and 30 seconds
            // ago gives 0.
            return TimeUnit.MILLISECONDS.toMinutes((timeInMillis ?: getCurrentTimeInMilliSecond()) - getCurrentTimeInMilliSecond())
        }

        /**
         * Days from now until the given time (negative once it has passed); no time counts as now.
         */
        @JvmStatic
        fun daysDifferenceFromCurrentTime(timeInMillis: Long?): Long {
            // The conversion truncates toward zero: 47 hours ahead gives 1, and 23 hours ago gives
            // 0.
            return TimeUnit.MILLISECONDS.toDays((timeInMillis ?: getCurrentTimeInMilliSecond()) - getCurrentTimeInMilliSecond())
        }

        @JvmStatic
        fun isValidJsonObject(json: String): Boolean {
            return try {
                // Only an object passes, so array text such as "[]" returns false.
                JSONObject(json)
                true
            } catch (e: JSONException) {
                false
            }
        }

        @JvmStatic
        fun toJson(any: Any?): String = Gson().toJson(any)

        /**
         * Ends the session the server no longer accepts: forgets the tokens and, when the app is in front, starts it
         * again from its launcher (which shows the sign-in for a user who is not active) with the server's reason.
         */
        @JvmStatic
        @JvmOverloads
        fun logoutUnAuthorizedUser(
            context: Context?,
            code: String?,
            isAppInForeground: Boolean = true,
            isUserLoggedOut: Boolean = false,
            activityBase: Activity? = null
        ) {
            // Without a context nothing happens, and the tokens stay stored.
            context ?: return
            Timber.d("BaseUtil - logoutUnAuthorizedUser: $code, signed out by the user: $isUserLoggedOut")
            val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
            // Everything is cleared before any screen starts, so the launcher finds an inactive
            // user with no tokens.
            dataManager.setActive(false)
            dataManager.setAuthToken(null)
            dataManager.setRefreshToken(null)
            dataManager.setAuthBearerTokenExpirationTime(null)
            NetworkModule.updateAuthToken(null)
            TokenHelper.removeKeys()
            // In the background the session is still ended, but no screen is opened.
            if (!isAppInForeground) return
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            // CLEAR_TASK closes every open screen so that Back cannot return to signed-in screens;
            // it only works together with NEW_TASK.
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Whatever reads the reason must use this same key.
            launcher.putExtra("LOGOUT_CODE", code)
            (activityBase ?: context).startActivity(launcher)
            // The given activity is finished after the launcher starts.
            activityBase?.finish()
        }

        // App start
        /** Sends the phone's push token to the server, so that the signed-in user gets their notifications. */
        @JvmStatic
        fun updateFirebaseToken(context: Context) = updateFirebaseToken(context, false)

        /** Push notifications: a new token (Firebase renewed it) goes to the Kastle SDK as well. */
        @JvmStatic
        fun updateFirebaseToken(context: Context, isNewToken: Boolean) {
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
                ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().updateDeviceToken(
                    hashMapOf("device_token" to result.token, "device_type" to "android")),
                    object : OnCallbackListener<Any> {
                        // The response body is not used.
                        override fun onResponse(response: Any?) {}

                        // A failure is only logged, and the user is not told.
                        override fun onFailure(call: retrofit2.Call<Any>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                            Timber.d("BaseUtil - updateFirebaseToken failed: ${errorModel?.msg}")
                        }
                    })
                // The SDK update runs as soon as the token arrives, whatever the outcome of the
                // server call.
                if (isNewToken) com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper.getInstance(context).updateFirebaseToken(result.token)
            }
        }

        // Staff tasks, activities, packages and amenities

        /** "45 minutes". */
        fun getTimeInMinutes(context: Context, minutes: Int): String =
            context.resources.getQuantityString(R.plurals.common_minutes_count, minutes, minutes)

        /** "2 hours". */
        fun getTimeInHours(context: Context, hours: Int): String =
            context.resources.getQuantityString(R.plurals.common_hours_count, hours, hours)

        // Door access
        /**
         * Whether now, in the property's time zone, is one of the door's restriction days ("monday", ...) and
         * between its start and end times ("HH:mm"). Staff are held to it only when the restriction says so.
         */
        @JvmStatic
        fun isCurrentDayTimeInBetweenDoorDayTime(context: Context?, doorBeacon: DoorBeaconItem, dataManager: DataManager): Boolean {
            val restriction = doorBeacon.restriction ?: return true
            // The && binds first. So a disabled restriction opens the door, staff pass unless
            // restrictStaff is true, and residents are always held to it.
            if (restriction.enable != true || !dataManager.isResident && restriction.restrictStaff != true) return true
            // An unknown zone ID gives GMT, and no zone at all uses the device's zone.
            val zone = dataManager.propertyTimezone?.let { java.util.TimeZone.getTimeZone(it) } ?: java.util.TimeZone.getDefault()
            val now = java.util.Calendar.getInstance(zone)
            // English names, so that "Monday" matches the stored "monday" whatever the device
            // language.
            val day = java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).apply { timeZone = zone }.format(now.time)
            if (restriction.days?.any { it.equals(day, ignoreCase = true) } != true) return false
            val minutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE)
            // "08:30" gives 510. A time without ":" or with non-digits throws.
            val start = restriction.startTime?.split(":")?.let { it[0].toInt() * 60 + it[1].toInt() } ?: return false
            val end = restriction.endTime?.split(":")?.let { it[0].toInt() * 60 + it[1].toInt() } ?: return false
            // Both ends are included. A window such as 22:00 to 06:00 crosses midnight: 23:00 and
            // 05:59 pass, 12:00 does not.
            return if (start <= end) minutes in start..end else minutes >= start || minutes <= end
        }

        // Visitors
        /**
         * Opens the user's mail app with the guest's invitation: the link to the pass and its visits.
         */
        @JvmStatic
        fun sendVisitorInviteMail(context: Context, email: String?, firstName: String?, profileLink: String?, visits: List<VisitInfo>?) {
            // Missing fields are dropped, and a specific date takes the place of the start date.
            val lines = visits.orEmpty().map { visit ->
                listOfNotNull(visit.passType, visit.specificDate ?: visit.startDate, visit.endDate, visit.startTime, visit.endTime)
                    .joinToString(" ")
            }
            // The prefix always adds a newline, even when there are no visits.
            val text = context.getString(R.string.visitor_invite_mail_text, firstName ?: "", profileLink ?: "") +
                lines.joinToString("\n", prefix = "\n")
            // A null email opens the composer with an empty address.
            startMailComposer(context, email ?: "", context.getString(R.string.visitor_invite_mail_subject), text, null)
        }
    }
}
