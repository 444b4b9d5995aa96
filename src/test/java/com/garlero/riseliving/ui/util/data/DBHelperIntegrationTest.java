/*
 * Checks that DBHelper's integration and feature queries follow what is saved in the default
 * Realm: the property's HID licence and BluBox flag, the user's BluBox record and a feature found
 * by slug. The test empties properties and users, checks that nothing reports as enabled, then
 * saves one of each and checks every flag. Finally it sets the user's BluBox flag and saves again.
 */
package com.garlero.riseliving.ui.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.models.common.ServiceCategoryData;
import com.garlero.riseliving.models.common.property.PropertyData;
import com.garlero.riseliving.models.common.user.UsersData;
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxUser;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* The property's mobile-access integrations and features, as the access helpers read them from the database */
@RunWith(RobolectricTestRunner.class)
public class DBHelperIntegrationTest {

    @Test
    public void integrationsFollowThePropertySettingsAndTheUser() {
        // Realm must be initialised with a context before getDefaultInstance can be used.
        Realm.init(ApplicationProvider.getApplicationContext());
        DBHelper dbHelper = new DBHelper(Realm.getDefaultInstance());
        // Clearing properties and users first gives the empty-database checks a known start,
        // whatever the default Realm already held.
        dbHelper.mRealm.executeTransaction(realm -> {
            realm.where(PropertyData.class).findAll().deleteAllFromRealm();
            realm.where(UsersData.class).findAll().deleteAllFromRealm();
        });
        assertFalse(dbHelper.isIntegrationEnabledProperty());
        assertNull(dbHelper.getFeatureBySlugFromDB("mob_access_key"));

        PropertyData propertyData = new PropertyData();
        propertyData.setId("rise-tower");
        // A perpetual licence makes the property an HID one that counts as
        // subscription-or-perpetual, but not as a subscription.
        propertyData.setHidLicenseType("perpetual");
        propertyData.setBluboxProperty(true);
        dbHelper.saveObjectToDB(propertyData);
        UsersData userData = new UsersData();
        userData.setId("41");
        // The BluBoxUser is left with its default flag, so isBluBoxUserAndProperty stays false
        // even though the property is a BluBox one.
        userData.setBluBoxUser(new BluBoxUser());
        dbHelper.saveObjectToDB(userData);
        ServiceCategoryData feature = new ServiceCategoryData();
        feature.setId("12");
        feature.setSlug("mob_access_key");
        dbHelper.saveObjectToDB(feature);

        assertTrue(dbHelper.isIntegrationEnabledProperty());
        assertTrue(dbHelper.isHidProperty());
        assertTrue(dbHelper.isHidSubscriptionOrPerpetual());
        assertFalse(dbHelper.isHidSubscriptionProperty());
        assertFalse(dbHelper.isDallanexProperty());
        assertFalse(dbHelper.isBluBoxUserAndProperty());
        assertEquals("12", dbHelper.getFeatureBySlugFromDB("mob_access_key").getId());

        userData.getBluBoxUser().setBluboxUser(true);
        // The flag is set on the test's own object, and the object is saved again so the helper
        // reads the change.
        dbHelper.saveObjectToDB(userData);
        assertTrue(dbHelper.isBluBoxUserAndProperty());
    }
}
