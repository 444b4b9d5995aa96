package com.garlero.riseliving.ui.util.data;

import android.os.Handler;
import android.os.Looper;

import com.garlero.riseliving.App;
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener;
import com.garlero.riseliving.models.common.UserContact;
import com.garlero.riseliving.models.common.UserContactListResponse;
import com.garlero.riseliving.models.common.error.ErrorModel;
import com.garlero.riseliving.network.apiHelper.ApiHelper;
import com.garlero.riseliving.network.apiHelper.OnCallbackListener;
import com.garlero.riseliving.models.common.ServiceCategoryData;
import com.garlero.riseliving.models.common.property.PropertyData;
import com.garlero.riseliving.models.common.user.UsersData;

import io.realm.Realm;
import io.realm.RealmObject;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stores the app's models in the Realm database and reads them back.
 */
public class DBHelper {

    public Realm mRealm;

    public DBHelper(Realm realm) {
        this.mRealm = realm;
    }

    /**
     * All stored objects of the class of the given object.
     */
    @SuppressWarnings("unchecked")
    public <T extends RealmObject> List<T> getObjectListByClass(T object) {
        // The results are copied into an ArrayList, so the list doesn't grow or shrink with the
        // database. Its items are still objects of this realm.
        return new ArrayList<>(mRealm.where((Class<T>) object.getClass()).findAll());
    }

    /**
     * The first stored object of the class, or null.
     */
    public <T extends RealmObject> T getObjectByClass(Class<T> clazz) {
        // No order is given, so "first" is whichever object Realm returns first. The property
        // checks below all read this one object.
        return mRealm.where(clazz).findFirst();
    }

    /**
     * The stored object of the class of the given object whose "id" is the given id, or null.
     */
    public RealmObject getObjectById(String id, RealmObject object) {
        return getObjectById(id, "id", object);
    }

    /**
     * The stored object of the class of the given object whose field holds the given id, or null.
     */
    public RealmObject getObjectById(String id, String fieldName, RealmObject object) {
        // findFirst gives null when no object matches.
        return mRealm.where(object.getClass()).equalTo(fieldName, id).findFirst();
    }

