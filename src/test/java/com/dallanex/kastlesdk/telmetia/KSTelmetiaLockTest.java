/*
 * End-to-end Robolectric test of the SDK's lock flow against a KastleServer. It registers a user
 * without a PIN, runs the init and data job services by hand, waits until the SDK log shows the
 * payloads fetched, and then processes one BLE lock device. The order matters: the enrolment flag
 * and the second pending job are only checked after the init job has run, and the lock is only
 * processed after the payload log line appears. The server URL reaches the SDK through the
 * kastlesdk.host system property. That property, the test key store and the server are all undone
 * in the finally block.
 */
package com.dallanex.kastlesdk.telmetia;

import static com.dallanex.kastlesdk.KSTestSupport.call;
import static com.dallanex.kastlesdk.KSTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.KSTestKeyStore;
import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.telmetia.accesssdk.actions.AlPlatinumDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.KastleServer;

@RunWith(RobolectricTestRunner.class)
public class KSTelmetiaLockTest {

    @Test
    public void theRegisteredUserIsEnrolledAndATappedLockIsOpenedWithItsPayload() throws Exception {
        // initSdk returns the Application, which is used below for the job scheduler, the files
        // directory and the Bluetooth adapter.
        Application app = KSTestSupport.initSdk();
        KSTestKeyStore.install();
        KastleServer server = KastleServer.start(0);
        // Set before any SDK network call, so that registration and both jobs talk to this server.
        System.setProperty("kastlesdk.host", server.url());
        try {
            // the SDK's own registration: the back end answers the Telmetia account of a user on Telmetia 2 locks
            KastleServer.User user = server.addUser("ana.lopez@example.com", "3f2b8c1e-5d4a-4e6f-9a7b-1c2d3e4f5a6b", "Ana", "Lopez");
            user.telmetia2Locks = true;
            KSRegisterUserWithOutPin registration = new KSRegisterUserWithOutPin();
            registration.setEmailId(user.email);
            registration.setUserIdentityGUID(user.guid);
            // call turns the callback API into a returned result, and the assertion requires its
            // error to be null before any job runs.
            assertNull(call(callback -> DallanexManager.getInstance().fetchServiceManagerInteractor()
                    .registerUserWithoutPin(registration, callback)).getError());
            JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // the init job enrols the phone; the data job pulls the rights and their payloads
            KSTelmetiaInitService.scheduleTelmetiaInitService();
            // Scheduling must leave job 1006 pending before the service is run directly.
            assertNotNull(jobs.getPendingJob(1006));
            // The job is run by hand, and onStartJob gets null parameters.
            Robolectric.buildService(KSTelmetiaInitService.class).create().get().onStartJob(null);
            // The test polls rather than asserting at once, since job 1005 may be scheduled only
            // after onStartJob has returned. The enrolment flag is checked once that job is
            // pending.
            waitFor(() -> jobs.getPendingJob(1005) != null);
            assertTrue(KSAppPreference.isTelmetiaEnrollmentFlag());
            Robolectric.buildService(KSTelmetiaDataService.class).create().get().onStartJob(null);
            // The data job returns nothing to the test, so its finish is detected by a line it
            // writes to the SDK log file under the files directory.
            File log = new File(app.getFilesDir(), "Dallanex/Log/log.txt");
            waitFor(() -> logged(log, "Successfully fetched Telmetia Payloads"));

            // a tapped Telmetia lock opens
            KSReaderNetworkData reader = new KSReaderNetworkData();
            reader.setReaderId(77);
            reader.setReaderNumber("L-77");
            KSBLETelmetiaDevice lock = new KSBLETelmetiaDevice();
            lock.setReaderId(77);
            lock.setReaderNumber("L-77");
            // The device carries the network reader as its authorised reader, and that reader
            // object is where the result is read at the end. Both use the same ID and number.
            lock.setAuthorizeReader(reader);
            // The wrapped Bluetooth device is obtained from the adapter by address, and the other
            // constructor arguments are passed as they stand.
            lock.setAlDevice(new AlPlatinumDevice(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                    .getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:77"), "L-77", "c2VyaWFsLTc3", -60));
            new KSBLETelmetiaProcessor().process(lock);
            // Draining the main looper runs anything process posted there before the test reads a
            // positive door-open time as proof of access.
            KSTestSupport.idleMain();
            assertTrue("the lock granted access", reader.getDoorOpenTime() > 0);
        } finally {
            // Runs even when an assertion fails, so the server, the host property and the test key
            // store do not carry into other tests.
            server.stop();
            System.clearProperty("kastlesdk.host");
            KSTestKeyStore.uninstall();
        }
    }

    private static boolean logged(File log, String line) {
        // Called before every read, so that log entries not yet on disk are written before waitFor
        // checks the file again on each poll.
        KSLogger.saveLogsSynchronously();
        try {
            // A missing file counts as not logged yet. A read failure is rethrown unchecked
            // because it has to escape the lambda passed to waitFor.
            return log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(line);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
