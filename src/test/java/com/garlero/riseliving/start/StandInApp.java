package com.garlero.riseliving.start;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.ResourceProvider;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import java.lang.reflect.Field;

import stubs.server.AppServer;

/**
 * The app on a phone whose stored settings point at the stand-in back end (the server switch's setting), with the
 * session of a signed-in user stored when {@link #session} is set. Tests set the fields, then start the app (with
 * {@code @LazyApplication}, the app starts on first use).
 */
public class StandInApp extends App {

    /**
     * Static, so the values last from one test to the next in the same process. They are read
     * once, when the app is created, so they must be set before it starts.
     */
    public static AppServer server;
    public static AppServer.Session session;
    public static String userType;
    public static String userName;

    /** Forgets the stored session: the next app start is a new install. */
    public static void newInstall(AppServer appServer) {
        server = appServer;
        // With no session, onCreate stores only the base URL.
        session = null;
    }

    @Override
    public void onCreate() {
        // a phone's process has one Application; Robolectric makes one a test, and AndroidViewModelFactory keeps the
        // first it was given (an earlier test's, whose settings the view models would write): it forgets that one
        try {
            // The private field is found by name; if it is not there, getDeclaredField throws and
            // the app fails to start with an IllegalStateException.
            Field first = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            first.setAccessible(true);
            first.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DataManager settings = new DataManager(getSharedPreferences("loginData", Context.MODE_PRIVATE));
        // server must be set before the app starts: a null server fails here.
        settings.setBaseUrl(server.baseUrl());
        if (session != null) {
            ResourceProvider.INSTANCE.setContext(this);
            settings.setActive(true);
            settings.setUserId(session.userId);
            settings.setUserType(userType);
            settings.setUserName(userName);
            // Keeps the first character of each word: "Alex Morgan" gives "AM". userName must be
            // set whenever session is.
            settings.setSymbolName(userName.replaceAll("(\\w)\\w*\\s*", "$1"));
            settings.setAuthBearerTokenExpirationTime(session.expiresAt);
            TokenHelper.Companion.encryptData(session.token, true);
            TokenHelper.Companion.encryptData(session.refreshToken, false);
        }
        // Runs after the settings are written, so the app reads them as it starts.
        super.onCreate();
    }
}
