/*
 * Background job service that takes a string action from an Intent and moves BLE reader data
 * between the in-memory KSBLEServiceDataModel and the Room database. The insert action writes the
 * model's readers, buildings and keys to Room. The setup actions rebuild the model from Room and
 * preferences, and then either broadcast completion or pass a stored geofence entry to
 * KSGeofenceUtil. Each action opens the database into the appDatabase field, which the helper
 * methods read, and closes it after the switch. The reader's remote unlock flag is stored as a 1/0
 * integer column and turned back into a boolean when it is read.
 */
package com.dallanex.kastlesdk.storage.database;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.receiver.KSBLESetupCompletedReceiver;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.geofence.KSGeofenceEntryExitModel;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.io.Serializable;
import java.util.List;

public class KSReadersDatabaseService extends JobIntentService {

    private static final String TAG = KSReadersDatabaseService.class.getName();
    /**
     * Set again for every handled intent; the helper methods depend on it and are only called from
     * inside onHandleWork.
     */
    private KSAppDatabase appDatabase;

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs the same job id every time work is queued for a given service
        // class.
        enqueueWork(context, KSReadersDatabaseService.class, 1001, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // An intent with no action is ignored, and no database is opened.
        if (intent.getAction() != null) {
            appDatabase = KSDatabaseUtil.getDatabaseInstance(getApplicationContext());
            switch (intent.getAction()) {
                case "INSERT_DATABASE":
                    KSLogger.i(null, TAG, "Insert Readers Data.");
                    // Every table is wiped first, so the data written below replaces the whole
                    // stored set, and the elevator and subscription tables are left empty.
                    appDatabase.clearAllTables();
                    KSBLEServiceDataModel ksbleServiceDataModel = KSBLEServiceDataModel.getInstance();
                    List<KSReaderNetworkData> readerList = ksbleServiceDataModel.getBLEReaderList();
                    List<KSBuildingLocationNetworkData> buildingLocationList = ksbleServiceDataModel.getBuildingLocationList();
                    // If either list is null, the tables stay empty after the wipe above.
                    if (readerList != null && buildingLocationList != null) {
                        // Must run before insertAll so that the stored integer column reflects
                        // each reader's remoteUnlock value.
                        setRemoteUnlockingPropertyOnInsert(readerList);
                        appDatabase.daoAccess().insertAll(readerList);
                        appDatabase.daoAccess().insertBuildingsData(buildingLocationList);
                        // Keys are stamped with their reader's id here so that getKeysByReaderId
                        // can find them later.
                        processAndInsertValidKeysData(readerList);
                        // Runs after the inserts, so non-BLE and unassigned readers are still
                        // saved even though they are dropped from this list.
                        removeNonBLEReaders(readerList);
                    }
                    break;
                case "SETUP_BLE_MODEL":
                    KSLogger.i(null, TAG, "BLE Data Setup In Progress.");
                    if (setupBLEServiceDataModel()) {
                        Intent bleSetupCompletedIntent = new Intent("SETUP_BLE_MODEL");
                        // The explicit class sends the broadcast straight to
                        // KSBLESetupCompletedReceiver.
                        bleSetupCompletedIntent.setClass(getApplicationContext(), KSBLESetupCompletedReceiver.class);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(bleSetupCompletedIntent);
                    } else {
                        KSLogger.i(null, TAG, "BLE Setup Data Model Failed.");
                    }
                    break;
                /*
                 * ENTRY-EXIT FROM DATABASE
                 * */
                case "INITIALIZE_FOR_ENTRYEXIT_FROM_DATABASE":
                    KSLogger.i(null, TAG, "BLE Data Setup Initialized from Entry-Exit.");
                    boolean isSetupCompleted = setupBLEServiceDataModel();
                    if (isSetupCompleted) {
                        Serializable serializable = intent.getSerializableExtra("EXIT_ENTRY_API_DATA");
                        if (serializable instanceof KSGeofenceEntryExitModel) {
                            KSGeofenceEntryExitModel geofenceEntryExitModel = (KSGeofenceEntryExitModel) serializable;
                            // The entry is passed on only if setup succeeded and the extra has the
                            // right type; a missing building id becomes 0.
                            KSGeofenceUtil.processAndInvokeBuildingEntry(intent.getIntExtra("BUILDING_ID", 0), geofenceEntryExitModel);
                        }
                    }
                    break;
                /*
                 * CLEAR USER DATA
                 * */
                case "CLEAR_USER_DATA":
                    appDatabase.clearAllTables();
                    KSLogger.i(null, TAG, "Cleared Readers Tables Data Successfully");
                    break;
                default:
                    break;
            }
            // Runs after every action, the default case included, so each job opens and closes its
            // own database instance.
            KSDatabaseUtil.closeDatabase(appDatabase);
        }
    }

