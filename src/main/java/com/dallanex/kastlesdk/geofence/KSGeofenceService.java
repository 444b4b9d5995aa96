/*
 * Runs geofence work on a JobIntentService background thread, choosing by intent action between
 * building geofences and removing them through a KSGeofenceEngine created in onCreate. Creation
 * needs location permission, building locations and at least one reader. It picks up to nine
 * building ids from readers ordered by door open time, adds a stored default building id and
 * matches those ids to locations. It starts monitoring only when a chosen building lacks a stored
 * geofence id or no geofence is recorded as created. Removal calls the engine only when the
 * intent's extra says a geofence exists.
 */
package com.dallanex.kastlesdk.geofence;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class KSGeofenceService extends JobIntentService {

    public static final String INTENT_KEY_IS_GEOFENCE_CREATED = "is_geofence_created";
    public static final String CREATE_GEOFENCE = "create_geofence";
    public static final String REMOVE_GEOFENCE = "remove_geofence";

    private static final String TAG = KSGeofenceService.class.getName();
    private KSGeofenceEngine mGeofenceEngine;

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 1002;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Every enqueue for this service uses the same JOB_ID, as JobIntentService expects for one
        // service class.
        enqueueWork(context, KSGeofenceService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGeofenceEngine = new KSGeofenceEngine();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            // Actions other than the two constants are ignored.
            switch (intent.getAction()) {
                case CREATE_GEOFENCE:
                    createGeofence();
                    break;
                case REMOVE_GEOFENCE:
                    boolean isGeofenceCreated = intent.getBooleanExtra(INTENT_KEY_IS_GEOFENCE_CREATED, false);
                    removeGeofence(isGeofenceCreated);
                    break;
            }
        }
    }

    private void createGeofence() {
        KSLogger.i(null, TAG, "Create geofence service started");
        boolean isGeofencePermissionAvailable = KSPermissionUtil.hasLocationFeaturePermissions(DallanexManager.getInstance().getAppContext());

        if (!isGeofencePermissionAvailable) {
            KSLogger.i(null, TAG, "Location permissions not provided");
            return;
        }

        // Get nearby building locations.
        List<KSBuildingLocationNetworkData> buildingLocationList = KSBLEServiceDataModel.getInstance().getBuildingLocationList();

        if (buildingLocationList == null) {
            KSLogger.i(null, TAG, "Building location data is not available");
            return;
        }

        // Get ble reader data.
        List<KSReaderNetworkData> readerDataList = KSBLEServiceDataModel.getInstance().getBLEReaderList();
        // An empty reader list also stops here, while an empty building location list passes this
        // point and simply matches no locations.
        if (readerDataList == null || readerDataList.size() == 0) {
            KSLogger.i(null, TAG, "Readers data is not available");
            return;
        }

        KSLogger.i(null, TAG, "Start create geofence processing");

        // Get current Geofence ids.
        Set<String> geofenceIds = KSAppPreference.getGeofenceId();

        // Get unique building ids from the reader data, sorted by door open time.
        List<Integer> idList = getBuildingIds(readerDataList);

        // Create nearby building locations list.
        List<KSBuildingLocationNetworkData> nearByBuildingLocationList = new ArrayList<>();
        // Starts from the stored flag and is cleared below once a matched building id is missing
        // from the stored geofence ids. Stored ids that are no longer chosen do not clear it.
        boolean isGeofenceCreated = KSAppPreference.isGeofenceCreated();
        KSLogger.d(null, TAG, "create building locations list");
        List<Integer> buildingIds = new ArrayList<>();
        if (idList.size() > 0) {
            // The outer loop over idList keeps the door-open-time order, and the break takes only
            // the first location for each id. Ids with no matching location are skipped.
            for (Integer id : idList) {
                for (KSBuildingLocationNetworkData locationData : buildingLocationList) {
                    if (locationData.getBuildingId().equals(id)) {
                        nearByBuildingLocationList.add(locationData);
                        buildingIds.add(id);

                        // Example: stored ids {"3","5"} and chosen ids [5,3,7], with a location
                        // for 7, clear the flag because "7" is missing, so geofences are rebuilt
                        // for 5, 3 and 7.
                        if (isGeofenceCreated && !geofenceIds.contains(id + "")) {
                            isGeofenceCreated = false;
                        }

                        break;
                    }
                }
            }

        }

        // Create Geofence
        if (!isGeofenceCreated && nearByBuildingLocationList.size() > 0) {
            // Remove the previous Geofence.
            if (KSAppPreference.isGeofenceCreated()) {
                mGeofenceEngine.stopMonitoring();
                KSAppPreference.setGeofenceCreated(false);
            }
            mGeofenceEngine.startMonitoring(nearByBuildingLocationList, buildingIds);
        } else {
            KSLogger.d(null, TAG, "geofence already created for all building ids");
        }
    }

    private List<Integer> getBuildingIds(List<KSReaderNetworkData> readerDataList) {
        List<KSReaderNetworkData> sortedReaderDataList = sortList(readerDataList);

        List<Integer> idList = new ArrayList<>();
        KSLogger.i(null, TAG, "get unique building ids");
        for (KSReaderNetworkData readerData : sortedReaderDataList) {
            // List.contains compares Integer values with equals, so repeated building ids are
            // skipped.
            if (!idList.contains(readerData.getBuildingId())) {
                idList.add(readerData.getBuildingId());
            }
            // Stops after nine distinct ids, leaving room for the default building, so at most ten
            // ids are returned.
            if (idList.size() == 9) {
                break;
            }
        }
        KSLogger.d(null, TAG, "adding default building id");
        int defaultBuildingId = KSAppPreference.getDefaultBuildingID();
        // Example: sorted reader buildings 5, 3, 5, 7 give [5, 3, 7]; a default id of 4 makes [5,
        // 3, 7, 4], while a default of 3 or 0 leaves the list unchanged.
        if (defaultBuildingId != 0) {
            if (!idList.contains(defaultBuildingId)) {
                idList.add(defaultBuildingId);
            }
        }

        return idList;
    }

    private List<KSReaderNetworkData> sortList(List<KSReaderNetworkData> readerDataList) {
        KSLogger.d(null, TAG, "Sort readers data");
        // Sorting a copy leaves the caller's list untouched. The order is ascending, so smaller
        // door open time values come first, and Collections.sort keeps equal ones in their
        // original order.
        List<KSReaderNetworkData> sortedList = new ArrayList<>(readerDataList);
        Collections.sort(sortedList, new Comparator<KSReaderNetworkData>() {
            @Override
            public int compare(KSReaderNetworkData readerData1, KSReaderNetworkData readerData2) {
                if (readerData1.getDoorOpenTime() > readerData2.getDoorOpenTime()) {
                    return 1;
                } else if (readerData1.getDoorOpenTime() < readerData2.getDoorOpenTime()) {
                    return -1;
                }
                return 0;
            }
        });
        return sortedList;
    }

    private void removeGeofence(boolean isGeofenceCreated) {
        KSLogger.i(null, TAG, "Remove Geofence");

        // The caller decides through the intent extra whether removal is needed; the stored flag
        // is not consulted here.
        if (isGeofenceCreated) {
            mGeofenceEngine.stopMonitoring();
        } else {
            KSLogger.i(null, TAG, "Geofence not created");
        }
    }

}
