package com.garlero.riseliving.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.google.gson.Gson
import com.garlero.riseliving.R
import com.garlero.riseliving.di.module.NetworkModule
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
            @JvmName("prodUrl") get() = "https://service.example/"

        @JvmStatic
        fun getProdUrl(): String = prodUrl

        const val playMarketPath = "market://details?id=com.garlero.esrt"

        @JvmStatic
        fun getBaseUrl(context: Context): String {
            return DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).baseUrl ?: prodUrl
        }

        @JvmStatic
        fun isLoggedInUser(context: Context): Boolean? {
            return DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE)).isActive
        }

        /**
         * Whether the device is connected to a network.
         */
        @JvmStatic
        fun checkConnection(context: Context?): Boolean {
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        /**
         * What the app calls a resident.
         */
        @JvmStatic
        fun getResidentString(context: Context): String = context.getString(R.string.common_resident_label)

        @JvmStatic
        fun getCurrentTimeInMilliSecond(): Long = System.currentTimeMillis()

        /**
         * Minutes from now until the given time (negative once it has passed); no time counts as now.
         */
        @JvmStatic
        fun minutesDifferenceFromCurrentTime(timeInMillis: Long?): Long {
            return TimeUnit.MILLISECONDS.toMinutes((timeInMillis ?: getCurrentTimeInMilliSecond()) - getCurrentTimeInMilliSecond())
        }

        /**
         * Days from now until the given time (negative once it has passed); no time counts as now.
         */
        @JvmStatic
        fun daysDifferenceFromCurrentTime(timeInMillis: Long?): Long {
            return TimeUnit.MILLISECONDS.toDays((timeInMillis ?: getCurrentTimeInMilliSecond()) - getCurrentTimeInMilliSecond())
        }

        @JvmStatic
        fun isValidJsonObject(json: String): Boolean {
            return try {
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
            context ?: return
            Timber.d("BaseUtil - logoutUnAuthorizedUser: $code, signed out by the user: $isUserLoggedOut")
            val dataManager = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
            dataManager.setActive(false)
            dataManager.setAuthToken(null)
            dataManager.setRefreshToken(null)
            dataManager.setAuthBearerTokenExpirationTime(null)
            NetworkModule.updateAuthToken(null)
            TokenHelper.removeKeys()
            if (!isAppInForeground) return
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            launcher.putExtra("LOGOUT_CODE", code)
            (activityBase ?: context).startActivity(launcher)
            activityBase?.finish()
        }
    }
}
