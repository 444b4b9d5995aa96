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

    @Update
    int updateDefaultFloor(KSElevatorFloorData ksElevatorFloorData);

    @Query("SELECT * FROM ReaderEntity")
    List<KSReaderNetworkData> getReadersData();

    @Query("SELECT * FROM ValidKeyEntity Where reader_id = :readerId")
    List<KSValidKeyNetworkData> getKeysByReaderId(int readerId);

    @Query("SELECT * FROM ReaderEntity Where reader_id = :readerId")
    KSReaderNetworkData getReaderDataByReaderId(int readerId);

    @Query("SELECT * FROM BuildingLocationEntity")
    List<KSBuildingLocationNetworkData> getGeoFenceData();

    @Query("SELECT * FROM BuildingLocationEntity WHERE id = :id")
    KSBuildingLocationNetworkData getGeoFenceDataForBuildingId(int id);

    @Query("SELECT * FROM ValidKeyEntity")
    List<KSValidKeyNetworkData> getKeysData();

    @Query("SELECT * FROM ReaderInstSubscriptionEntity")
    List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions();

    @Query("SELECT * FROM ElevatorFloorDetails")
    List<KSElevatorFloorData> getElevatorFloorDetails();

    @Query("SELECT * FROM ElevatorBuildingDetails")
    List<KSElevatorBuildingData> getElevatorBuildingDetails();

    @Query("SELECT * FROM ElevatorFloorDetails WHERE floorId = :floorId")
    KSElevatorFloorData getElevatorFloorByFloorID(int floorId);

    @Query("SELECT * FROM ElevatorBuildingDetails WHERE (buildingId = :buildingId AND :buildingId IS NOT NULL)")
    KSElevatorBuildingData getElevatorBuildingDetailByBuildingId(Integer buildingId);

    @Query("SELECT * FROM ElevatorFloorDetails WHERE (buildingId = :buildingId AND :buildingId IS NOT NULL)")
    List<KSElevatorFloorData> getElevatorFloorDetailsByBuildingId(Integer buildingId);

    @Query("SELECT * FROM ElevatorFloorDetails WHERE (isDefaultFloor = 1 AND buildingId = :buildingId AND :buildingId IS NOT NULL)")
    KSElevatorFloorData getPreviousDefaultFloorForBuildingID(int buildingId);

    @Query("Delete from ValidKeyEntity")
    int deleteAllKeys();

    @Query("Delete from BuildingLocationEntity")
    int deleteAllGeoFencedata();

    @Query("DELETE FROM ReaderEntity")
    int deleteAll();

}
