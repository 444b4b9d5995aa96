/*
 * Static helpers that open the app database and read or write its tables through its single DAO.
 * Every accessor returns null for a null database instead of calling the DAO.
 * insertDataIntoDatabase replaces the stored data with an authorized-readers response: it clears
 * all tables, then inserts readers, building locations, per-reader keys, elevator buildings and
 * floors, and reader subscriptions. updateDatabaseForDefaultFloor moves the default-floor flag
 * within a building.
 */
package com.dallanex.kastlesdk.storage.database;

import android.content.Context;

import androidx.room.Room;

import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSElevatorDetailNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.util.List;

public class KSDatabaseUtil {

    private static final String TAG = KSDatabaseUtil.class.getName();

    /**
     * Each call builds a new database instance under a fixed file name, with nothing cached, so
     * callers own it and should release it through closeDatabase. The migrations chain each
     * version to the next from 1 up to 5. Opening an older file fails if any step in that path is
     * missing, since no destructive fallback is configured.
     */
    public static KSAppDatabase getDatabaseInstance(Context context) {
        if (context != null) {
            return Room.databaseBuilder(context, KSAppDatabase.class, "dallanexSdk-db")
                    .addMigrations(KSAppDatabase.MIGRATION_1_2,
                            KSAppDatabase.MIGRATION_2_3,KSAppDatabase.MIGRATION_3_4,
                            KSAppDatabase.MIGRATION_4_5).build();
        }
        return null;
    }

    public static void closeDatabase(KSAppDatabase database) {
        if (database != null) {
            database.close();
        }
    }

    /**
     * A null database yields null rather than an empty list, so callers must handle both null and
     * empty results.
     */
    public static List<KSReaderNetworkData> getReadersData(KSAppDatabase db) {
        if (db != null) {
            return db.daoAccess().getReadersData();
        }
        return null;
    }

    public static List<KSBuildingLocationNetworkData> getBuildingLocationsData(KSAppDatabase db) {
        if (db != null) {
            return db.daoAccess().getGeoFenceData();
        }
        return null;
    }

    /**
     * Returns whatever the DAO query yields for the id, which may be null when no geofence row has
     * that buildingId.
     */
    public static KSBuildingLocationNetworkData getBuildingLocationByBuildingId(KSAppDatabase db, int buildingId) {
        if (db != null) {
            return db.daoAccess().getGeoFenceDataForBuildingId(buildingId);
        }
        return null;
    }

    public static KSReaderNetworkData getReaderDataByReaderId(KSAppDatabase db, int readerId) {
        if (db != null) {
            return db.daoAccess().getReaderDataByReaderId(readerId);
        }
        return null;
    }

    public static List<KSElevatorBuildingData> getElevatorBuildingData(KSAppDatabase db) {
        if (db != null) {
            return db.daoAccess().getElevatorBuildingDetails();
        }
        return null;
    }

    public static List<KSElevatorFloorData> getElevatorFloorData(KSAppDatabase db) {
        if (db != null) {
            return db.daoAccess().getElevatorFloorDetails();
        }
        return null;
    }

    public static KSElevatorBuildingData getElevatorBuildingDataByBuildingId(KSAppDatabase db, Integer buildingId) {
        if (db != null) {
            return db.daoAccess().getElevatorBuildingDetailByBuildingId(buildingId);
        }
        return null;
    }

    public static List<KSElevatorFloorData> getElevatorFloorsByBuildingID(KSAppDatabase db, Integer buildingIds) {
        if (db != null) {
            return db.daoAccess().getElevatorFloorDetailsByBuildingId(buildingIds);
        }
        return null;
    }

    public static List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions(KSAppDatabase db) {
        if (db != null) {
            return db.daoAccess().getReaderInstSubscriptions();
        }
        return null;
    }

    /**
     * clearAllTables runs before the response is inspected, so it must be called off the main
     * thread. A response whose reader list or building-location list is null leaves every table
     * empty. getData() is called on the response without a null check, so a null response or null
     * data throws.
     */
    public static void insertDataIntoDatabase(KSAppDatabase db, KSAuthorizedReadersNetworkResponse authorizedReadersList) {
        KSLogger.i(null, TAG, "Insert Data...");
        if (db != null) {
            KSLogger.i(null, TAG, "Clear data of database");
            db.clearAllTables();
            List<KSReaderNetworkData> authorizedReaders = authorizedReadersList.getData().getAuthorizedReadersList();
            List<KSBuildingLocationNetworkData> buildingLocations = authorizedReadersList.getData().getBuildingLocations();
            // Both lists are required; if either is missing, nothing is inserted, including
            // elevators and subscriptions.
            if (authorizedReaders != null && buildingLocations != null) {
                db.daoAccess().insertAll(authorizedReaders);
                db.daoAccess().insertBuildingsData(buildingLocations);
                // Each key is stamped with its parent reader's id before its batch insert. For
                // example, reader 7 with three keys produces three keys rows whose readerId is 7.
                // Readers without a key list add no keys rows.
                for (KSReaderNetworkData readerNetworkData : authorizedReaders) {
                    List<KSValidKeyNetworkData> validKeyList = readerNetworkData.getValidKeys();
                    if (validKeyList != null) {
                        int readerId= readerNetworkData.getReaderId();
                        for (KSValidKeyNetworkData validKey: validKeyList) {
                            validKey.setReaderId(readerId);
                        }
                        db.daoAccess().insertKeysData(validKeyList);
                    }
                }
                List<KSElevatorDetailNetworkData> elevatorDetails = authorizedReadersList.getData().getElevatorDetails();
                if (elevatorDetails != null && elevatorDetails.size() > 0) {
                    // Buildings are inserted whenever any elevator details exist. Floors are
                    // derived separately, using the response's default floors, and inserted only
                    // if the conversion yields at least one.
                    List<KSElevatorBuildingData> elevatorBuildings = KSBLEServiceHelper.convertInElevatorBuildingData(elevatorDetails);
                    db.daoAccess().insertElevatorBuildingDetails(elevatorBuildings);
                    List<KSElevatorFloorData> elevatorFloors = KSBLEServiceHelper.convertInElevatorFloorData(elevatorDetails, authorizedReadersList.getData().getDefaultFloors());
                    if (elevatorFloors != null && elevatorFloors.size() > 0) {
                        db.daoAccess().insertElevatorFloorDetails(elevatorFloors);
                    }
                }
                List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptions = authorizedReadersList.getData().getReaderInstSubscriptions();
                if (readerInstSubscriptions != null && readerInstSubscriptions.size() > 0) {
                    db.daoAccess().insertReaderInstSubscription(readerInstSubscriptions);
                }
            }
        }
    }

    /**
     * Clears the current default floor of the building first, then marks the requested floor. If
     * floorId is already the default, it is briefly unset and then set again. If floorId matches
     * no row, the building is left without a default floor.
     */
    public static void updateDatabaseForDefaultFloor(KSAppDatabase db,Integer buildingId, Integer floorId) {
        if (db != null) {
            KSElevatorFloorData previousDefaultFloor = db.daoAccess().getPreviousDefaultFloorForBuildingID(buildingId);
            if (previousDefaultFloor != null) {
                previousDefaultFloor.setDefaultFloor(false);
                db.daoAccess().updateDefaultFloor(previousDefaultFloor);
            }
            KSElevatorFloorData latestDefaultFloor = db.daoAccess().getElevatorFloorByFloorID(floorId);
            if (latestDefaultFloor != null) {
                latestDefaultFloor.setDefaultFloor(true);
                db.daoAccess().updateDefaultFloor(latestDefaultFloor);
            }
        }
    }

}
