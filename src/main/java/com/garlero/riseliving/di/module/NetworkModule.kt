/*
 * Builds the app's single HTTP client and the Retrofit instance behind ServerAPI and
 * ServerResidentAPI. Every request passes through one interceptor, which adds the Accept-Language
 * header from the user's locale settings. When a non-empty token has been stored through
 * updateAuthToken, it also adds a bearer Authorization header. The token and the built client live
 * in the companion object, so code outside injection can change the token or reach the client. The
 * client stays null there until Hilt first provides it.
 */
package com.garlero.riseliving.di.module

import android.os.Handler
import android.os.Looper
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The HTTP client and the Retrofit services of the app's back end, at the base URL the user's settings hold.
 */
@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    companion object {
        /**
         * Read on every request rather than copied into the client, so a new token applies to the
         * next call without rebuilding anything.
         */
        private var authToken: String? = null
        private var okHttpClient: OkHttpClient? = null

        /**
         * Sets the bearer token sent with every call from now on.
         */
        @JvmStatic
        fun updateAuthToken(token: String?) {
            authToken = token
        }

        @JvmStatic
        fun getOkHttpClientInstance(): OkHttpClient? = okHttpClient
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(dataManager: DataManager): OkHttpClient {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .header("Accept-Language", LocaleHelper.getRequestHeaderLocale(dataManager))
                // A null or empty token sends no Authorization header at all.
                authToken?.takeIf { it.isNotEmpty() }?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build())
            }
            .build()
        okHttpClient = client
        return client
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, dataManager: DataManager): Retrofit {
        // The base URL is read once, when the singleton Retrofit is first built; with no stored
        // URL it falls back to BaseUtil.prodUrl. Call callbacks are posted to the main thread.
        return Retrofit.Builder()
            .baseUrl(dataManager.baseUrl ?: BaseUtil.prodUrl)
            .client(okHttpClient)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideServerAPI(retrofit: Retrofit): ServerAPI = retrofit.create(ServerAPI::class.java)

    @Provides
    @Singleton
    fun provideServerResidentAPI(retrofit: Retrofit): ServerResidentAPI = retrofit.create(ServerResidentAPI::class.java)
}