    /**
     * Saves the object, replacing the stored one with the same primary key.
     */
    public void saveObjectToDB(RealmObject object) {
        if (object != null) {
            // Runs on the calling thread in one transaction; null is ignored.
            mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(object));
        }
    }

    public void saveArrayToDB(List<? extends RealmObject> objects) {
        if (objects != null) {
            mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(objects));
        }
    }

    public void saveObjectToDBAsync(RealmObject object) {
        saveObjectToDBAsync(object, null);
    }

    /**
     * Saves the object and tells the listener on the main thread once it is saved.
     */
    public void saveObjectToDBAsync(RealmObject object, OnDBDataLoadedListener listener) {
        // The save runs on the calling thread before this returns; only the listener call is
        // posted.
        saveObjectToDB(object);
        onSaved(listener);
    }

    public void saveArrayToDBAsync(List<? extends RealmObject> objects) {
        saveArrayToDB(objects);
    }

    /**
     * Replaces the stored objects of the list's class by the list.
     */
    public void updateArrayListDBAsync(List<? extends RealmObject> objects) {
        // A null or empty list does nothing, so the stored objects stay. The class is taken from
        // the first item.
        if (objects != null && !objects.isEmpty()) {
            mRealm.executeTransaction(realm -> {
                // The delete and the insert share one transaction, so no reader sees the class
                // empty.
                realm.where(objects.get(0).getClass()).findAll().deleteAllFromRealm();
                realm.copyToRealmOrUpdate(objects);
            });
        }
    }

    private void onSaved(OnDBDataLoadedListener listener) {
        if (listener != null) {
            // The listener is posted even from the main thread, so it runs after the current work
            // there.
            new Handler(Looper.getMainLooper()).post(listener::onDBDataSaved);
        }
    }

    /**
     * The settings of the user's property, or null before they are loaded.
     */
    public PropertyData getValidateSettingPropertyData() {
        return getObjectByClass(PropertyData.class);
    }

    public ServiceCategoryData getFeatureBySlugFromDB(String slug) {
        return mRealm.where(ServiceCategoryData.class).equalTo("slug", slug).findFirst();
    }

    public UsersData getUserData() {
        return getObjectByClass(UsersData.class);
    }

    public boolean isHidProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        // Any non-empty license type counts, not only "subscription" and "perpetual".
        return propertyData != null && propertyData.getHidLicenseType() != null && !propertyData.getHidLicenseType().isEmpty();
    }

    public boolean isHidSubscriptionProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && "subscription".equals(propertyData.getHidLicenseType());
    }

    public boolean isHidSubscriptionOrPerpetual() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return isHidSubscriptionProperty() || (propertyData != null && "perpetual".equals(propertyData.getHidLicenseType()));
    }

    public boolean isVingCardProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        // A null flag counts as false, here and in the checks below.
        return propertyData != null && Boolean.TRUE.equals(propertyData.getVingCardProperty());
    }

    public boolean isSaltoProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getSaltoProperty());
    }

    public boolean isSaltoSvnProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getSaltoSvnProperty());
    }

    public boolean isDallanexProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getDallanexProperty());
    }

    public boolean isOpenPathProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getOpenPathProperty());
    }

    public boolean isSchlageProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getSchlageProperty());
    }

    public boolean isProxyProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getProxyProperty());
    }

    public boolean isBluboxProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getBluboxProperty());
    }

    public boolean isBluBoxUserAndProperty() {
        UsersData userData = getUserData();
        // Needs both the property's flag and the user's own BluBox flag.
        return isBluboxProperty() && userData != null && userData.getBluBoxUser() != null
                && Boolean.TRUE.equals(userData.getBluBoxUser().isBluboxUser());
    }

    /**
     * Whether the property has any mobile-access integration.
     */
    public boolean isIntegrationEnabledProperty() {
        // isBluBoxUserAndProperty and canShowSaltoSvnRemoteLocks are not part of this check.
        return isHidProperty() || isVingCardProperty() || isSaltoProperty() || isSaltoSvnProperty() || isDallanexProperty()
                || isOpenPathProperty() || isSchlageProperty() || isProxyProperty() || isBluboxProperty();
    }

    public boolean canShowSaltoSvnRemoteLocks() {
        PropertyData propertyData = getValidateSettingPropertyData();
        // Remote locks need both the Salto SVN flag and their own flag.
        return isSaltoSvnProperty() && propertyData != null && Boolean.TRUE.equals(propertyData.getShowSaltoSvnRemoteLocks());
    }

    public boolean isBgLocationIntegration() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.getBgLocationIntegration());
    }

    // Staff tasks, activities, packages and amenities

    /**
     * The stored objects of the class of the given object, in the order they were stored (a cached list).
     */
    public <T extends RealmObject> List<T> getObjectListByClassForCacheListWithoutSort(T object) {
        return getObjectListByClass(object);
    }

    public void updateArrayToDBAsync(List<? extends RealmObject> objects) {
        saveArrayToDB(objects);
    }

    // Schindler elevator
    /**
     * Whether the property asks elevator calls to be made on the spot (California compliance): only by an NFC tap
     * at the elevator, within a time limit.
     */
    public boolean isSchindlerPhyicalPresence() {
        // Only the presence of a feature with this slug counts, not its content.
        return getFeatureBySlugFromDB("schindler_physical_presence") != null;
    }

    // Residents by unit
    /**
     * Loads the users whose two fields hold the two values from the server into the database, then gives the listener
     * those the database holds whose name contains the search text (all for an empty search).
     */
    public void getAllResidents(String field1, String value1, String field2, String value2, String search,
                                UserContact sample, BaseServerDataHelper.UsersDataListener listener) {
        HashMap<String, String> filters = new HashMap<>();
        // the users list filters by the server's names ("unitsId": "filters[units_id]")
        filters.put("filters[" + field1.replaceAll("([A-Z])", "_$1").toLowerCase() + "]", value1);
        filters.put("filters[" + field2.replaceAll("([A-Z])", "_$1").toLowerCase() + "]", value2);
        ApiHelper.INSTANCE.enqueueWithRetry(App.serverResidentAPI.getUsersList(filters), new OnCallbackListener<UserContactListResponse>() {
            @Override
            public void onResponse(UserContactListResponse response) {
                // The server's list is saved first, and the answer is then read from the database.
                // Stored users holding the two values are included even when the server didn't
                // return them.
                if (response != null && response.getData() != null) {
                    saveArrayToDB(response.getData());
                }
                ArrayList<UserContact> users = new ArrayList<>();
                // Here field1 and field2 are the model's field names; the server got their
                // snake_case form.
                for (UserContact user : mRealm.where(sample.getClass()).equalTo(field1, value1).equalTo(field2, value2).findAll()) {
                    String name = user.getUserDisplayName();
                    // A case-insensitive substring match. A user without a display name passes
                    // only an empty search.
                    if (search == null || search.isEmpty() || (name != null && name.toLowerCase().contains(search.toLowerCase()))) {
                        users.add(user);
                    }
                }
                listener.onUsersLoaded(users);
            }

            @Override
            public void onFailure(Call<UserContactListResponse> call, ErrorModel errorModel, boolean isRetryOption) {
                listener.onUserDataFailed();
            }
        });
    }

    // Community
    /** The features (service categories) of the user's property with the slug. */
    public List<ServiceCategoryData> getServiceBySlugFromDB(String slug) {
        // Returns the live query results, not a copy.
        return mRealm.where(ServiceCategoryData.class).equalTo("slug", slug).findAll();
    }

    // Push notifications
    /**
     * Whether the user asked not to be disturbed now: all day, or from their start to their end time in the
     * property's time zone (past midnight when the end comes first).
     */
    public boolean isDisturbTime(android.content.Context context, DataManager dataManager) {
        UsersData user = getUserData();
        if (user == null || !Boolean.TRUE.equals(user.getDoNotDisturb())) {
            return false;
        }
        if (user.getDoNotDisturbFrom() == null || user.getDoNotDisturbTo() == null) {
            // Do-not-disturb without both times applies all day.
            return true;
        }
        String zone = dataManager.getPropertyTimezone();
        // Uses the device's zone when the property has none.
        java.util.Calendar now = java.util.Calendar.getInstance(zone != null ? java.util.TimeZone.getTimeZone(zone) : java.util.TimeZone.getDefault());
        int minutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        String[] from = user.getDoNotDisturbFrom().split(":");
        String[] to = user.getDoNotDisturbTo().split(":");
        // Times are "HH:mm". From 22:00 to 07:00 gives start 1320 and end 420. Since the end comes
        // first, 23:30 (1410) and 06:59 (419) are inside, and 07:00 (420) is not.
        int start = Integer.parseInt(from[0]) * 60 + Integer.parseInt(from[1]);
        int end = Integer.parseInt(to[0]) * 60 + Integer.parseInt(to[1]);
        // The start minute is included; the end minute is not.
        return start <= end ? minutes >= start && minutes < end : minutes >= start || minutes < end;
    }

    // Resident work-order detail
    public boolean isYardiProperty() {
        PropertyData propertyData = getValidateSettingPropertyData();
        return propertyData != null && Boolean.TRUE.equals(propertyData.isYardiProperty());
    }
}
