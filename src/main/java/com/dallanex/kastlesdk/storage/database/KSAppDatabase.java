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

/**
 * The SDK's reader database "dallanexSdk-db" (schema of KSAppDatabase_Impl, version 5).
 */
@Database(entities = {KSReaderNetworkData.class, KSBuildingLocationNetworkData.class, KSValidKeyNetworkData.class,
        KSElevatorBuildingData.class, KSElevatorFloorData.class, KSReaderInstSubscriptionNetworkData.class}, version = 5)
public abstract class KSAppDatabase extends RoomDatabase {

    public abstract KSReadersDao daoAccess();

    /* Version 2: the readers' building and floor. */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `readers` ADD COLUMN `buildingId` INTEGER");
            database.execSQL("ALTER TABLE `readers` ADD COLUMN `floorId` INTEGER");
        }
    };

    /* Version 3: the touchless elevator's buildings and floors. */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `elevator_building` (`buildingId` INTEGER, `buildingNumber` TEXT, `isDefaultBuilding` INTEGER NOT NULL, PRIMARY KEY(`buildingId`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `elevator_floor` (`floorId` INTEGER, `buildingId` INTEGER, `floorCode` TEXT, `buttonLabel` TEXT, `floorNumber` INTEGER, `elevatorType` INTEGER, `isDefaultFloor` INTEGER NOT NULL, PRIMARY KEY(`floorId`))");
        }
    };

    /* Version 4: the module subscriptions per building. */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `reader_inst_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `buildingId` INTEGER, `instId` INTEGER, `moduleId` INTEGER, `moduleName` TEXT)");
        }
    };

    /* Version 5: remote unlock support per reader. */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `readers` ADD COLUMN `remoteUnlockSupport` INTEGER");
        }
    };
}
