/*
 * Sets up process-wide state when the app starts, then tracks activities through their lifecycle.
 * onCreate builds the preference-backed DataManager and the Realm-backed DBHelper and publishes
 * them and other helpers through static fields. It then starts crash reporting and Datadog logging
 * and RUM, restores saved auth tokens, posts stored beacons on the event bus, and starts the
 * Dallanex and access SDKs through their helpers. The class registers itself for its own activity
 * callbacks. A started-activity counter detects the app coming to the foreground, currentActivity
 * follows the resumed screen, and each resume re-checks the stored upgrade settings. Locale is
 * applied when the base context is attached and again on every configuration change.
 */
package com.garlero.riseliving;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.datadog.android.Datadog;
import com.datadog.android.core.configuration.Credentials;
import com.datadog.android.log.Logger;
import com.datadog.android.privacy.TrackingConsent;
import com.datadog.android.rum.GlobalRum;
import com.datadog.android.rum.RumMonitor;
import com.datadog.android.rum.tracking.MixedViewTrackingStrategy;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.garlero.riseliving.di.component.AppComponent;
import com.garlero.riseliving.di.component.AppResidentComponent;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.network.TokenUpdateHelper;
import com.garlero.riseliving.ui.common.rxBus.Event;
import com.garlero.riseliving.ui.common.rxBus.EventBus;
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper;
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper;
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity;
import com.garlero.riseliving.ui.util.ThemeHelper;
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.BaseUtil;
import com.garlero.riseliving.utils.LocaleHelper;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.HiltAndroidApp;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Hilt generates the Hilt_App base, and its onCreate performs field injection, so mRealm is usable
 * only after super.onCreate() has run.
 */
@HiltAndroidApp(Application.class)
public class App extends Hilt_App implements Application.ActivityLifecycleCallbacks {

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it holds the number of
     * started activities; 0 means none is visible.
     */
    private int activeActivityCount = 0;
    /**
     * Set only in onActivityStopped, and read when the count returns to 1, so a restart caused by
     * rotation is not treated as a return to the foreground.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * Assigned in onCreate from getBaseContext(), which is the locale-wrapped context from
     * attachBaseContext; it is null before onCreate runs.
     */
    public static Context context;
    /**
     * Maps weather icon codes to drawables, filled once by addWeatherIcons; an unknown code gives
     * null from get.
     */
    public static final Map<String, Integer> WEATHER_ICONS = new HashMap<>();
    public Activity currentActivity;
    /**
     * Gets the class of every created activity appended to it; nothing in this class removes
     * entries.
     */
    public static ArrayList<Class> activityHistoryList;
    public static DBHelper dbHelper;
    public static DataManager dataManager;

    public static BaseServerDataHelper baseServerDataHelper;
    public static ServerResidentAPI serverResidentAPI;
    public static AppComponent appComponent;
    public static AppResidentComponent appResidentComponent;

    @Inject
    Realm mRealm;

