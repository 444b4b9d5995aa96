/*
 * Robolectric tests of the SDK's stored preferences on a freshly initialised SDK. They cover the
 * defaults read before anything is written, boolean flags read back through their paired getters,
 * the set of morning alarm IDs that grows across saves, and the not-set checks on an
 * advance-setting model. Every test runs after setUp, so each static KSAppPreference or
 * KSUserPreferenceUtil call happens on an initialised SDK.
 */
package com.dallanex.kastlesdk.storage.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallanex.kastlesdk.KSTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class KSPreferenceDefaultsTest {

    @Before
    public void setUp() {
        // Runs before each test, so the static preference calls in every test follow initSdk.
        KSTestSupport.initSdk();
    }

    @Test
    public void aNewInstallHasNoUserAndDefaultSettings() {
        // The expected defaults are no security token, neither flag set, both modes of operation
        // at 1, and a zero refresh time and floor ID.
        assertEquals("", KSAppPreference.getSecurityToken());
        assertFalse(KSAppPreference.isRegisterUser());
        assertFalse(KSAppPreference.isPinSet());
        assertEquals(1, KSAppPreference.getEnterpriseModeOfOperation());
        assertEquals(1, KSAppPreference.getUserModeOfOperation());
        assertEquals(0L, KSAppPreference.getReadersRefreshTime());
        assertEquals(0, KSAppPreference.getSelectedDestinationFloorId());
        // isEmpty is called on the result, so the getter must return a set and not null even when
        // nothing was ever saved.
        assertTrue(KSAppPreference.getMorningAlarmIds().isEmpty());
    }

    @Test
    public void eachFlagIsReadUnderTheNameItIsWrittenWith() {
        // Each flag is written true and read back through the getter of its pair below, even where
        // the two names differ, as with setEnterpriseType and isEnterpriseTypeResidential. A flag
        // written under one key and read under another would leave its getter false.
        KSAppPreference.setRegisteredUser(true);
        KSAppPreference.setPinStatus(true);
        KSAppPreference.setEnterpriseType(true);
        KSAppPreference.saveTelmetia2LockSupported(true);
        KSAppPreference.setAlreadyInGeoFence(true);
        KSAppPreference.saveBLEServiceForceStopFlag(true);
        KSAppPreference.setTelmetiaEnrollmentFlag(true);

        assertTrue(KSAppPreference.isRegisterUser());
        assertTrue(KSAppPreference.isPinSet());
        assertTrue(KSAppPreference.isEnterpriseTypeResidential());
        assertTrue(KSAppPreference.isTelmetia2LocksSupported());
        assertTrue(KSAppPreference.isAleradyInGeofence());
        assertTrue(KSAppPreference.isBLEServiceForceStoped());
        assertTrue(KSAppPreference.isTelmetiaEnrollmentFlag());

        // clearAppPreferences reports success as a boolean, and afterwards the registered-user
        // flag reads false again, as on a new install.
        assertTrue(KSAppPreference.clearAppPreferences());
        assertFalse(KSAppPreference.isRegisterUser());
    }

    @Test
    public void morningAlarmIdsAddUpAndAreRemovedOneByOne() {
        // Saves merge rather than replace. After the second call all three IDs are stored, and
        // removing the first leaves the other two, which is the set asserted below.
        KSAppPreference.saveOrUpdateMorningAlarmIds(new HashSet<>(Arrays.asList("120261211", "220261211")));
        KSAppPreference.saveOrUpdateMorningAlarmIds(new HashSet<>(Arrays.asList("220261212")));
        KSAppPreference.removeMorningAlarmId("120261211");
        assertEquals(new HashSet<>(Arrays.asList("220261211", "220261212")), KSAppPreference.getMorningAlarmIds());
        // Saving null empties the set instead of keeping the earlier IDs.
        KSAppPreference.saveOrUpdateMorningAlarmIds(null);
        assertTrue(KSAppPreference.getMorningAlarmIds().isEmpty());
    }

    @Test
    public void anAdvanceSettingTheAppDidNotFillIsMarkedNotSet() {
        // A model from the no-argument constructor counts as not initialised for both office hours
        // and working days, and its working days are not valid.
        KSAdvanceSettingModel model = new KSAdvanceSettingModel();
        assertTrue(KSUserPreferenceUtil.isOfficeHoursTimeDataNotInitialized(model));
        assertTrue(KSUserPreferenceUtil.isWorkingDaysDataNotInitialized(model));
        assertFalse(KSUserPreferenceUtil.isValidWorkingDays(model));

        // Once these two values are set, office hours count as initialised and the working days as
        // valid.
        model.setOfficeStartTime(480);
        model.setWorkingDays(31);
        assertFalse(KSUserPreferenceUtil.isOfficeHoursTimeDataNotInitialized(model));
        assertTrue(KSUserPreferenceUtil.isValidWorkingDays(model));
    }
}
