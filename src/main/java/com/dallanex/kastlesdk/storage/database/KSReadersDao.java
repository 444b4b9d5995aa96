/*
 * Room data-access interface for the reader, key, geofence, reader subscription and elevator
 * building and floor tables. Every insert replaces a row whose primary key already exists, so
 * saving the same data again overwrites it instead of failing. Single-row queries return one
 * entity, list queries return whole tables or rows filtered by an id, and the delete queries
 * return how many rows they removed.
 */
package com.dallanex.kastlesdk.storage.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.util.List;

@Dao
public interface KSReadersDao {

    /**
     * On a primary key clash the old row is dropped and the new one written, so a reader saved
     * twice keeps only its latest values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(KSReaderNetworkData reader);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<KSReaderNetworkData> readers);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertKeysData(List<KSValidKeyNetworkData> validKeys);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertReaderInstSubscription(List<KSReaderInstSubscriptionNetworkData> readerInstSubscription);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBuildingsData(List<KSBuildingLocationNetworkData> buildingListData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertElevatorFloorDetails(List<KSElevatorFloorData> floorList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertElevatorBuildingDetails(List<KSElevatorBuildingData> buildingList);

    /**
     * Matches the stored row by its primary key, floorId, and returns the number of rows changed,
     * which is 0 when no floor has that id.
     */
    @Update
    int updateDefaultFloor(KSElevatorFloorData ksElevatorFloorData);

    @Query("SELECT * FROM readers")
    List<KSReaderNetworkData> getReadersData();

    @Query("SELECT * FROM keys Where readerId = :readerId")
    List<KSValidKeyNetworkData> getKeysByReaderId(int readerId);

    @Query("SELECT * FROM readers Where readerId = :readerId")
    KSReaderNetworkData getReaderDataByReaderId(int readerId);

    @Query("SELECT * FROM geofence")
    List<KSBuildingLocationNetworkData> getGeoFenceData();

    @Query("SELECT * FROM geofence WHERE buildingId = :id")
    KSBuildingLocationNetworkData getGeoFenceDataForBuildingId(int id);

    @Query("SELECT * FROM keys")
    List<KSValidKeyNetworkData> getKeysData();

    @Query("SELECT * FROM reader_inst_subscription")
    List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions();

    @Query("SELECT * FROM elevator_floor")
    List<KSElevatorFloorData> getElevatorFloorDetails();

    @Query("SELECT * FROM elevator_building")
    List<KSElevatorBuildingData> getElevatorBuildingDetails();

    @Query("SELECT * FROM elevator_floor WHERE floorId = :floorId")
    KSElevatorFloorData getElevatorFloorByFloorID(int floorId);

    /**
     * The extra IS NOT NULL test makes a null id match nothing, so the method returns null rather
     * than a row.
     */
    @Query("SELECT * FROM elevator_building WHERE (buildingId = :buildingId AND :buildingId IS NOT NULL)")
    KSElevatorBuildingData getElevatorBuildingDetailByBuildingId(Integer buildingId);

    @Query("SELECT * FROM elevator_floor WHERE (buildingId = :buildingId AND :buildingId IS NOT NULL)")
    List<KSElevatorFloorData> getElevatorFloorDetailsByBuildingId(Integer buildingId);

    /**
     * Room stores booleans as integers, so a default floor is the row with isDefaultFloor = 1; if
     * several floors of a building carry the flag, only one of them comes back.
     */
    @Query("SELECT * FROM elevator_floor WHERE (isDefaultFloor = 1 AND buildingId = :buildingId AND :buildingId IS NOT NULL)")
    KSElevatorFloorData getPreviousDefaultFloorForBuildingID(int buildingId);

    @Query("Delete from keys")
    int deleteAllKeys();

    @Query("Delete from geofence")
    int deleteAllGeoFencedata();

    /**
     * Clears only the readers table; keys and geofence rows have their own delete methods.
     */
    @Query("DELETE FROM readers")
    int deleteAll();

}