    /**
     * Method to setup the BLE service data model using Database Entities.
     *
     * @return True, If BLE Model Setup Successful.
     */
    private boolean setupBLEServiceDataModel() {
        // Room returns an empty list rather than null when the table has no rows.
        List<KSReaderNetworkData> readerList = appDatabase.daoAccess().getReadersData();
        List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptions = appDatabase.daoAccess().getReaderInstSubscriptions();
        List<KSElevatorBuilding> elevatorBuildingList = KSBLEServiceHelper.getElevatorBuildings(readerInstSubscriptions,
                appDatabase.daoAccess().getElevatorBuildingDetails(), appDatabase.daoAccess().getElevatorFloorDetails());
        // With no stored readers this block is skipped, but setup can still succeed with an empty
        // reader list.
        if (readerList != null && readerList.size() > 0) {
            // The order matters: the boolean is restored and keys attached first, filtering
            // follows, and the elevator data is then set only on the readers that remain.
            setRemoteUnlockingPropertyOnSelect(readerList);
            processReaders(readerList);
            removeNonBLEReaders(readerList);
            KSBLEServiceHelper.setTouchLessElevatorSupportedInReadersBuilding(readerInstSubscriptions, readerList);
            KSBLEServiceHelper.setElevatorBuildingDataForReader(readerList, elevatorBuildingList);
        }
        List<KSBuildingLocationNetworkData> geoFenceBuildingLocationList = appDatabase.daoAccess().getGeoFenceData();

        KSCardDetailsNetworkData ksCardDetailsNetworkData = new KSCardDetailsNetworkData();
        String virtualCard = KSAppPreference.getVirtualCard();
        String externalNumber = KSAppPreference.getExternalNumber();
        ksCardDetailsNetworkData.setCardID(KSAppPreference.getCardId());
        ksCardDetailsNetworkData.setVirtualCard(virtualCard);
        ksCardDetailsNetworkData.setExternalNumber(externalNumber);

        String[] serviceUUIDs = null;
        // The preference holds comma-separated values, for example "a,b" gives ["a","b"]; parts
        // are not trimmed, so "a, b" gives " b".
        String uuids = KSAppPreference.getServiceUUID();
        if (!TextUtils.isEmpty(uuids)) {
            serviceUUIDs = uuids.split(",");
        }
        // Stays 0 when the preference is empty or not a number: "12" gives 12, while "x" logs the
        // exception and keeps 0.
        int deviceCallibration = 0;
        try {
            String deviceCallibration1 = KSAppPreference.getDeviceCallibration();
            if (!TextUtils.isEmpty(deviceCallibration1)) {
                deviceCallibration = Integer.parseInt(deviceCallibration1);
            }
        } catch (NumberFormatException e) {
            KSLogger.exception(null, TAG, e);
        }
        boolean isSetupCompleted = false;
        // Setup succeeds only when service UUIDs exist and a virtual card is stored; otherwise the
        // shared model is left untouched and false is returned.
        if (serviceUUIDs != null && readerList != null) {
            if (ksCardDetailsNetworkData.getVirtualCard() != null) {
                KSBLEServiceDataModel dataModel = KSBLEServiceDataModel.getInstance();
                dataModel.setBLEReaderList(readerList);
                dataModel.setServiceUUID(serviceUUIDs);
                dataModel.setCardDetails(ksCardDetailsNetworkData);
                dataModel.setBuildingLocationList(geoFenceBuildingLocationList);
                dataModel.setDeviceCalibration(deviceCallibration);
                dataModel.setHandsFreeEnableInstIdList(KSUserPreferenceUtil.getHandsFreeEnableInstIdList());
                dataModel.setElevatorBuildingList(elevatorBuildingList);
                // The completed flag is set last, after every field has been filled in.
                dataModel.setSetupCompleted(true);
                isSetupCompleted = true;
            }
        }
        return isSetupCompleted;
    }

