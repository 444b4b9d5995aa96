/*
 * Stores and loads reader, geofence, key, elevator building, elevator floor and subscription rows
 * in a Room-managed SQLite database, turning model objects into statement arguments on the way in
 * and cursor rows into fresh model objects on the way out. Every write runs one of the adapters or
 * shared delete statements built in the constructor inside a transaction on the single database
 * handle, so a batch either commits whole or rolls back whole. Every read borrows a pooled query,
 * binds any id, walks the cursor and closes the cursor and returns the query in a finally block.
 * Nullable Integer, Double and Boolean fields round-trip through SQL NULL, and booleans are stored
 * as 1 or 0. List lookups give an empty list when nothing matches, while single-row lookups give
 * null.
 */
package com.dallanex.kastlesdk.storage.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KSReadersDao_Impl implements KSReadersDao {
  // The one database handle that every adapter, shared statement and query here runs against.
  // Transactions begun in this class are opened on it, so a caller that already holds a
  // transaction on the same database has these writes join that outer transaction, which commits
  // only if every part was marked successful.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement for the readers table; both insert and insertAll go
  // through it, so a single reader and a batch of readers are bound in exactly the same column
  // order.
  private final EntityInsertionAdapter<KSReaderNetworkData> __insertionAdapterOfKSReaderNetworkData;

  // Insert statement for the geofence table, used only by insertBuildingsData.
  private final EntityInsertionAdapter<KSBuildingLocationNetworkData> __insertionAdapterOfKSBuildingLocationNetworkData;

  // Insert statement for the keys table, used only by insertKeysData; it is the only adapter here
  // that turns an id of 0 into NULL before storing.
  private final EntityInsertionAdapter<KSValidKeyNetworkData> __insertionAdapterOfKSValidKeyNetworkData;

  // Insert statement for the elevator_building table, used only by insertElevatorBuildingDetails.
  private final EntityInsertionAdapter<KSElevatorBuildingData> __insertionAdapterOfKSElevatorBuildingData;

  // Insert statement for the elevator_floor table, used only by insertElevatorFloorDetails;
  // updateDefaultFloor uses the separate update adapter below for the same table.
  private final EntityInsertionAdapter<KSElevatorFloorData> __insertionAdapterOfKSElevatorFloorData;

  // Insert statement for the reader_inst_subscription table; unlike the other inserts it aborts on
  // a constraint clash instead of replacing the stored row.
  private final EntityInsertionAdapter<KSReaderInstSubscriptionNetworkData> __insertionAdapterOfKSReaderInstSubscriptionNetworkData;

  // Update statement for elevator_floor that locates its row by floorId; updateDefaultFloor is its
  // only user.
  private final EntityDeletionOrUpdateAdapter<KSElevatorFloorData> __updateAdapterOfKSElevatorFloorData;

  // Parameterless DELETE for the readers table only; geofence and keys have their own delete
  // statements, and the elevator and subscription tables have none here.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Parameterless DELETE that empties the geofence table, used by deleteAllGeoFencedata.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGeoFenceData;

  // Parameterless DELETE that empties the keys table, used by deleteAllKeys.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllKeys;

  // Creates every adapter and shared statement up front without running any SQL; each statement is
  // compiled on its first acquire, so a wrong table or column name shows up only when the method
  // that uses it is first called.
  public KSReadersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps one reader object onto the 23 columns of the readers table.
    this.__insertionAdapterOfKSReaderNetworkData = new EntityInsertionAdapter<KSReaderNetworkData>(__db) {
      @Override
      public String createQuery() {
        // Twenty-three placeholders filled by bind in the listed column order; adding or moving a
        // column means changing this list, every bind position and both reader loaders together.
        // REPLACE deletes any stored row that clashes on a unique or primary-key column before
        // inserting, so sending a reader again overwrites all of its old values, including setting
        // to NULL any column now missing in the object.
        return "INSERT OR REPLACE INTO `readers` (`readerId`,`readerType`,`companyID`,`isAssigned`,`presenceRssi`,`fastScanRssi`,`actionRssi`,`bLEOfflineGuid`,`nCBLEIntentRequired`,`sensitivity`,`vObjectID`,`buildingId`,`description`,`readerDesignator`,`floorDescription`,`lockType`,`serialNumber`,`readerNumber`,`remoteUnlockMode`,`floorId`,`doorOpenTime`,`nonBLEReaderFlag`,`remoteUnlockSupport`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KSReaderNetworkData value) {
        if (value.getReaderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getReaderId());
        }
        if (value.getReaderType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getReaderType());
        }
        if (value.getCompanyID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCompanyID());
        }
        // Boolean columns use a two-step mapping: null stays NULL, true becomes 1 and false
        // becomes 0; the loaders reverse it by treating any nonzero number as true, so a stored 2
        // would also read back as true.
        final Integer _tmp;
        if (value.getIsAssigned() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsAssigned() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getPresenceRssi() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPresenceRssi());
        }
        if (value.getFastScanRssi() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFastScanRssi());
        }
        if (value.getActionRssi() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getActionRssi());
        }
        // Text columns go through bindString, so bLEOfflineGuid is stored exactly as the object
        // holds it, with no conversion.
        if (value.getBLEOfflineGuid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBLEOfflineGuid());
        }
        // Same nullable Boolean to 1, 0 or NULL mapping as isAssigned, applied to
        // nCBLEIntentRequired at position 9.
        final Integer _tmp_1;
        if (value.getNCBLEIntentRequired() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getNCBLEIntentRequired() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        if (value.getSensitivity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getSensitivity());
        }
        if (value.getVObjectID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getVObjectID());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getBuildingId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDescription());
        }
        if (value.getReaderDesignator() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReaderDesignator());
        }
        if (value.getFloorDescription() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFloorDescription());
        }
        if (value.getLockType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLockType());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSerialNumber());
        }
        if (value.getReaderNumber() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReaderNumber());
        }
        if (value.getRemoteUnlockMode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getRemoteUnlockMode());
        }
        if (value.getFloorId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getFloorId());
        }
        // doorOpenTime and nonBLEReaderFlag are the only reader columns bound without a null
        // check, and the loaders read them back with getLong and getInt with no isNull test, so
        // they never come back as null.
        stmt.bindLong(21, value.getDoorOpenTime());
        stmt.bindLong(22, value.getNonBLEReaderFlag());
        if (value.getRemoteUnlockSupport() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getRemoteUnlockSupport());
        }
      }
    };
    // Maps one building location onto the eight columns of the geofence table.
    this.__insertionAdapterOfKSBuildingLocationNetworkData = new EntityInsertionAdapter<KSBuildingLocationNetworkData>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means a building sent again overwrites its stored location when the clash is on
        // a unique or primary-key column, such as buildingId if that is the table key.
        return "INSERT OR REPLACE INTO `geofence` (`buildingId`,`latitude`,`longitude`,`buildingAddress`,`buildingNumber`,`iosRadius`,`androidRadius`,`emergencyNumber`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KSBuildingLocationNetworkData value) {
        // Position order must match the column list above: 1 buildingId, 2 latitude, 3 longitude,
        // 4 buildingAddress, 5 buildingNumber, 6 iosRadius, 7 androidRadius, 8 emergencyNumber.
        if (value.getBuildingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getBuildingId());
        }
        // Latitude and longitude use bindDouble so their fractions survive; the loaders read them
        // back with getDouble, while the two radii are whole numbers bound with bindLong.
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
        if (value.getBuildingAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBuildingAddress());
        }
        if (value.getBuildingNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBuildingNumber());
        }
        if (value.getIosRadius() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getIosRadius());
        }
        if (value.getAndroidRadius() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAndroidRadius());
        }
        if (value.getEmergencyNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEmergencyNumber());
        }
      }
    };
    // Maps one key object onto the four columns of the keys table.
    this.__insertionAdapterOfKSValidKeyNetworkData = new EntityInsertionAdapter<KSValidKeyNetworkData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 for id, so a key object whose id was never set
        // does not land on id 0; SQLite fills a NULL integer primary key with a fresh rowid. Any
        // other id, such as 7, is stored as given and replaces a stored row with that id when id
        // is the key.
        return "INSERT OR REPLACE INTO `keys` (`id`,`bleKey`,`validDate`,`readerId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KSValidKeyNetworkData value) {
        // The id is bound with no null check; the 0 to NULL switch happens inside the SQL, not
        // here.
        stmt.bindLong(1, value.getId());
        if (value.getBleKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBleKey());
        }
        if (value.getValidDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValidDate());
        }
        if (value.getReaderId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getReaderId());
        }
      }
    };
    // Maps one elevator building onto the elevator_building table.
    this.__insertionAdapterOfKSElevatorBuildingData = new EntityInsertionAdapter<KSElevatorBuildingData>(__db) {
      @Override
      public String createQuery() {
        // Three columns, replacing any stored row that clashes on a unique or primary-key column.
        return "INSERT OR REPLACE INTO `elevator_building` (`buildingId`,`buildingNumber`,`isDefaultBuilding`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KSElevatorBuildingData value) {
        if (value.getBuildingId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getBuildingId());
        }
        if (value.getBuildingNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBuildingNumber());
        }
        // isDefaultBuilding is read through a primitive boolean, so this column always gets 1 or 0
        // and never NULL, unlike the nullable Boolean columns of readers.
        final int _tmp;
        _tmp = value.isDefaultBuilding() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    // Maps one elevator floor onto the elevator_floor table for inserts.
    this.__insertionAdapterOfKSElevatorFloorData = new EntityInsertionAdapter<KSElevatorFloorData>(__db) {
      @Override
      public String createQuery() {
        // Seven columns in the same order the update adapter uses for its SET list, so the two
        // bind methods share positions 1 to 7.
        return "INSERT OR REPLACE INTO `elevator_floor` (`floorId`,`buildingId`,`floorCode`,`buttonLabel`,`floorNumber`,`elevatorType`,`isDefaultFloor`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KSElevatorFloorData value) {
        if (value.getFloorId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getFloorId());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getFloorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFloorCode());
        }
        if (value.getButtonLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getButtonLabel());
        }
        if (value.getFloorNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFloorNumber());
        }
        if (value.getElevatorType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getElevatorType());
        }
        // isDefaultFloor is always stored as 1 or 0 here, which is what lets
        // getPreviousDefaultFloorForBuildingID find default floors with isDefaultFloor = 1.
        final int _tmp;
        _tmp = value.isDefaultFloor() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    // Maps one subscription onto the reader_inst_subscription table.
    this.__insertionAdapterOfKSReaderInstSubscriptionNetworkData = new EntityInsertionAdapter<KSReaderInstSubscriptionNetworkData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a clash on a unique or primary-key constraint throw instead of replacing.
        // Because the throw happens before setTransactionSuccessful in
        // insertReaderInstSubscription, every row already written in that batch is rolled back, so
        // inserting a list whose ids are already stored fails as a whole when id is the key.
        return "INSERT OR ABORT INTO `reader_inst_subscription` (`id`,`buildingId`,`instId`,`moduleId`,`moduleName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          KSReaderInstSubscriptionNetworkData value) {
        // A null id is stored as NULL; if id is the integer primary key, SQLite then assigns a
        // fresh rowid.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getInstId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getInstId());
        }
        if (value.getModuleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getModuleId());
        }
        if (value.getModuleName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getModuleName());
        }
      }
    };
    // Rewrites every column of one elevator floor row chosen by its floorId.
    this.__updateAdapterOfKSElevatorFloorData = new EntityDeletionOrUpdateAdapter<KSElevatorFloorData>(__db) {
      @Override
      public String createQuery() {
        // The WHERE uses = rather than LIKE, so it needs an exact match on floorId; OR ABORT makes
        // a constraint clash throw and roll back the surrounding transaction.
        return "UPDATE OR ABORT `elevator_floor` SET `floorId` = ?,`buildingId` = ?,`floorCode` = ?,`buttonLabel` = ?,`floorNumber` = ?,`elevatorType` = ?,`isDefaultFloor` = ? WHERE `floorId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KSElevatorFloorData value) {
        // Positions 1 to 7 fill the SET list in the same order as the insert adapter.
        if (value.getFloorId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getFloorId());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getFloorCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFloorCode());
        }
        if (value.getButtonLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getButtonLabel());
        }
        if (value.getFloorNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFloorNumber());
        }
        if (value.getElevatorType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getElevatorType());
        }
        // Primitive flag, so the updated row always gets 1 or 0 in isDefaultFloor.
        final int _tmp;
        _tmp = value.isDefaultFloor() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Position 8 is the WHERE key, bound from the same getter as position 1, so the row keeps
        // its floorId. A null floorId binds NULL here, and floorId = NULL matches no row, so
        // nothing is updated and the count is 0.
        if (value.getFloorId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getFloorId());
        }
      }
    };
    // Has no arguments, so one compiled statement can be reused by every deleteAll call with
    // nothing to rebind.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM readers";
        return _query;
      }
    };
    // Same reusable parameterless pattern, clearing the geofence table.
    this.__preparedStmtOfDeleteAllGeoFenceData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM geofence";
        return _query;
      }
    };
    // Same reusable parameterless pattern, clearing the keys table.
    this.__preparedStmtOfDeleteAllKeys = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM keys";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction: the adapter binds and runs each reader in list
  // order, and the transaction is marked successful only after the last one succeeds, so a failure
  // partway leaves none of the batch written. Two readers that clash on a key leave only the later
  // one, because REPLACE removes the earlier row. An empty list commits an empty transaction and
  // changes nothing.
  @Override
  public void insertAll(final List<KSReaderNetworkData> readers) {
    // Room's guard that rejects this blocking call while a suspending transaction is open on the
    // database; it runs before any statement is touched.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before the insert means the rows become visible to other connections
    // only when endTransaction commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSReaderNetworkData.insert(readers);
      __db.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful was reached and rolls back otherwise; being in
      // finally, it also ends the transaction when the insert throws, leaving the handle usable.
      __db.endTransaction();
    }
  }

  // Same transaction and REPLACE behaviour as insertAll for a single reader, so saving an existing
  // reader overwrites it instead of failing.
  @Override
  public void insert(final KSReaderNetworkData readers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSReaderNetworkData.insert(readers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores building locations in one transaction; a location that clashes on a key replaces the
  // stored one, and an exception rolls back the whole list.
  @Override
  public void insertBuildingsData(final List<KSBuildingLocationNetworkData> buildingsLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSBuildingLocationNetworkData.insert(buildingsLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores keys in one transaction; keys with id 0 each get NULL through nullif, so several
  // unsaved keys in one list do not collide with each other.
  @Override
  public void insertKeysData(final List<KSValidKeyNetworkData> keysData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSValidKeyNetworkData.insert(keysData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores elevator buildings in one all-or-nothing transaction with REPLACE on key clashes.
  @Override
  public void insertElevatorBuildingDetails(final List<KSElevatorBuildingData> buildingsList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSElevatorBuildingData.insert(buildingsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores elevator floors in one all-or-nothing transaction with REPLACE on key clashes;
  // updateDefaultFloor is the path that changes an existing floor without inserting.
  @Override
  public void insertElevatorFloorDetails(final List<KSElevatorFloorData> floorData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSElevatorFloorData.insert(floorData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike the other batch inserts, a key clash here throws out of this method and rolls back the
  // whole list instead of overwriting.
  @Override
  public void insertReaderInstSubscription(
      final List<KSReaderInstSubscriptionNetworkData> readerInstSbuscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKSReaderInstSubscriptionNetworkData.insert(readerInstSbuscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the stored floor that shares this object's floorId, rewriting all seven columns, not
  // only the default flag. Returns how many rows changed: for example 1 when floor 5 exists and 0
  // when it does not, in which case nothing is inserted.
  @Override
  public int updateDefaultFloor(final KSElevatorFloorData elevatorFloorData) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle runs the update and returns the number of rows it changed; the sum starts at 0, so
      // a missing row yields 0 rather than an error.
      _total +=__updateAdapterOfKSElevatorFloorData.handle(elevatorFloorData);
      __db.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction commits after the
      // count is computed.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the readers table and returns how many rows went, for example 4 when four readers were
  // stored and 0 when the table was already empty. Keys and geofence rows stay; they have their
  // own deletes.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back only after it ends, so no other
    // caller reuses it while this delete runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction, and in finally, returns the statement for reuse even when
      // the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Empties the geofence table with the same acquire, transaction and release order as deleteAll
  // and returns the number of rows removed.
  @Override
  public int deleteAllGeoFencedata() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGeoFenceData.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllGeoFenceData.release(_stmt);
    }
  }

  // Empties the keys table with the same acquire, transaction and release order as deleteAll and
  // returns the number of rows removed.
  @Override
  public int deleteAllKeys() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllKeys.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllKeys.release(_stmt);
    }
  }

  // Loads every reader row into a new list, in whatever order SQLite returns them since the query
  // has no ORDER BY; an empty table gives an empty list, never null.
  @Override
  public List<KSReaderNetworkData> getReadersData() {
    final String _sql = "SELECT * FROM readers";
    // Takes a pooled query object sized for zero arguments; it must be handed back with release
    // once the cursor is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the live cursor instead of a copied one, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop rather than per row; a column missing
      // from the result throws before any row is read, so a table without one of these columns
      // makes the whole load fail.
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final int _cursorIndexOfReaderType = CursorUtil.getColumnIndexOrThrow(_cursor, "readerType");
      final int _cursorIndexOfCompanyID = CursorUtil.getColumnIndexOrThrow(_cursor, "companyID");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfPresenceRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "presenceRssi");
      final int _cursorIndexOfFastScanRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "fastScanRssi");
      final int _cursorIndexOfActionRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "actionRssi");
      final int _cursorIndexOfBLEOfflineGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "bLEOfflineGuid");
      final int _cursorIndexOfNCBLEIntentRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "nCBLEIntentRequired");
      final int _cursorIndexOfSensitivity = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitivity");
      final int _cursorIndexOfVObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "vObjectID");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReaderDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "readerDesignator");
      final int _cursorIndexOfFloorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "floorDescription");
      final int _cursorIndexOfLockType = CursorUtil.getColumnIndexOrThrow(_cursor, "lockType");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfReaderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "readerNumber");
      final int _cursorIndexOfRemoteUnlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockMode");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfDoorOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "doorOpenTime");
      final int _cursorIndexOfNonBLEReaderFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nonBLEReaderFlag");
      final int _cursorIndexOfRemoteUnlockSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockSupport");
      // The row count only sizes the list up front; the loop below decides what is actually added.
      final List<KSReaderNetworkData> _result = new ArrayList<KSReaderNetworkData>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass fills one new reader and the loop
      // ends after the last row, or at once for an empty table.
      while(_cursor.moveToNext()) {
        final KSReaderNetworkData _item;
        _item = new KSReaderNetworkData();
        final Integer _tmpReaderId;
        // Integer columns check isNull first so SQL NULL becomes a null field instead of 0; the
        // same pattern repeats for every nullable numeric column below.
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        final Integer _tmpReaderType;
        if (_cursor.isNull(_cursorIndexOfReaderType)) {
          _tmpReaderType = null;
        } else {
          _tmpReaderType = _cursor.getInt(_cursorIndexOfReaderType);
        }
        _item.setReaderType(_tmpReaderType);
        final Integer _tmpCompanyID;
        if (_cursor.isNull(_cursorIndexOfCompanyID)) {
          _tmpCompanyID = null;
        } else {
          _tmpCompanyID = _cursor.getInt(_cursorIndexOfCompanyID);
        }
        _item.setCompanyID(_tmpCompanyID);
        // Decodes the 1, 0 or NULL written by the insert adapter: NULL stays null, any nonzero
        // number becomes true and 0 becomes false.
        final Boolean _tmpIsAssigned;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAssigned)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAssigned);
        }
        if (_tmp == null) {
          _tmpIsAssigned = null;
        } else {
          _tmpIsAssigned = _tmp != 0;
        }
        _item.setIsAssigned(_tmpIsAssigned);
        final Integer _tmpPresenceRssi;
        if (_cursor.isNull(_cursorIndexOfPresenceRssi)) {
          _tmpPresenceRssi = null;
        } else {
          _tmpPresenceRssi = _cursor.getInt(_cursorIndexOfPresenceRssi);
        }
        _item.setPresenceRssi(_tmpPresenceRssi);
        final Integer _tmpFastScanRssi;
        if (_cursor.isNull(_cursorIndexOfFastScanRssi)) {
          _tmpFastScanRssi = null;
        } else {
          _tmpFastScanRssi = _cursor.getInt(_cursorIndexOfFastScanRssi);
        }
        _item.setFastScanRssi(_tmpFastScanRssi);
        final Integer _tmpActionRssi;
        if (_cursor.isNull(_cursorIndexOfActionRssi)) {
          _tmpActionRssi = null;
        } else {
          _tmpActionRssi = _cursor.getInt(_cursorIndexOfActionRssi);
        }
        _item.setActionRssi(_tmpActionRssi);
        // String columns go straight from getString into the setter with no isNull test.
        _item.setBLEOfflineGuid(_cursor.getString(_cursorIndexOfBLEOfflineGuid));
        final Boolean _tmpNCBLEIntentRequired;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfNCBLEIntentRequired)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfNCBLEIntentRequired);
        }
        if (_tmp_1 == null) {
          _tmpNCBLEIntentRequired = null;
        } else {
          _tmpNCBLEIntentRequired = _tmp_1 != 0;
        }
        _item.setNCBLEIntentRequired(_tmpNCBLEIntentRequired);
        final Integer _tmpSensitivity;
        if (_cursor.isNull(_cursorIndexOfSensitivity)) {
          _tmpSensitivity = null;
        } else {
          _tmpSensitivity = _cursor.getInt(_cursorIndexOfSensitivity);
        }
        _item.setSensitivity(_tmpSensitivity);
        final Integer _tmpVObjectID;
        if (_cursor.isNull(_cursorIndexOfVObjectID)) {
          _tmpVObjectID = null;
        } else {
          _tmpVObjectID = _cursor.getInt(_cursorIndexOfVObjectID);
        }
        _item.setVObjectID(_tmpVObjectID);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setReaderDesignator(_cursor.getString(_cursorIndexOfReaderDesignator));
        _item.setFloorDescription(_cursor.getString(_cursorIndexOfFloorDescription));
        _item.setLockType(_cursor.getString(_cursorIndexOfLockType));
        _item.setSerialNumber(_cursor.getString(_cursorIndexOfSerialNumber));
        _item.setReaderNumber(_cursor.getString(_cursorIndexOfReaderNumber));
        final Integer _tmpRemoteUnlockMode;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockMode)) {
          _tmpRemoteUnlockMode = null;
        } else {
          _tmpRemoteUnlockMode = _cursor.getInt(_cursorIndexOfRemoteUnlockMode);
        }
        _item.setRemoteUnlockMode(_tmpRemoteUnlockMode);
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _item.setFloorId(_tmpFloorId);
        // doorOpenTime and nonBLEReaderFlag are read with no isNull test, matching the insert side
        // that always binds a value for them.
        _item.setDoorOpenTime(_cursor.getLong(_cursorIndexOfDoorOpenTime));
        _item.setNonBLEReaderFlag(_cursor.getInt(_cursorIndexOfNonBLEReaderFlag));
        final Integer _tmpRemoteUnlockSupport;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockSupport)) {
          _tmpRemoteUnlockSupport = null;
        } else {
          _tmpRemoteUnlockSupport = _cursor.getInt(_cursorIndexOfRemoteUnlockSupport);
        }
        _item.setRemoteUnlockSupport(_tmpRemoteUnlockSupport);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // when a read above throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every key whose readerId matches, possibly none, as a new list that is empty rather
  // than null when nothing matches.
  @Override
  public List<KSValidKeyNetworkData> getKeysByReaderId(final int readerID) {
    // LIKE compares the text forms of both sides; since the bound value is an integer it contains
    // no % or _ wildcard, so 12 matches a stored readerId of 12 but not 112 or 120.
    final String _sql = "SELECT * FROM keys where readerId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The one argument sits at position 1, the only placeholder in the query.
    _statement.bindLong(_argIndex, readerID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bleKey");
      final int _cursorIndexOfValidDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validDate");
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final List<KSValidKeyNetworkData> _result = new ArrayList<KSValidKeyNetworkData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KSValidKeyNetworkData _item;
        _item = new KSValidKeyNetworkData();
        // id is read with getInt and no isNull test, unlike readerId below, which keeps NULL as
        // null.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setBleKey(_cursor.getString(_cursorIndexOfBleKey));
        _item.setValidDate(_cursor.getString(_cursorIndexOfValidDate));
        final Integer _tmpReaderId;
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every geofence row into a new list; an empty table gives an empty list.
  @Override
  public List<KSBuildingLocationNetworkData> getGeoFenceData() {
    final String _sql = "SELECT * FROM geofence";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfBuildingAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingAddress");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIosRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "iosRadius");
      final int _cursorIndexOfAndroidRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "androidRadius");
      final int _cursorIndexOfEmergencyNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyNumber");
      final List<KSBuildingLocationNetworkData> _result = new ArrayList<KSBuildingLocationNetworkData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KSBuildingLocationNetworkData _item;
        _item = new KSBuildingLocationNetworkData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        // Coordinates come back through getDouble with an isNull test, so a stored NULL stays null
        // instead of turning into 0.0.
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        _item.setBuildingAddress(_cursor.getString(_cursorIndexOfBuildingAddress));
        _item.setBuildingNumber(_cursor.getString(_cursorIndexOfBuildingNumber));
        final Integer _tmpIosRadius;
        if (_cursor.isNull(_cursorIndexOfIosRadius)) {
          _tmpIosRadius = null;
        } else {
          _tmpIosRadius = _cursor.getInt(_cursorIndexOfIosRadius);
        }
        _item.setIosRadius(_tmpIosRadius);
        final Integer _tmpAndroidRadius;
        if (_cursor.isNull(_cursorIndexOfAndroidRadius)) {
          _tmpAndroidRadius = null;
        } else {
          _tmpAndroidRadius = _cursor.getInt(_cursorIndexOfAndroidRadius);
        }
        _item.setAndroidRadius(_tmpAndroidRadius);
        _item.setEmergencyNumber(_cursor.getString(_cursorIndexOfEmergencyNumber));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same row mapping as getKeysByReaderId but without the readerId filter, so every stored key is
  // returned.
  @Override
  public List<KSValidKeyNetworkData> getKeysData() {
    final String _sql = "SELECT * FROM keys";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBleKey = CursorUtil.getColumnIndexOrThrow(_cursor, "bleKey");
      final int _cursorIndexOfValidDate = CursorUtil.getColumnIndexOrThrow(_cursor, "validDate");
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final List<KSValidKeyNetworkData> _result = new ArrayList<KSValidKeyNetworkData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KSValidKeyNetworkData _item;
        _item = new KSValidKeyNetworkData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setBleKey(_cursor.getString(_cursorIndexOfBleKey));
        _item.setValidDate(_cursor.getString(_cursorIndexOfValidDate));
        final Integer _tmpReaderId;
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every elevator building row; an empty table gives an empty list.
  @Override
  public List<KSElevatorBuildingData> getElevatorBuildingDetails() {
    final String _sql = "SELECT * FROM elevator_building";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIsDefaultBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultBuilding");
      final List<KSElevatorBuildingData> _result = new ArrayList<KSElevatorBuildingData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KSElevatorBuildingData _item;
        _item = new KSElevatorBuildingData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        _item.setBuildingNumber(_cursor.getString(_cursorIndexOfBuildingNumber));
        final boolean _tmpIsDefaultBuilding;
        final int _tmp;
        // The default flag goes into a primitive boolean, so any nonzero value reads as true and 0
        // reads as false.
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultBuilding);
        _tmpIsDefaultBuilding = _tmp != 0;
        _item.setDefaultBuilding(_tmpIsDefaultBuilding);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every elevator floor row, across all buildings; getElevatorFloorDetailsByBuildingId is
  // the filtered form.
  @Override
  public List<KSElevatorFloorData> getElevatorFloorDetails() {
    final String _sql = "SELECT * FROM elevator_floor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final List<KSElevatorFloorData> _result = new ArrayList<KSElevatorFloorData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KSElevatorFloorData _item;
        _item = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _item.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        _item.setFloorCode(_cursor.getString(_cursorIndexOfFloorCode));
        _item.setButtonLabel(_cursor.getString(_cursorIndexOfButtonLabel));
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _item.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _item.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        // Same nonzero-is-true decoding as the building flag; the insert and update adapters
        // always write 1 or 0 here.
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _item.setDefaultFloor(_tmpIsDefaultFloor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every subscription row into a new list; an empty table gives an empty list.
  @Override
  public List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions() {
    final String _sql = "SELECT * FROM reader_inst_subscription";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfInstId = CursorUtil.getColumnIndexOrThrow(_cursor, "instId");
      final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
      final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
      final List<KSReaderInstSubscriptionNetworkData> _result = new ArrayList<KSReaderInstSubscriptionNetworkData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KSReaderInstSubscriptionNetworkData _item;
        _item = new KSReaderInstSubscriptionNetworkData();
        // All four numeric columns, id included, keep NULL as null, matching the insert side that
        // binds NULL for absent values.
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        final Integer _tmpInstId;
        if (_cursor.isNull(_cursorIndexOfInstId)) {
          _tmpInstId = null;
        } else {
          _tmpInstId = _cursor.getInt(_cursorIndexOfInstId);
        }
        _item.setInstId(_tmpInstId);
        final Integer _tmpModuleId;
        if (_cursor.isNull(_cursorIndexOfModuleId)) {
          _tmpModuleId = null;
        } else {
          _tmpModuleId = _cursor.getInt(_cursorIndexOfModuleId);
        }
        _item.setModuleId(_tmpModuleId);
        _item.setModuleName(_cursor.getString(_cursorIndexOfModuleName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first geofence row whose buildingId matches, or null when none does; with LIKE on
  // an integer this is an exact match on the number's text.
  @Override
  public KSBuildingLocationNetworkData getGeoFenceDataForBuildingId(final int buildingId) {
    final String _sql = "SELECT * FROM geofence WHERE buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfBuildingAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingAddress");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIosRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "iosRadius");
      final int _cursorIndexOfAndroidRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "androidRadius");
      final int _cursorIndexOfEmergencyNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "emergencyNumber");
      final KSBuildingLocationNetworkData _result;
      // Only the first matching row is read; any further matches are ignored, and with no ORDER BY
      // which one comes first is left to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new KSBuildingLocationNetworkData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        _result.setBuildingAddress(_cursor.getString(_cursorIndexOfBuildingAddress));
        _result.setBuildingNumber(_cursor.getString(_cursorIndexOfBuildingNumber));
        final Integer _tmpIosRadius;
        if (_cursor.isNull(_cursorIndexOfIosRadius)) {
          _tmpIosRadius = null;
        } else {
          _tmpIosRadius = _cursor.getInt(_cursorIndexOfIosRadius);
        }
        _result.setIosRadius(_tmpIosRadius);
        final Integer _tmpAndroidRadius;
        if (_cursor.isNull(_cursorIndexOfAndroidRadius)) {
          _tmpAndroidRadius = null;
        } else {
          _tmpAndroidRadius = _cursor.getInt(_cursorIndexOfAndroidRadius);
        }
        _result.setAndroidRadius(_tmpAndroidRadius);
        _result.setEmergencyNumber(_cursor.getString(_cursorIndexOfEmergencyNumber));
      } else {
        // No row means null rather than an empty object, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first reader whose readerId matches, or null when none does, filling the same 23
  // fields as getReadersData.
  @Override
  public KSReaderNetworkData getReaderDataByReaderId(final int readerID) {
    final String _sql = "SELECT * FROM readers WHERE readerId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, readerID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "readerId");
      final int _cursorIndexOfReaderType = CursorUtil.getColumnIndexOrThrow(_cursor, "readerType");
      final int _cursorIndexOfCompanyID = CursorUtil.getColumnIndexOrThrow(_cursor, "companyID");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfPresenceRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "presenceRssi");
      final int _cursorIndexOfFastScanRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "fastScanRssi");
      final int _cursorIndexOfActionRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "actionRssi");
      final int _cursorIndexOfBLEOfflineGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "bLEOfflineGuid");
      final int _cursorIndexOfNCBLEIntentRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "nCBLEIntentRequired");
      final int _cursorIndexOfSensitivity = CursorUtil.getColumnIndexOrThrow(_cursor, "sensitivity");
      final int _cursorIndexOfVObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "vObjectID");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReaderDesignator = CursorUtil.getColumnIndexOrThrow(_cursor, "readerDesignator");
      final int _cursorIndexOfFloorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "floorDescription");
      final int _cursorIndexOfLockType = CursorUtil.getColumnIndexOrThrow(_cursor, "lockType");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
      final int _cursorIndexOfReaderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "readerNumber");
      final int _cursorIndexOfRemoteUnlockMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockMode");
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfDoorOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "doorOpenTime");
      final int _cursorIndexOfNonBLEReaderFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nonBLEReaderFlag");
      final int _cursorIndexOfRemoteUnlockSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteUnlockSupport");
      final KSReaderNetworkData _result;
      // Only the first row is mapped; any further rows with the same readerId are ignored.
      if(_cursor.moveToFirst()) {
        _result = new KSReaderNetworkData();
        final Integer _tmpReaderId;
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getInt(_cursorIndexOfReaderId);
        }
        _result.setReaderId(_tmpReaderId);
        final Integer _tmpReaderType;
        if (_cursor.isNull(_cursorIndexOfReaderType)) {
          _tmpReaderType = null;
        } else {
          _tmpReaderType = _cursor.getInt(_cursorIndexOfReaderType);
        }
        _result.setReaderType(_tmpReaderType);
        final Integer _tmpCompanyID;
        if (_cursor.isNull(_cursorIndexOfCompanyID)) {
          _tmpCompanyID = null;
        } else {
          _tmpCompanyID = _cursor.getInt(_cursorIndexOfCompanyID);
        }
        _result.setCompanyID(_tmpCompanyID);
        final Boolean _tmpIsAssigned;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsAssigned)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsAssigned);
        }
        if (_tmp == null) {
          _tmpIsAssigned = null;
        } else {
          _tmpIsAssigned = _tmp != 0;
        }
        _result.setIsAssigned(_tmpIsAssigned);
        final Integer _tmpPresenceRssi;
        if (_cursor.isNull(_cursorIndexOfPresenceRssi)) {
          _tmpPresenceRssi = null;
        } else {
          _tmpPresenceRssi = _cursor.getInt(_cursorIndexOfPresenceRssi);
        }
        _result.setPresenceRssi(_tmpPresenceRssi);
        final Integer _tmpFastScanRssi;
        if (_cursor.isNull(_cursorIndexOfFastScanRssi)) {
          _tmpFastScanRssi = null;
        } else {
          _tmpFastScanRssi = _cursor.getInt(_cursorIndexOfFastScanRssi);
        }
        _result.setFastScanRssi(_tmpFastScanRssi);
        final Integer _tmpActionRssi;
        if (_cursor.isNull(_cursorIndexOfActionRssi)) {
          _tmpActionRssi = null;
        } else {
          _tmpActionRssi = _cursor.getInt(_cursorIndexOfActionRssi);
        }
        _result.setActionRssi(_tmpActionRssi);
        _result.setBLEOfflineGuid(_cursor.getString(_cursorIndexOfBLEOfflineGuid));
        final Boolean _tmpNCBLEIntentRequired;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfNCBLEIntentRequired)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfNCBLEIntentRequired);
        }
        if (_tmp_1 == null) {
          _tmpNCBLEIntentRequired = null;
        } else {
          _tmpNCBLEIntentRequired = _tmp_1 != 0;
        }
        _result.setNCBLEIntentRequired(_tmpNCBLEIntentRequired);
        final Integer _tmpSensitivity;
        if (_cursor.isNull(_cursorIndexOfSensitivity)) {
          _tmpSensitivity = null;
        } else {
          _tmpSensitivity = _cursor.getInt(_cursorIndexOfSensitivity);
        }
        _result.setSensitivity(_tmpSensitivity);
        final Integer _tmpVObjectID;
        if (_cursor.isNull(_cursorIndexOfVObjectID)) {
          _tmpVObjectID = null;
        } else {
          _tmpVObjectID = _cursor.getInt(_cursorIndexOfVObjectID);
        }
        _result.setVObjectID(_tmpVObjectID);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setReaderDesignator(_cursor.getString(_cursorIndexOfReaderDesignator));
        _result.setFloorDescription(_cursor.getString(_cursorIndexOfFloorDescription));
        _result.setLockType(_cursor.getString(_cursorIndexOfLockType));
        _result.setSerialNumber(_cursor.getString(_cursorIndexOfSerialNumber));
        _result.setReaderNumber(_cursor.getString(_cursorIndexOfReaderNumber));
        final Integer _tmpRemoteUnlockMode;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockMode)) {
          _tmpRemoteUnlockMode = null;
        } else {
          _tmpRemoteUnlockMode = _cursor.getInt(_cursorIndexOfRemoteUnlockMode);
        }
        _result.setRemoteUnlockMode(_tmpRemoteUnlockMode);
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _result.setFloorId(_tmpFloorId);
        _result.setDoorOpenTime(_cursor.getLong(_cursorIndexOfDoorOpenTime));
        _result.setNonBLEReaderFlag(_cursor.getInt(_cursorIndexOfNonBLEReaderFlag));
        final Integer _tmpRemoteUnlockSupport;
        if (_cursor.isNull(_cursorIndexOfRemoteUnlockSupport)) {
          _tmpRemoteUnlockSupport = null;
        } else {
          _tmpRemoteUnlockSupport = _cursor.getInt(_cursorIndexOfRemoteUnlockSupport);
        }
        _result.setRemoteUnlockSupport(_tmpRemoteUnlockSupport);
      } else {
        // A reader id with no stored row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds a floor of the given building whose default flag is 1. Because the insert and update
  // adapters always write 1 or 0, every floor saved with the flag true can match; if several do,
  // only the first row SQLite returns is used, and null comes back when none match.
  @Override
  public KSElevatorFloorData getPreviousDefaultFloorForBuildingID(final int buildingId) {
    // isDefaultFloor is compared with = 1, so only rows stored as exactly 1 match, while the
    // building test uses LIKE on the integer's text.
    final String _sql = "SELECT * FROM elevator_floor WHERE isDefaultFloor = 1 and buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, buildingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final KSElevatorFloorData _result;
      if(_cursor.moveToFirst()) {
        _result = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _result.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        _result.setFloorCode(_cursor.getString(_cursorIndexOfFloorCode));
        _result.setButtonLabel(_cursor.getString(_cursorIndexOfButtonLabel));
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _result.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _result.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _result.setDefaultFloor(_tmpIsDefaultFloor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the floor whose floorId matches, or null when no such row exists; a hit here is the
  // row updateDefaultFloor would rewrite for the same floorId.
  @Override
  public KSElevatorFloorData getElevatorFloorByFloorID(final int floorID) {
    final String _sql = "SELECT * FROM elevator_floor WHERE floorId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, floorID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final KSElevatorFloorData _result;
      // Only the first matching row is mapped.
      if(_cursor.moveToFirst()) {
        _result = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _result.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        _result.setFloorCode(_cursor.getString(_cursorIndexOfFloorCode));
        _result.setButtonLabel(_cursor.getString(_cursorIndexOfButtonLabel));
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _result.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _result.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _result.setDefaultFloor(_tmpIsDefaultFloor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Takes a boxed id; a null id is bound as NULL, and LIKE NULL is never true, so a null
  // buildingID always gives a null result.
  @Override
  public KSElevatorBuildingData getElevatorBuildingDetailByBuildingId(final Integer buildingID) {
    final String _sql = "SELECT * FROM elevator_building WHERE buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (buildingID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, buildingID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfBuildingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingNumber");
      final int _cursorIndexOfIsDefaultBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultBuilding");
      final KSElevatorBuildingData _result;
      // Only the first matching building is mapped; any others are ignored.
      if(_cursor.moveToFirst()) {
        _result = new KSElevatorBuildingData();
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _result.setBuildingId(_tmpBuildingId);
        _result.setBuildingNumber(_cursor.getString(_cursorIndexOfBuildingNumber));
        final boolean _tmpIsDefaultBuilding;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultBuilding);
        _tmpIsDefaultBuilding = _tmp != 0;
        _result.setDefaultBuilding(_tmpIsDefaultBuilding);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all floors of one building in a new list; no match, or a null buildingID, which LIKE
  // NULL never matches, gives an empty list rather than null.
  @Override
  public List<KSElevatorFloorData> getElevatorFloorDetailsByBuildingId(final Integer buildingID) {
    final String _sql = "SELECT * FROM elevator_floor WHERE buildingId Like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (buildingID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, buildingID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFloorId = CursorUtil.getColumnIndexOrThrow(_cursor, "floorId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfFloorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "floorCode");
      final int _cursorIndexOfButtonLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "buttonLabel");
      final int _cursorIndexOfFloorNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "floorNumber");
      final int _cursorIndexOfElevatorType = CursorUtil.getColumnIndexOrThrow(_cursor, "elevatorType");
      final int _cursorIndexOfIsDefaultFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefaultFloor");
      final List<KSElevatorFloorData> _result = new ArrayList<KSElevatorFloorData>(_cursor.getCount());
      // Each matching row becomes a new floor object in the order SQLite returns them, since there
      // is no ORDER BY.
      while(_cursor.moveToNext()) {
        final KSElevatorFloorData _item;
        _item = new KSElevatorFloorData();
        final Integer _tmpFloorId;
        if (_cursor.isNull(_cursorIndexOfFloorId)) {
          _tmpFloorId = null;
        } else {
          _tmpFloorId = _cursor.getInt(_cursorIndexOfFloorId);
        }
        _item.setFloorId(_tmpFloorId);
        final Integer _tmpBuildingId;
        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
          _tmpBuildingId = null;
        } else {
          _tmpBuildingId = _cursor.getInt(_cursorIndexOfBuildingId);
        }
        _item.setBuildingId(_tmpBuildingId);
        _item.setFloorCode(_cursor.getString(_cursorIndexOfFloorCode));
        _item.setButtonLabel(_cursor.getString(_cursorIndexOfButtonLabel));
        final Integer _tmpFloorNumber;
        if (_cursor.isNull(_cursorIndexOfFloorNumber)) {
          _tmpFloorNumber = null;
        } else {
          _tmpFloorNumber = _cursor.getInt(_cursorIndexOfFloorNumber);
        }
        _item.setFloorNumber(_tmpFloorNumber);
        final Integer _tmpElevatorType;
        if (_cursor.isNull(_cursorIndexOfElevatorType)) {
          _tmpElevatorType = null;
        } else {
          _tmpElevatorType = _cursor.getInt(_cursorIndexOfElevatorType);
        }
        _item.setElevatorType(_tmpElevatorType);
        final boolean _tmpIsDefaultFloor;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefaultFloor);
        _tmpIsDefaultFloor = _tmp != 0;
        _item.setDefaultFloor(_tmpIsDefaultFloor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in every loader, the cursor is closed and the pooled query released even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
