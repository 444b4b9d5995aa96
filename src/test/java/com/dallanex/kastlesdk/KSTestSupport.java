package com.dallanex.kastlesdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.test.core.app.ApplicationProvider;

import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers: the SDK initialised as the app does it, a registered user, the radio and permissions, and the
 * system's part in running a JobIntentService's work.
 */
public final class KSTestSupport {

    /**
     * Filled by the SDK's failure callback; initSdk empties it.
     */
    public static final List<KSBLEReaderErrorModel> FAILURES = new ArrayList<>();
    /** The SDK holds its failure callback weakly: the app keeps it, as App does on a phone. */
    private static final KSBLEFailureCallback FAILURE_CALLBACK = FAILURES::add;

    private KSTestSupport() {
    }

    public static Application initSdk() {
        Application app = ApplicationProvider.getApplicationContext();
        // Done before init so that init opens the log file in this test's files dir.
        resetLogFile();
        FAILURES.clear();
        // The service data model is a singleton that outlives a test, so it is reset.
        KSBLEServiceDataModel.getInstance().clearBLEServiceProperties();
        DallanexManager.getInstance().init(app, FAILURE_CALLBACK);
        return app;
    }

    /** Each test has its own files dir: forget the log file of the previous test (a new process would). */
    public static void resetLogFile() {
        try {
            java.lang.reflect.Field logFile = com.dallanex.kastlesdk.logging.KSLogger.class.getDeclaredField("logFile");
            logFile.setAccessible(true);
            // A static field, so it is set with a null target.
            logFile.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void registerUser() {
        KSAppPreference.setRegisteredUser(true);
        KSAppPreference.setPinStatus(true);
        KSAppPreference.setSecurityToken("security-token");
    }

    public static void grantLocationAndRadio(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACTIVITY_RECOGNITION);
        BluetoothManager bluetoothManager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        // The radio and location are switched on as well, since the permissions alone leave them
        // off.
        shadowOf(bluetoothManager.getAdapter()).setEnabled(true);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Runs a JobIntentService's work as the system's job scheduler would: on a worker thread. */
    public static void runWork(Class<? extends JobIntentService> serviceClass, Intent work) throws Exception {
        // create() runs onCreate first; onHandleWork is protected, hence the reflection.
        JobIntentService service = Robolectric.buildService(serviceClass).create().get();
        Method onHandleWork = serviceClass.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onWorker(() -> {
            try {
                onHandleWork.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Runs a task on a worker thread and waits for it (the database refuses the main thread). */
    public static void onWorker(Runnable task) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                // Any throwable, errors included, is carried back to the calling thread.
                failure[0] = t;
            }
        });
        worker.start();
        // join makes the worker's write to failure visible to the read below.
        worker.join(30000);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the SDK and waits for its answer, idling the main looper where Volley delivers. */
    public static KSServiceResponse call(Consumer<KSServiceCallback> request) {
        List<KSServiceResponse> answers = new CopyOnWriteArrayList<>();
        KSServiceCallback callback = answers::add;
        request.accept(callback);
        waitFor(() -> !answers.isEmpty());
        // The callback is used after the wait, so it stays strongly reachable until the answer
        // arrives.
        assertNotNull(callback);
        return answers.get(0);
    }

    public static void waitFor(BooleanSupplier condition) {
        // Up to 1500 rounds with a 10 ms sleep, about 15 s before giving up.
        for (int i = 0; i < 1500; i++) {
            KSTestSupport.idleMain();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no answer in time");
    }
}
