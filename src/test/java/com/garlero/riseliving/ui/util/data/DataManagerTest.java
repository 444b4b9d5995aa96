/*
 * Checks that DataManager keeps its values in the "loginData" shared preferences, so a second
 * DataManager built on the same file reads back what the first one wrote. It also checks that
 * clearing the upgrade settings leaves the base URL alone, and that each setter feeds the getter
 * with a different name. The last test shows that LocaleHelper reads the device language from that
 * file and writes the request header locale back into it.
 */
package com.garlero.riseliving.ui.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.utils.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Every call opens the same "loginData" file, so instances made in one test share state;
     * Robolectric gives each test a fresh application, so the file starts empty.
     */
    private DataManager newDataManager() {
        return new DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE));
    }

    @Test
    public void storedValuesComeBackFromANewInstanceAndUnsetFlagsStayNull() {
        DataManager dataManager = newDataManager();
        // A flag that was never written reads as null, while a written false reads as
        // Boolean.FALSE, as the force-upgrade check below shows.
        assertNull(dataManager.isActive());
        assertNull(dataManager.isForceUpgrade());

        dataManager.setActive(true);
        dataManager.setBaseUrl("http://127.0.0.1:8080/");
        dataManager.setAuthBearerTokenExpirationTime(1_700_000_000_000L);
        dataManager.setForceUpgrade(false);
        dataManager.setPlayStoreUrl("market://details?id=com.garlero.esrt");
        dataManager.setAppUpdateMessage("A new version is available");

        DataManager reread = newDataManager();
        assertEquals(Boolean.TRUE, reread.isActive());
        assertEquals("http://127.0.0.1:8080/", reread.getBaseUrl());
        assertEquals(Long.valueOf(1_700_000_000_000L), reread.getAuthBearerTokenExpirationTime());
        assertEquals(Boolean.FALSE, reread.isForceUpgrade());

        reread.clearAppUpgradePreferences();
        // These asserts run on the first instance after clearing through the second, so they pass
        // only because both read the same preferences file.
        assertNull(dataManager.isForceUpgrade());
        assertNull(dataManager.getPlayStoreUrl());
        assertNull(dataManager.getAppUpdateMessage());
        assertEquals("http://127.0.0.1:8080/", dataManager.getBaseUrl());
    }

    @Test
    public void flagsWrittenUnderOneNameAreReadUnderTheOther() {
        DataManager dataManager = newDataManager();
        dataManager.setOpenPathProvision(true);
        dataManager.setOpenPathUserRegister(false);
        dataManager.setUserAllowsMobileAccess(true);

        // Each getter reads what a setter with another name wrote: the provision, user-register
        // and mobile-access pairs.
        assertEquals(Boolean.TRUE, dataManager.isOpenPathProvisionSet());
        assertEquals(Boolean.FALSE, dataManager.isOpenPathUserRegistered());
        assertEquals(Boolean.TRUE, dataManager.isUserWantsUseMobileAccess());
    }

    @Test
    public void localeHelperReadsTheDeviceLanguageStoredHereAndStoresTheRequestLocaleHere() {
        DataManager dataManager = newDataManager();
        dataManager.setDeviceLanguage("es");

        // setAppLocale takes the language from the preferences written above; for "es" it stores
        // the request header locale "es-MX".
        LocaleHelper.INSTANCE.setAppLocale(context);

        assertEquals("es", LocaleHelper.INSTANCE.getAppLocale().getLanguage());
        assertEquals("es-MX", dataManager.getRequestHeaderLocale());
        assertTrue(LocaleHelper.INSTANCE.supportedLanguages().contains(dataManager.getDeviceLanguage()));
    }
}
