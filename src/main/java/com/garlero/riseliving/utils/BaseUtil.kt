package com.garlero.riseliving.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.google.gson.Gson
import com.garlero.riseliving.ui.util.data.DataManager

import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.TimeUnit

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
         * Whether the device has a network that reaches the internet.
         */
        @JvmStatic
        fun checkConnection(context: Context?): Boolean {
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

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
    }
}