    /**
     * Loads each reader's keys from the keys table, skipping null readers and readers without an
     * id; only BLE readers then run process() on those keys.
     */
    private void processReaders(List<KSReaderNetworkData> readerList) {
        for (KSReaderNetworkData reader : readerList) {
            if (reader != null && reader.getReaderId() != null) {
                List<KSValidKeyNetworkData> validKeysData = appDatabase.daoAccess().getKeysByReaderId(reader.getReaderId());
                reader.setValidKeys(validKeysData);
                if (!reader.isNonBLEReader()) {
                    reader.process();
                }
            }
        }
    }

    /**
     * This method is used to set reader id in valid keys list and insert the list to database.
     */
    private void processAndInsertValidKeysData(List<KSReaderNetworkData> readerList) {
        // Readers whose key list is null are skipped, and each reader's keys are inserted as a
        // separate batch.
        for (KSReaderNetworkData reader : readerList) {
            List<KSValidKeyNetworkData> validKeys = reader.getValidKeys();
            if (validKeys != null) {
                int readerIdVal = reader.getReaderId();
                for (KSValidKeyNetworkData validKey : validKeys) {
                    validKey.setReaderId(readerIdVal);
                }
                appDatabase.daoAccess().insertKeysData(validKeys);
            }
        }
    }

    /**
     * Converts the Boolean to the stored integer: true gives 1, while false or null gives 0.
     */
    private void setRemoteUnlockingPropertyOnInsert(List<KSReaderNetworkData> readerList) {
        for (KSReaderNetworkData reader : readerList) {
            if (reader.getRemoteUnlock() != null && reader.getRemoteUnlock()) {
                reader.setRemoteUnlockSupport(1);
            } else {
                reader.setRemoteUnlockSupport(0);
            }
        }
    }

    /**
     * The reverse of the insert mapping: only the value 1 gives true, and null or any other number
     * gives false.
     */
    private void setRemoteUnlockingPropertyOnSelect(List<KSReaderNetworkData> readerList) {
        for (KSReaderNetworkData reader : readerList) {
            if (reader.getRemoteUnlockSupport() != null && reader.getRemoteUnlockSupport() == 1) {
                reader.setRemoteUnlock(true);
            } else {
                reader.setRemoteUnlock(false);
            }
        }
    }

    private void removeNonBLEReaders(List<KSReaderNetworkData> readerList) {
        KSLogger.i(null, TAG, "Total Readers Count : " + readerList.size());
        // Walks backwards so that remove(i) shifts only entries already checked; for [A,B,C],
        // removing B at i=1 moves C, which was already visited.
        for (int i = readerList.size() - 1; i >= 0; i--) {
            KSReaderNetworkData readerNetworkData = readerList.get(i);
            // Readers are dropped when they are non-BLE or not assigned; the list passed in is
            // changed in place.
            if (readerNetworkData.isNonBLEReader() || !readerNetworkData.getIsAssigned()) {
                readerList.remove(i);
            }
        }
        KSLogger.i(null, TAG, "After Removing Non BLE & IsAssigned Readers, Total Readers Count : " + readerList.size());
    }
}
