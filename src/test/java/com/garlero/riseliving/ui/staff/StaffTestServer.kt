package com.garlero.riseliving.ui.staff

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlero.riseliving.App

import java.time.Duration
import com.garlero.riseliving.di.component.AppComponent
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.start.PlainLogin
import com.google.gson.Gson

import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

import stubs.server.AppServer

/** The app back-end stand-in with a staff member of property-1 signed in, the app pointed at it; with [plainLogin], the
    staff member is only seeded, and [logIn] signs in through Welcome (tests run in StandInApp). */
class StaffTestServer @JvmOverloads constructor(plainLogin: Boolean = false) {

    /**
     * The server starts on construction, and stop() has to be called after each test.
     */
    val server: AppServer = AppServer().start()

    /** Signs the staff member in through Welcome, with their [features] and the property's [settings]; the host opened. */
    fun logIn(features: List<String> = emptyList(), settings: Map<String, Any> = emptyMap()): Activity {
        // Type 3 signs the member in as staff.
        logIn(server, USER_ID, 3, PROPERTY_ID, settings, features)
        return PlainLogin.openHost()
    }

    init {
        // Without plainLogin the member is signed in directly: the data manager is pointed at the
        // server and the token is set, and Welcome is skipped.
        if (!plainLogin) {
            // The session is valid for one hour (3,600,000 ms).
            val session = server.signIn(USER_ID, 60 * 60 * 1000L)
            App.dataManager.setActive(true)
            App.dataManager.setBaseUrl(server.baseUrl())
            App.dataManager.setUserId(USER_ID)
            App.dataManager.setPropertyId(PROPERTY_ID)
            NetworkModule.updateAuthToken(session.token)
            val module = NetworkModule()
            // On a phone Retrofit answers on the main thread; on the JVM it has to be told
            val main = Handler(Looper.getMainLooper())
            val retrofit = module.provideRetrofit(module.provideOkHttpClient(App.dataManager), App.dataManager)
                .newBuilder().callbackExecutor { main.post(it) }.build()
            val api = module.provideServerAPI(retrofit)
            // Replacing the component makes screens built afterwards use this api with its
            // main-thread callbacks.
            App.appComponent = AppComponent { api }
        }
    }

    fun stop() = server.stop()

    companion object {
        const val USER_ID = "staff-1"
        const val PROPERTY_ID = "property-1"

        /** Seeds the user ([type] 3: staff, 4: resident; e-mail "[userId]@example.com", password "password1") with
            their [features], and their property with the [settings] the login sends, then logs in through Welcome. */
        @JvmStatic
        fun logIn(server: AppServer, userId: String, type: Int, propertyId: String, settings: Map<String, Any>, features: List<String>) {
            server.auth.addProperty(propertyId, "Riverside", false, null)
            // Each setting is added to the property as a Gson tree, so a number, string or list
            // keeps its JSON type.
            settings.forEach { (name, value) -> server.auth.property(propertyId).add(name, Gson().toJsonTree(value)) }
            server.auth.addUser(userId, "$userId@example.com", "password1", "Sam", "Stone", type, propertyId)
            // The feature name serves as both its id and its name.
            features.forEach { server.auth.addFeature(userId, it, it) }
            PlainLogin.logIn(server, "$userId@example.com", "password1")
        }

        /** Runs the main looper, a frame at a time, until [done] holds (the server's answer has been handled). */
        fun idleUntil(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < deadline) {
                // idleFor moves the clock one 16 ms frame ahead, so delayed posts also run, which
                // idle() alone would not do.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                Thread.sleep(10)
            }
            shadowOf(Looper.getMainLooper()).idle()
            // A timeout fails the test here rather than returning.
            assertTrue("the call ended", done())
        }

        /** Whether the view or one below it shows the text. */
        fun shows(view: View, text: String): Boolean =
            (view is TextView && view.text.toString() == text) ||
                (view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) })
    }
}
