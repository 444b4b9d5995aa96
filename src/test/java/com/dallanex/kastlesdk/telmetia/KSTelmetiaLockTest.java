package com.dallanex.kastlesdk.telmetia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.telmetia.accesssdk.actions.AlPlatinumDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KSTelmetiaLockTest {

    @Test
    public void theDeviceIsEnrolledAndATappedLockIsOpenedWithItsPayload() throws Exception {
        Application app = KSTestSupport.initSdk();
        KSAppPreference.saveTelmetiaSubscriptionKey("0f3c2a8e-6f2d-4a55-9d1b-6c8f3f7b2a10");
        KSAppPreference.saveTelmetiaIntegrationID("7d1e9b44-2c3a-4d8e-b1f0-5a6c7d8e9f01");
        KSAppPreference.saveTelmetiaIdToken("id-token");
        KSAppPreference.saveTelmetiaAccessToken("access-token");
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        KSTelmetiaInitService.scheduleTelmetiaInitService();
        assertNotNull(jobs.getPendingJob(1006));
        Robolectric.buildService(KSTelmetiaInitService.class).create().get().onStartJob(null);
        for (int i = 0; i < 250 && jobs.getPendingJob(1005) == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(KSAppPreference.isTelmetiaEnrollmentFlag());
        assertNotNull("the rights and payloads are pulled next", jobs.getPendingJob(1005));

        KSReaderNetworkData reader = new KSReaderNetworkData();
        reader.setReaderId(77);
        reader.setReaderNumber("L-77");
        KSBLETelmetiaDevice lock = new KSBLETelmetiaDevice();
        lock.setReaderId(77);
        lock.setReaderNumber("L-77");
        lock.setAuthorizeReader(reader);
        lock.setAlDevice(new AlPlatinumDevice(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:77"), "L-77", "c2VyaWFsLTc3", -60));

        new KSBLETelmetiaProcessor().process(lock);
        KSTestSupport.idleMain();
        assertTrue("the lock granted access", reader.getDoorOpenTime() > 0);
    }
}
