/*
 * Declares the SDK's Room database: six entity tables at schema version 5, reached through one DAO
 * accessor. It also holds four migration steps that cover versions 1 to 5. Every step runs the
 * same body: it drops all six tables, recreates them with the version 5 schema, and zeroes the
 * stored reader refresh time, so the cache is refilled from the server. No step copies any old
 * rows across.
 */
package com.dallanex.kastlesdk.storage.database;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * The SDK's reader database "dallanexSdk-db" (schema of KSAppDatabase_Impl, version 5).
 */
@Database(entities = {KSReaderNetworkData.class, KSBuildingLocationNetworkData.class, KSValidKeyNetworkData.class,
        KSElevatorBuildingData.class, KSElevatorFloorData.class, KSReaderInstSubscriptionNetworkData.class}, version = 5)
public abstract class KSAppDatabase extends RoomDatabase {

    // Room provides the implementation of this abstract accessor; callers reach the reader tables
    // only through the DAO it returns.
    public abstract KSReadersDao daoAccess();

    /*
     * The tables are a cache of the server's reader data (each reader sync clears and refills them), and the
     * earlier versions' schemas are not known here: every migration rebuilds the tables of version 5 and asks
     * for a reader sync.
     */
    public static final Migration MIGRATION_1_2 = new KSRebuildMigration(1, 2);
    public static final Migration MIGRATION_2_3 = new KSRebuildMigration(2, 3);
    public static final Migration MIGRATION_3_4 = new KSRebuildMigration(3, 4);
    public static final Migration MIGRATION_4_5 = new KSRebuildMigration(4, 5);

    // Each instance covers one version step. Room runs the steps it needs one after another, so a
    // version 1 database goes through all four rebuilds, each one dropping the tables the one
    // before it created.
    private static class KSRebuildMigration extends Migration {

        /**
         * Must name every table that the entity list maps to. A table left out here would survive
         * the drop, and the CREATE IF NOT EXISTS below would then keep its old columns.
         */
        private static final String[] TABLES = {"readers", "geofence", "keys", "elevator_building", "elevator_floor",
                "reader_inst_subscription"};

        KSRebuildMigration(int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The drop order does not matter, because none of the CREATE statements declares a
            // foreign key between tables.
            for (String table : TABLES) {
                database.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }
            // These statements must match exactly what Room expects for the entities at version 5:
            // column types, NOT NULL and primary keys. If they don't, Room's schema check fails
            // once the migration finishes. A change to an entity needs a matching change here and
            // a new version number.
            database.execSQL("CREATE TABLE IF NOT EXISTS `readers` (`readerId` INTEGER, `readerType` INTEGER, `companyID` INTEGER, `isAssigned` INTEGER, `presenceRssi` INTEGER, `fastScanRssi` INTEGER, `actionRssi` INTEGER, `bLEOfflineGuid` TEXT, `nCBLEIntentRequired` INTEGER, `sensitivity` INTEGER, `vObjectID` INTEGER, `buildingId` INTEGER, `description` TEXT, `readerDesignator` TEXT, `floorDescription` TEXT, `lockType` TEXT, `serialNumber` TEXT, `readerNumber` TEXT, `remoteUnlockMode` INTEGER, `floorId` INTEGER, `doorOpenTime` INTEGER NOT NULL, `nonBLEReaderFlag` INTEGER NOT NULL, `remoteUnlockSupport` INTEGER, PRIMARY KEY(`readerId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`buildingId` INTEGER, `latitude` REAL, `longitude` REAL, `buildingAddress` TEXT, `buildingNumber` TEXT, `iosRadius` INTEGER, `androidRadius` INTEGER, `emergencyNumber` TEXT, PRIMARY KEY(`buildingId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `keys` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bleKey` TEXT, `validDate` TEXT, `readerId` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `elevator_building` (`buildingId` INTEGER, `buildingNumber` TEXT, `isDefaultBuilding` INTEGER NOT NULL, PRIMARY KEY(`buildingId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `elevator_floor` (`floorId` INTEGER, `buildingId` INTEGER, `floorCode` TEXT, `buttonLabel` TEXT, `floorNumber` INTEGER, `elevatorType` INTEGER, `isDefaultFloor` INTEGER NOT NULL, PRIMARY KEY(`floorId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `reader_inst_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `buildingId` INTEGER, `instId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT)");
            // Uses the overload without a Context, so it depends on KSSharedPrefsUtil already
            // holding one when Room opens the database. A 0 makes getReadersRefreshTime report
            // that a refresh is due.
            KSAppPreference.resetReaderRefreshTime();
        }
    }
}
