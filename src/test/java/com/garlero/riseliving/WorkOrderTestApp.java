package com.garlero.riseliving;

import com.garlero.riseliving.ui.util.data.DataManager;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.server.AppServer;

/**
 * The app as the work-order tests start it: its stored base URL points at the stand-in back end before the app builds
 * its network clients (they read the setting once, when the app starts).
 */
public class WorkOrderTestApp extends App {

    /**
     * Built once when the class loads, so every test in the process shares this one server and its
     * base URL.
     */
    public static final AppServer SERVER = start();

    private static AppServer start() {
        try {
            return new AppServer().start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onCreate() {
        // The base URL must be stored before super.onCreate, which builds the network clients from
        // it.
        new DataManager(getSharedPreferences("loginData", MODE_PRIVATE)).setBaseUrl(SERVER.baseUrl());
        super.onCreate();
    }
}