    /**
     * Runs before onCreate, so the locale is chosen from the raw base context, and every resource
     * lookup through the wrapped context uses that app locale.
     */
    protected void attachBaseContext(Context base) {
        LocaleHelper.INSTANCE.setAppLocale(base);
        super.attachBaseContext(LocaleHelper.INSTANCE.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language of the new system locale is stored as the device language, and the app
        // locale is then recomputed from DataManager, so a user-chosen language can override the
        // system one.
        Locale systemLocale = newConfig.locale;
        dataManager.setDeviceLanguage(systemLocale.getLanguage());
        LocaleHelper.INSTANCE.setAppLocale(dataManager);
        // Overwrites the incoming configuration's locale and layout direction with the app locale,
        // so right-to-left layout follows the app language rather than the system.
        newConfig.setLocale(LocaleHelper.INSTANCE.getAppLocale());
        newConfig.setLayoutDirection(LocaleHelper.INSTANCE.getAppLocale());
        App.context.createConfigurationContext(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every later step that uses the static context, such as the preferences and
        // ResourceProvider, depends on this assignment coming first.
        context = getBaseContext();
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        AndroidThreeTen.init(this);
        dataManager = new DataManager(
                context.getSharedPreferences("loginData", Context.MODE_PRIVATE));

        // Uses the Realm injected during super.onCreate(); moving this above that call would hand
        // DBHelper a null Realm.
        dbHelper = new DBHelper(mRealm);
        baseServerDataHelper = new BaseServerDataHelper(getApplicationContext());
        BaseServerDataHelper.Companion.setDBHelper(dbHelper, mRealm);
        String baseUrl = BaseUtil.Companion.getProdUrl();
        // The production URL is only a default: a base URL already stored is kept, and Datadog
        // reads this value a few lines later to pick its environment.
        if (dataManager.getBaseUrl().isEmpty()) {
            dataManager.setBaseUrl(baseUrl);
        }
        activityHistoryList = new ArrayList<>();
        // These preference resets run on every process start, before any activity can read them.
        dataManager.resetDataLoadUsers();
        dataManager.clearAppUpgradePreferences();
        ResourceProvider.INSTANCE.setContext(context);

        // The order matters: Datadog needs the base URL and user details set above, token restore
        // logs through the Timber tree planted here, and the beacon event needs dbHelper.
        initializeDataDogSdk();
        checkExistingLoggedInUser();
        updateBeaconListEvent();

        // Hilt entry points are only available after super.onCreate(); serverResidentAPI is taken
        // from the resident component and can later be replaced by updateServerAPI.
        appComponent = EntryPoints.get(this, AppComponent.class);
        appResidentComponent = EntryPoints.get(this, AppResidentComponent.class);
        serverResidentAPI = appResidentComponent.getServerResidentAPI();

        // Configures the crash screen to show error details and a restart button.
        CaocConfig.Builder.create().showErrorDetails(true).showRestartButton(true).apply();

        addWeatherIcons();
        // Registered after activityHistoryList and dataManager exist, because the callbacks
        // dereference both.
        registerActivityLifecycleCallbacks(this);

        //initialize dallanex sdk for entry by app
        initializeDallanexSdk();
        // Both SDK helpers receive dbHelper and dataManager, so these calls must stay after those
        // fields are created.
        initializeSdk();
        // Initialize app theme
        ThemeHelper.INSTANCE.applyTheme(dataManager.getGetSelectedThemeMode());
    }

    /**
     * Configures Datadog with the production host and one pre-production host as first-party
     * hosts, then initializes it with consent already granted.
     */
    private void initializeDataDogSdk(){

        ArrayList<String> hosts = new ArrayList<>();
        hosts.add(BaseUtil.Companion.getProdUrl());
        hosts.add("https://preprod.service.example/");

        // The environment is "prod" only when the stored URL equals the production URL exactly;
        // any other stored URL, including the pre-production one, gives "nonprod".
        String environment = dataManager.getBaseUrl().equals(BaseUtil.Companion.getProdUrl()) ? "prod" : "nonprod";
        com.datadog.android.core.configuration.Configuration configuration = new com.datadog.android.core.configuration.Configuration.Builder(true, true, true, true)
                .useViewTrackingStrategy(new MixedViewTrackingStrategy(true))
                .setFirstPartyHosts(hosts)
                .build();

        Datadog.initialize(
                this,
                new Credentials("YOUR_DATADOG_CLIENT_TOKEN", environment, "esrt", "YOUR_DATADOG_RUM_APPLICATION_ID", "com.garlero.esrt"),
                configuration,
                TrackingConsent.GRANTED
        );

        Datadog.setVerbosity(Log.INFO);

        // No user id is passed, only the stored name and email.
        Datadog.setUserInfo(null, dataManager.getUserName(), dataManager.getUserEmail());

        plantDatadogLogger(dataManager.getUserEmail(), dataManager.getPropertyId(), dataManager.getPropertyName());

        // A sample rate of 100 keeps every RUM session; registerIfAbsent leaves an already
        // registered monitor in place.
        GlobalRum.registerIfAbsent(new RumMonitor.Builder().sampleRumSessions(100.0f).build());
    }

    /**
     * Public so it can be called again once user or property details change; each call replaces
     * the Timber tree and the shared Datadog logger with a new one.
     */
    public void plantDatadogLogger(final String userEmail, String propertyId, String propertyName){
        try {
            // Removes every planted tree first, so repeated calls do not send each log line twice.
            Timber.uprootAll();

            Logger logger = new Logger.Builder()
                    .setLoggerName("com.garlero.esrt")
                    .setNetworkInfoEnabled(true)
                    .setLogcatLogsEnabled(true)
                    .setDatadogLogsEnabled(true)
                    .setBundleWithRumEnabled(true)
                    .setBundleWithTraceEnabled(true)
                    .build();

            // Property attributes are added only for a non-null, non-empty id; the name is
            // attached as-is even when null.
            if (propertyId != null && !propertyId.isEmpty()) {
                logger.addAttribute("Custom.Property.id", propertyId);
                logger.addAttribute("Custom.Property.name", propertyName);
            }

            if (dataManager != null && dataManager.getBaseUrl() != null) {
                logger.addTag("rise-api-domain", dataManager.getBaseUrl());
            }

            // From here on, every Timber call in the app goes to this logger.
            Timber.plant(new DataDogTimberTree(logger));

            // Shared so that checkLocationPermissionState can add attributes to the same logger
            // later.
            DataDogLogger.INSTANCE.setLogger(logger);

            Timber.d("plantDatadogLogger called, userEmail: "+userEmail);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the network auth token at startup for a user who is still marked active; any
     * exception is printed and startup continues.
     */
    private void checkExistingLoggedInUser() {
        // isActive() returns a nullable Boolean, so the null check prevents an unboxing
        // NullPointerException.
        if (dataManager != null && dataManager.isActive() != null && dataManager.isActive()) {
            try {
                Timber.d("checkExistingLoggedInUser called");
                // A plain stored token is preferred: it goes to NetworkModule and is also passed
                // to TokenHelper.encryptData with true.
                if (dataManager.getAuthToken() != null && !dataManager.getAuthToken().isEmpty()) {
                    Timber.d("checkExistingLoggedInUser called, Legacy Auth Token Exist");
                    NetworkModule.Companion.updateAuthToken(dataManager.getAuthToken());
                    TokenHelper.Companion.encryptData(dataManager.getAuthToken(), true);
                } else {
                    Timber.d("checkExistingLoggedInUser called, New Auth Token Exist");
                    // Without a plain token, decryptData(true) supplies the auth token and
                    // decryptData(false) the refresh token.
                    NetworkModule.Companion.updateAuthToken(TokenHelper.Companion.decryptData(true));
                    TokenUpdateHelper.Companion.updateRefreshToken(TokenHelper.Companion.decryptData(false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void addWeatherIcons() {
        // Only the "01" codes get separate day and night drawables; every other night code shares
        // its day drawable, for example "02n" through "04n" all map to weather_cloudy_day.
        WEATHER_ICONS.put("01d", R.drawable.weather_clear_sky_day);
        WEATHER_ICONS.put("01n", R.drawable.weather_clear_sky_night);
        WEATHER_ICONS.put("02d", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("02n", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("03d", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("03n", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("04d", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("04n", R.drawable.weather_cloudy_day);
        WEATHER_ICONS.put("09d", R.drawable.weather_rain);
        WEATHER_ICONS.put("09n", R.drawable.weather_rain);
        WEATHER_ICONS.put("10d", R.drawable.weather_rain);
        WEATHER_ICONS.put("10n", R.drawable.weather_rain);
        WEATHER_ICONS.put("11d", R.drawable.weather_thunderstorm);
        WEATHER_ICONS.put("11n", R.drawable.weather_thunderstorm);
        WEATHER_ICONS.put("13d", R.drawable.weather_snow);
        WEATHER_ICONS.put("13n", R.drawable.weather_snow);
        WEATHER_ICONS.put("50d", R.drawable.weather_myst);
        WEATHER_ICONS.put("50n", R.drawable.weather_myst);
    }

    /**
     * Rebuilds the resident component from newContext and replaces the static API; code holding
     * the old serverResidentAPI reference keeps that old instance.
     */
    public static void updateServerAPI(Context newContext) {
        appResidentComponent = EntryPoints.get(newContext, AppResidentComponent.class);
        serverResidentAPI = appResidentComponent.getServerResidentAPI();
    }

    public void initializeDallanexSdk() {
        Timber.d("Inside the App initializeDallanexSdk");
        // Three steps run in order on the helper: initApp, SDK initialization, then the data
        // helpers, which need the static fields already set.
        DallanexHelper.Companion.getInstance(getApplicationContext()).initApp(App.this);
        DallanexHelper.Companion.getInstance(App.this).initializeDallanexSDK();
        DallanexHelper.Companion.getInstance(App.this).initDataHelper(App.dbHelper, App.dataManager);
    }

    public void initializeSdk() {
        Timber.d("Inside the App initializeSdk");
        IntegrationHelper.Companion.getInstance(getApplicationContext()).initializeAccessSDK(this, dbHelper, dataManager);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        activityHistoryList.add(activity.getClass());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Example: a rotation stops the activity (count 1 to 0, flag true) and then starts it
        // again (count 0 to 1), but the set flag skips the check.
        activeActivityCount++;
        // If this is the first activity coming into focus
        if (activeActivityCount == 1 && !isActivityChangingConfigurations) {
            if (dataManager != null && dataManager.isActive() != null && dataManager.isActive()) {
                checkLocationPermissionState();
            }
        }
    }

    /**
     * Reads the Bluetooth, location permission and location service states and attaches them to
     * the Datadog logger when one exists.
     */
    private void checkLocationPermissionState(){
        String bluetoothState = IntegrationHelper.Companion.getInstance(getApplicationContext()).getBluetoothState();
        String locationState = IntegrationHelper.Companion.getInstance(getApplicationContext()).getLocationPermissionState();
        String locationServiceEnabled = IntegrationHelper.Companion.getInstance(getApplicationContext()).getLocationServiceState();

        if (DataDogLogger.INSTANCE.getLogger() != null) {
            DataDogLogger.INSTANCE.getLogger().addAttribute("Custom.Permission.bluetoothState", bluetoothState);
            DataDogLogger.INSTANCE.getLogger().addAttribute("Custom.Permission.locationPermission", locationState);
            DataDogLogger.INSTANCE.getLogger().addAttribute("Custom.Permission.locationServiceEnable", locationServiceEnabled);
        }
        // The format arguments go in the order location permission, Bluetooth, location service.
        Timber.d(context.getResources().getString(R.string.permission_message_format, locationState, bluetoothState, locationServiceEnabled));
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Runs on every resume, so the upgrade prompt can appear again on each screen while the
        // stored upgrade values remain set.
        currentActivity = activity;
        // All three values must be non-null; isForceUpgrade is a nullable Boolean, and it is
        // unboxed only after this check.
        if (dataManager.isForceUpgrade() != null && dataManager.getPlayStoreUrl() != null && dataManager.getAppUpdateMessage() != null) {
            String notificationType;
            // false selects "app_update_available" and true selects "app_update_require"; the same
            // flag is also passed on.
            if (!dataManager.isForceUpgrade()) {
                notificationType = "app_update_available";
            } else {
                notificationType = "app_update_require";
            }
            BaseServerDataHelper.Companion.checkLoginAndValidateSettingsStatus(currentActivity, notificationType, dataManager.getAppUpdateMessage(), dataManager.getPlayStoreUrl(), dataManager.isForceUpgrade());
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A pausing CallActivity stays as currentActivity; for any other class the reference is
        // cleared.
        if (!activity.getClass().getName().equals(CallActivity.class.getName())) {
            currentActivity = null;
        }

    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) {
        activeActivityCount--;
        // Recorded at stop time so that the next onActivityStarted can tell a configuration
        // restart from a real return to the foreground.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // A count of 0 means no activity is started when this one is destroyed.
        if (activeActivityCount == 0) {
            Timber.d("onActivityDestroyed, App Closed");
        }
    }

    private void updateBeaconListEvent(){
        // Copies the stored ActiveBeacon objects into a new list and posts an event only when at
        // least one exists.
        ArrayList<ActiveBeacon> beaconList = new ArrayList<>(dbHelper.getObjectListByClass(new ActiveBeacon()));
        if(beaconList.size() > 0){
            EventBus.Companion.passEvent(new Event().getActiveBeacons(beaconList));
        }
    }

}
