package com.garlero.riseliving.start;

import android.content.Context;

import com.garlero.riseliving.App;
import com.garlero.riseliving.ResourceProvider;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import stubs.server.AppServer;

/**
 * The app on a phone whose stored settings point at the stand-in back end (the server switch's setting), with the
 * session of a signed-in user stored when {@link #session} is set. Tests set the fields, then start the app (with
 * {@code @LazyApplication}, the app starts on first use).
 */
public class StandInApp extends App {

    public static AppServer server;
    public static AppServer.Session session;
    public static String userType;
    public static String userName;

    /** Forgets the stored session: the next app start is a new install. */
    public static void newInstall(AppServer appServer) {
        server = appServer;
        session = null;
    }

    @Override
    public void onCreate() {
        DataManager settings = new DataManager(getSharedPreferences("loginData", Context.MODE_PRIVATE));
        settings.setBaseUrl(server.baseUrl());
        if (session != null) {
            ResourceProvider.INSTANCE.setContext(this);
            settings.setActive(true);
            settings.setUserId(session.userId);
            settings.setUserType(userType);
            settings.setUserName(userName);
            settings.setSymbolName(userName.replaceAll("(\\w)\\w*\\s*", "$1"));
            settings.setAuthBearerTokenExpirationTime(session.expiresAt);
            TokenHelper.Companion.encryptData(session.token, true);
            TokenHelper.Companion.encryptData(session.refreshToken, false);
        }
        super.onCreate();
    }
}
