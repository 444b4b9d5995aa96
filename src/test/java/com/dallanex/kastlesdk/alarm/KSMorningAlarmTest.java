/*
 * Checks the SDK's morning-alarm cycle against Robolectric's AlarmManager shadow. With a
 * registered user, granted permissions and every working day saved, scheduling fills both the
 * alarm manager and the stored alarm id list. The start alarm's broadcast then starts
 * KSBLEService, and cancelling empties both again.
 */
package com.dallanex.kastlesdk.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KSMorningAlarmTest {

    @Test
    public void officeAlarmsAreScheduledStartTheServiceAndAreCancelled() throws Exception {
        Application app = KSTestSupport.initSdk();
        KSTestSupport.registerUser();
        KSTestSupport.grantLocationAndRadio(app);
        KSUserPreferenceUtil.saveWorkingDays(127); // every day, so that the start alarm acts today
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        KSMorningAlarmManager.scheduleMorningAlarmJob();
        // The ids can appear after scheduleMorningAlarmJob returns, so the test polls up to 100
        // times at 20 ms, about two seconds, until six are stored before it reads the shadow.
        for (int i = 0; i < 100 && KSAppPreference.getMorningAlarmIds().size() < 6; i++) {
            Thread.sleep(20);
        }
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertTrue(scheduled.size() >= 6);
        // Each scheduled alarm has exactly one stored id, and cancelOfficeAlarm later empties both
        // together.
        assertEquals(scheduled.size(), KSAppPreference.getMorningAlarmIds().size());

        Intent start = new Intent(app, KSMorningAlarmReceiver.class).setAction(KSMorningAlarmReceiver.START_ALARM_ACTION);
        // The receiver is called directly with the start action, as the alarm would deliver it;
        // getNextStartedService then shows which service that broadcast started.
        new KSMorningAlarmReceiver().onReceive(app, start);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KSBLEService.class.getName(), started.getComponent().getClassName());

        new KSMorningAlarmManager().cancelOfficeAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(KSAppPreference.getMorningAlarmIds().isEmpty());
    }
}
